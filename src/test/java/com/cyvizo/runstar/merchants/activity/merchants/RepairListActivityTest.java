/*
 * Logs in merchants at chosen coordinates through RepairSteps and drives RepairListActivity, whose
 * list and map markers are expected to stay in step. Tests cover the location fix reaching the
 * request, paging and refresh, a lost page, and reloading from a distance choice. Others cover the
 * search header, a search without a fix, the cell actions (call, chat, repair) and the right-hand
 * menu. The system property "baidu.location" is cleared after every test.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.field;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.find;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.row;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.user.UserCenterActivity;
import com.cyvizo.runstar.merchants.chat.ChatMessageActivity;
import com.cyvizo.runstar.merchants.chat.ChatPannel;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Nearby repairs (issue 9 item 1): location, 301 rows and markers, paging, distance, search, cells, menu. */
@RunWith(RobolectricTestRunner.class)
public class RepairListActivityTest {
	/**
	 * Passed to RepairSteps.login as the fix; every row near it is expected to carry a Tianjin
	 * address.
	 */
	static final String TIANJIN = "39.12,117.2";

	@After
	public void defaultLocation() {
		System.clearProperty("baidu.location");
	}

	private static ZrcListView list(RepairListActivity activity) {
		return (ZrcListView) activity.findViewById(R.id.listview);
	}

	/**
	 * The anchor's click opens the popup; the item is then chosen by position on the popup's list,
	 * with no row view.
	 */
	private static void menu(RepairListActivity activity, View anchor, int item) {
		anchor.performClick();
		((ListView) activity.menuPopup.getContentView().findViewById(R.id.list)).performItemClick(null, item, 0);
	}

	@Test
	public void locationBringsRowsAndMarkersAndAMarkerOpensTheDetail() {
		RepairListActivity activity = RepairSteps.login("13800000001", TIANJIN);
		ZrcListView list = list(activity);
		BaiduMap map = activity.mapView.getBdMap();
		Host.waitFor("nearby rows", () -> rows(list).getCount() > 0);
		// only repairs within 20 km of the fix: the location reached the 301 request
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertTrue(field(list, i, "address").contains("天津"));
		}
		// One marker per row shows that the map is built from the same rows.
		assertEquals(rows(list).getCount(), map.getMarkers().size());
		assertEquals(39.12, map.getMyLocationData().latitude, 1e-9);

		row(list, 0).findViewById(R.id.tv_address).performClick();
		View window = map.getInfoWindow().getView();
		assertEquals(field(list, 0, "address"), ((TextView) window.findViewById(R.id.tv_addr)).getText().toString());
		// Tapping the address centres the map on the first marker.
		assertEquals(map.getMarkers().get(0).getPosition().latitude, map.getMapStatus().target.latitude, 1e-9);
		map.performMapClick(null);
		// A click on empty map closes the info window.
		assertEquals(null, map.getInfoWindow());

		map.performMarkerClick(map.getMarkers().get(0));
		map.getInfoWindow().getView().findViewById(R.id.tv_r_detail).performClick();
		// The detail screen is started for result and receives the repair id of row 0.
		Intent detail = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(RepairListDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(field(list, 0, "repairID"), detail.getStringExtra("repairID"));
	}

	@Test
	public void loadMoreAppendsPagesUntilAnEmptyOneAndRefreshStartsAgain() {
		RepairListActivity activity = RepairSteps.login("13800000001", TIANJIN);
		Set<String> mine = new HashSet<String>();
		// Ten extra reports give enough rows near this fix to need more than one page.
		for (int i = 0; i < 10; i++) {
			mine.add(RepairSteps.report(activity, "13800000003", "P006", "paging " + i));
		}
		ZrcListView list = list(activity);
		BaiduMap map = activity.mapView.getBdMap();
		// The list loaded before the reports existed, so a refresh brings them in.
		list.refresh();
		RepairSteps.lastPage(list, () -> activity.currentPage > 2);
		int count = rows(list).getCount();
		Set<String> ids = new HashSet<String>();
		for (int i = 0; i < count; i++) {
			ids.add(field(list, i, "repairID"));
		}
		// Matching counts show that no page repeated a row.
		assertEquals(count, ids.size());
		assertTrue(ids.containsAll(mine));
		assertEquals(count, map.getMarkers().size());

		list.refresh();
		Host.waitFor("page 1 again", () -> !list.isRefreshing());
		assertEquals(1, activity.currentPage);
		// After the refresh only page 1 remains, and here it holds ten rows, with one marker for
		// each.
		assertEquals(10, rows(list).getCount());
		assertEquals(10, map.getMarkers().size());
	}

