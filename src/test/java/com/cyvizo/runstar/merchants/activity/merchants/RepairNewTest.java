/*
 * Checks RepairNew, where a merchant records a repair. Pictures come back from the album picker as
 * file paths, the description is required, and a successful send finishes the screen with
 * RESULT_OK. The first test follows the record into the repair history reached from the list's
 * menu. The second checks that an empty description only marks the field and sends nothing.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.ImageAblumActivity;

import java.io.IOException;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Recording a repair (issue 9 item 3): description and pictures from the picker, sent as 302. */
@RunWith(RobolectricTestRunner.class)
public class RepairNewTest {
	/**
	 * Holds the picture files RepairSteps.picture writes; JUnit removes the folder after each
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Opens RepairNew directly for a repairID, without passing through the detail screen.
	 */
	private static RepairNew open(Activity from, String repairID) {
		Intent intent = new Intent(from, RepairNew.class).putExtra("repairID", repairID);
		return Robolectric.buildActivity(RepairNew.class, intent).setup().get();
	}

	@Test
	public void descriptionAndPicturesAreRecordedAndShowInTheHistory() throws IOException {
		RepairListActivity list = RepairSteps.login("13800000001", "39.915,116.404");
		String id = RepairSteps.report(list, "13800000002", "P002", "pictures");
		RepairNew repair = open(list, id);

		repair.findViewById(R.id.img1).performClick();
		// Tapping the first image slot starts the picker for a result, and its dataList extra
		// carries the paths already chosen, none yet here.
		Intent picker = shadowOf(repair).getNextStartedActivityForResult().intent;
		assertEquals(ImageAblumActivity.class.getName(), picker.getComponent().getClassName());
		assertTrue(picker.getStringArrayListExtra("dataList").isEmpty());
		ArrayList<String> chosen = new ArrayList<String>();
		chosen.add(RepairSteps.picture(tmp.getRoot(), "a.png"));
		chosen.add(RepairSteps.picture(tmp.getRoot(), "b.png"));
		// The picker's result is handed back by hand with two paths; two chosen pictures are
		// expected to reveal the second and third image views.
		shadowOf(repair).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("dataList", chosen));
		assertEquals(View.VISIBLE, repair.findViewById(R.id.img2).getVisibility());
		assertEquals(View.VISIBLE, repair.findViewById(R.id.img3).getVisibility());

		((EditText) repair.findViewById(R.id.et_repairDescription)).setText("换了水管");
		repair.findViewById(R.id.btn_right).performClick();
		// Sending is asynchronous, and the screen finishing is the sign that the record went
		// through.
		Host.waitFor("the record", repair::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(repair).getResultCode());

		list.findViewById(R.id.btn_right).performClick();
		((ListView) list.menuPopup.getContentView().findViewById(R.id.list)).performItemClick(null, 1, 0);
		// The popup's item at position 1 is expected to lead to the repair history; a null view is
		// enough for performItemClick here.
		RepairHistoryListActivity history = Host.next(list, RepairHistoryListActivity.class);
		ListView rows = (ListView) history.findViewById(R.id.listView);
		// The row is located by repairID rather than by position, since other repairs may share
		// the history.
		Host.waitFor("the repaired row", () -> RepairSteps.find(rows, "repairID", id) >= 0);
		View row = row(rows, RepairSteps.find(rows, "repairID", id));
		// The tip count shows the number of pictures, 2 for a.png and b.png.
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_tip_num)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.tv_repairDescription)).getText().toString().endsWith("换了水管"));
	}

	@Test
	public void emptyDescriptionIsMarkedAndNothingIsSent() {
		RepairListActivity list = RepairSteps.login("13800000001", "39.915,116.404");
		RepairNew repair = open(list, "1");
		EditText description = (EditText) repair.findViewById(R.id.et_repairDescription);
		repair.findViewById(R.id.btn_right).performClick();
		// The mark is a red hint colour; polling allows for it being applied after the click
		// returns.
		Host.waitFor("the mark", () -> description.getCurrentHintTextColor() == Color.RED);
		assertEquals("处理说明", description.getHint().toString());
		// A wait whose condition is already met stands before the checks that nothing was sent, so
		// they run after one more pass through Host.waitFor rather than straight after the click.
		Host.waitFor("idle", () -> true);
		assertFalse(repair.isFinishing());
		assertNull(shadowOf(repair).getNextStartedActivity());
	}
}
