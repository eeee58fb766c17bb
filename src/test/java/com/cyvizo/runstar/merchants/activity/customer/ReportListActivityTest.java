/*
 * Logs in a customer through RepairSteps, files one report, opens ReportListActivity and pages its
 * list to the end. The test then checks each delete path. A finished seed report is refused with a
 * toast, a cancelled confirm keeps the row, and a confirmed delete removes exactly that row. A
 * second confirm dialog, opened before the first was accepted, is accepted afterwards and must
 * leave the row count unchanged. A final pull to refresh reloads page 1, which must no longer
 * begin with the deleted report.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.row;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.merchants.RepairListActivity;
import com.cyvizo.runstar.merchants.activity.merchants.RepairSteps;
import com.cyvizo.runstar.merchants.view.LoadingDialog;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A customer's reports (issue 9 item 8): 200 page by page, delete after confirm with 202, none after cancel. */
@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {

	@Test
	public void reportsComePageByPageAndAConfirmedDeleteRemovesOneAtTheBackend() {
		RepairListActivity home = RepairSteps.loginWithChat("13800000004");
		// The returned id is later expected at row 0, so the list shows the newest report first.
		String id = RepairSteps.report(home, "13800000004", "P005", "删除我");
		ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class).setup().get();
		ZrcListView list = (ZrcListView) reports.findViewById(R.id.listview);
		// one report a page: each page appends a row until an empty one ends paging
		RepairSteps.lastPage(list, () -> reports.curPage > 2);
		int count = rows(list).getCount();
		assertEquals(id, RepairSteps.field(list, 0, "repairID"));
		// More than two rows proves that pages after the first were appended.
		assertTrue(count > 2);
		row(list, RepairSteps.find(list, "repairID", "4")).findViewById(R.id.btn_delete).performClick(); // seed, done
		assertEquals("该保修已处理不能删除", ShadowToast.getTextOfLatestToast());
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		Dialog cancelled = ShadowDialog.getLatestDialog();
		cancelled.findViewById(R.id.confirm_cancel).performClick();
		assertFalse(cancelled.isShowing());
		assertEquals(id, RepairSteps.field(list, 0, "repairID"));
		row(list, 0).findViewById(R.id.btn_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Both taps land while the row still exists, so two confirm dialogs stand for the same
		// report; each reference is kept so they can be accepted in order.
		row(list, 0).findViewById(R.id.btn_delete).performClick(); // tapped twice
		Dialog twice = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.confirm_ok).performClick();
		// count was taken before any delete, so exactly one row has to go.
		Host.waitFor("the row removed", () -> rows(list).getCount() == count - 1);
		assertEquals(-1, RepairSteps.find(list, "repairID", id));
		// the second cancel is refused, the report being gone, and takes no other row
		twice.findViewById(R.id.confirm_ok).performClick();
		// The second request is taken as finished once the latest dialog is a LoadingDialog that
		// has closed again.
		Host.waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof LoadingDialog
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(count - 1, rows(list).getCount());

		list.refresh();
		Host.waitFor("page 1 again", () -> !list.isRefreshing());
		assertFalse(id.equals(RepairSteps.field(list, 0, "repairID")));
	}
}
