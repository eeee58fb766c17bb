/*
 * Drives the repair detail screen end to end. A logged-in merchant's list hosts the detail, which
 * loads a repair a customer reported. From there RepairNew records the repair, and the detail
 * reloads once RepairNew's result is passed back to it.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.row;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Repair detail (issue 9 item 2): 307 by repairID, RepairNew from its button, then the reload. */
@RunWith(RobolectricTestRunner.class)
public class RepairListDetailActivityTest {

	/**
	 * Reads a text view from the first bound row; the detail list is expected to hold just one
	 * row, the repair itself.
	 */
	private static String text(ListView rows, int id) {
		return ((TextView) row(rows, 0).findViewById(id)).getText().toString();
	}

	@Test
	public void detailShowsTheRepairAndShowsItDoneAfterRepairNew() {
		RepairListActivity list = RepairSteps.login("13800000001", "39.915,116.404");
		String id = RepairSteps.report(list, "13800000002", "P003", "灯不亮");
		Intent intent = new Intent(list, RepairListDetailActivity.class).putExtra("repairID", id);
		RepairListDetailActivity detail = Robolectric.buildActivity(RepairListDetailActivity.class, intent).setup().get();
		ListView rows = (ListView) detail.findViewById(R.id.listView);
		// The row arrives asynchronously from the server, so the test polls the adapter behind any
		// header or footer until it holds one.
		Host.waitFor("the repair", () -> rows(rows).getCount() == 1);
		assertEquals("北京市东城区东长安街33号", text(rows, R.id.tv_address));
		assertEquals("未维修", text(rows, R.id.tv_statusName));

		row(rows, 0).findViewById(R.id.btn_do_repair).performClick();
		// The detail starts RepairNew for a result, and that intent is kept so the same request
		// can be answered after RepairNew finishes.
		Intent started = shadowOf(detail).getNextStartedActivityForResult().intent;
		RepairNew repair = Host.next(detail, RepairNew.class);
		((EditText) repair.findViewById(R.id.et_repairDescription)).setText("换了灯泡");
		repair.findViewById(R.id.btn_right).performClick();
		Host.waitFor("the record", repair::isFinishing);
		// Robolectric does not route results between activities on its own, so RepairNew's result
		// code is fed back by hand; that delivery is what makes the detail reload.
		shadowOf(detail).receiveResult(started, shadowOf(repair).getResultCode(), null);

		Host.waitFor("the reload", () -> "已维修".equals(text(rows, R.id.tv_statusName)));
		// Once the repair is done, the same button only shows a toast instead of opening RepairNew
		// again.
		row(rows, 0).findViewById(R.id.btn_do_repair).performClick();
		assertEquals("该报修已处理", ShadowToast.getTextOfLatestToast());
	}
}
