/*
 * Logs in a merchant and opens the repair history. The first test pages the list to its end, then
 * uses one finished seed row to open its images, its report images and description, and its map.
 * The second shows that a search made after a refresh finds a repair done after the list was first
 * loaded. The third loses a later page to the network and expects load-more to stop.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.row;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.ImagePagerActivity;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Repair history (issue 9 item 5): paged 304, images to ImagePagerActivity, address to NavMapActivity. */
@RunWith(RobolectricTestRunner.class)
public class RepairHistoryListActivityTest {

	@Test
	public void historyPagesAndItsRowOpensImagesAndMap() throws Exception {
		RepairSteps.login("13800000001", "39.915,116.404");
		RepairHistoryListActivity history = Robolectric.buildActivity(RepairHistoryListActivity.class).setup().get();
		ZrcListView list = (ZrcListView) history.findViewById(R.id.listView);
		// repair 3 of the seed is done by this merchant; scrolled to its end, the list asks for
		// the next page, and an empty one ends paging
		RepairSteps.lastPage(list, () -> history.currentPage > 1);
		// Row positions are not fixed, so the seed repair's row is found by its id.
		View row = row(list, RepairSteps.find(list, "repairID", "3"));

		row.findViewById(R.id.btn_images).performClick();
		Intent images = shadowOf(history).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), images.getComponent().getClassName());
		// The images button passes the finished-repair image URLs.
		assertTrue(images.getStringArrayListExtra("IMAGES_URLS").get(0).endsWith("/files/r3-done.png"));
		// This button starts a screen with the report's images and a "desc" extra instead of a new
		// repair.
		row.findViewById(R.id.btn_do_repair).performClick();
		Intent report = shadowOf(history).getNextStartedActivity();
		assertTrue(report.getStringArrayListExtra("IMAGES_URLS").get(0).endsWith("/files/r3-a.png"));
		// The description joins the report time and the report note with an HTML line break.
		assertEquals("2025-04-21 16:45:00<br/>上报情况备注：照明线路短路", report.getStringExtra("desc"));

		row.findViewById(R.id.tv_address).performClick();
		Intent map = shadowOf(history).getNextStartedActivity();
		assertEquals(NavMapActivity.class.getName(), map.getComponent().getClassName());
		// The row's coordinate string goes unchanged inside the "jsonObject" extra.
		assertEquals("39.9166,116.4176", new JSONObject(map.getStringExtra("jsonObject")).getString("coordinate"));
	}

	@Test
	public void aSearchAfterARefreshFindsTheNewRecord() {
		RepairListActivity home = RepairSteps.login("13800000001", "39.915,116.404");
		RepairHistoryListActivity history = Robolectric.buildActivity(RepairHistoryListActivity.class).setup().get();
		ZrcListView list = (ZrcListView) history.findViewById(R.id.listView);
		Host.waitFor("the history", () -> rows(list).getCount() > 0);
		EditText search = history.searchViewTitle.getSearchTextView();
		search.setText("建国门");
		// The search runs on the rows already loaded, so no match is expected before the new
		// repair exists.
		Host.waitFor("no match yet", () -> rows(list).getCount() == 0);
		String id = RepairSteps.report(home, "13800000002", "P005", "history search");
		// The new report is repaired at once, which puts it into this merchant's history.
		RepairSteps.repair(home, id, "修好了");
		// Only a refresh brings in the new record; searching without it would find nothing.
		list.refresh();
		Host.waitFor("page 1 again", () -> !list.isRefreshing());
		search.setText("建国门外");
		// The new record is expected first, at index 0, among the matches.
		Host.waitFor("the new record found", () -> RepairSteps.find(list, "repairID", id) == 0);
	}

	@Test
	public void aLaterPageLostToTheNetworkEndsTheLoadMore() throws Exception {
		RepairListActivity home = RepairSteps.login("13800000003", "39.915,116.404");
		for (int i = 0; i < 6; i++) { // more than the screen holds, so the next page waits for a scroll
			// Each report is repaired as soon as it is filed, so all six enter the history of the
			// merchant logged in.
			RepairSteps.repair(home, RepairSteps.report(home, "13800000002", "P003", "lost " + i), "修好了");
		}
		RepairHistoryListActivity history = Robolectric.buildActivity(RepairHistoryListActivity.class).setup().get();
		ZrcListView list = (ZrcListView) history.findViewById(R.id.listView);
		Host.waitFor("the history", () -> rows(list).getCount() > 0);
		// losePage is given a condition on the page counter, here currentPage reaching 2.
		RepairSteps.losePage(list, () -> history.currentPage == 2);
		assertTrue(RepairSteps.loadMoreStopped(list));
	}
}