	@Test
	public void aLaterPageLostToTheNetworkEndsTheLoadMore() throws Exception {
		RepairListActivity activity = RepairSteps.login("13800000001", TIANJIN);
		ZrcListView list = list(activity);
		Host.waitFor("nearby rows", () -> rows(list).getCount() > 0);
		int count = rows(list).getCount();
		RepairSteps.losePage(list, () -> activity.currentPage == 2);
		assertTrue(RepairSteps.loadMoreStopped(list));
		// The lost page adds no rows.
		assertEquals(count, rows(list).getCount());
	}

	@Test
	public void distancePopupReloadsFromPageOne() {
		// This fix has nothing within the default distance, so the list starts empty.
		RepairListActivity activity = RepairSteps.login("13800000001", "40.5,116.0");
		ZrcListView list = list(activity);
		TextView empty = (TextView) activity.findViewById(R.id.empty);
		Host.waitFor("nothing within 20 km", () -> empty.getText().toString().startsWith("未发现消息"));
		activity.currentPage = 3; // as after paging
		// Item 4 of the distance popup is expected to show "∞Km" and to reload from page 1.
		menu(activity, activity.distanceView, 4);
		assertEquals("∞Km", activity.distanceView.getText().toString());
		Host.waitFor("rows at any distance", () -> rows(list).getCount() > 0);
		assertEquals(1, activity.currentPage);
		assertTrue(field(list, 0, "address").contains("北京"));
		assertEquals(rows(list).getCount(), activity.mapView.getBdMap().getMarkers().size());
	}

	@Test
	public void searchHeaderFiltersTheRows() {
		RepairListActivity activity = RepairSteps.login("13800000001", "39.915,116.404");
		ZrcListView list = list(activity);
		// More than one row is needed so that the filter can visibly shrink the list.
		Host.waitFor("nearby rows", () -> rows(list).getCount() > 1);
		int all = rows(list).getCount();
		activity.searchViewTitle.getSearchTextView().setText("王府井");
		Host.waitFor("filtered rows", () -> rows(list).getCount() < all);
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertTrue(field(list, i, "address").contains("王府井"));
		}
		activity.searchViewTitle.getSearchTextView().setText("");
		// Clearing the text brings back the full row count.
		Host.waitFor("all rows again", () -> rows(list).getCount() == all);
	}

	@Test
	public void aSearchWithoutAFixFindsNothing() {
		// "none" as the fix is expected to end in a failed location, shown as a toast.
		RepairListActivity activity = RepairSteps.login("13800000001", "none");
		Host.waitFor("the failed fix", () -> "定位失败".equals(ShadowToast.getTextOfLatestToast()));
		activity.searchViewTitle.getSearchTextView().setText("王府井");
		// A set background on the search title is the sign waited for here that the search has
		// run.
		Host.waitFor("the search", () -> activity.searchViewTitle.getBackground() != null);
		assertEquals(0, rows(list(activity)).getCount());
	}

	@Test
	public void cellsCallChatOrRepairAndTheMenuOpensItsScreens() {
		// at 西单 (P004), where seed repair 4 is done
		RepairListActivity activity = RepairSteps.login("13800000001", "39.9109,116.3737");
		// The report is filed after login, so it is not yet in the loaded list.
		String open = RepairSteps.report(activity, "13800000002", "P004", "cells");
		ZrcListView list = list(activity);
		Host.waitFor("nearby rows", () -> rows(list).getCount() > 0);
		list.refresh();
		Host.waitFor("the new report", () -> find(list, "repairID", open) >= 0);
		int mine = find(list, "repairID", open);

		row(list, mine).findViewById(R.id.tv_person_info).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		assertEquals("tel:13800000002", shadowOf(activity).getNextStartedActivity().getData().toString());
		row(list, mine).findViewById(R.id.tv_person_info).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).performItemClick(null, 1, 0);
		Intent chat = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatPannel.class.getName(), chat.getComponent().getClassName());
		assertEquals("13800000002", chat.getStringExtra("toUser"));

		row(list, mine).findViewById(R.id.btn_do_repair).performClick();
		// The repair screen is started for result with request code 1; the plain-start queue is
		// then read for its intent.
		assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);
		Intent repair = shadowOf(activity).getNextStartedActivity();
		assertEquals(RepairNew.class.getName(), repair.getComponent().getClassName());
		assertEquals(open, repair.getStringExtra("repairID"));
		// Seed repair 4 is done, so its repair button only shows a toast.
		row(list, find(list, "repairID", "4")).findViewById(R.id.btn_do_repair).performClick();
		assertEquals("该报修已处理", ShadowToast.getTextOfLatestToast());

		// The order follows the menu positions, 0 to 3.
		Class<?>[] screens = {DiscoveryActivity.class, RepairHistoryListActivity.class, ChatMessageActivity.class,
				UserCenterActivity.class};
		for (int i = 0; i < screens.length; i++) {
			menu(activity, activity.findViewById(R.id.btn_right), i);
			assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
