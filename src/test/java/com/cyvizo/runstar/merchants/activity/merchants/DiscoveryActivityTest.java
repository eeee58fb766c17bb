/*
 * Covers DiscoveryActivity with and without a saved district. With none, the activity asks
 * SelectedDistrict for one; three levels of pages are walked, the choice is saved and returned,
 * and the rows then show only that district. With a saved code the list loads at once, and its
 * cells open the map, offer a call or show a toast. The last test loses a later page to the
 * network and expects load-more to stop.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.field;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.find;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.row;
import static com.cyvizo.runstar.merchants.activity.merchants.RepairSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.LocationPrefs;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Discovery by district (issue 9 item 4): 303 for the saved district, or the 306 walk that saves one. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryActivityTest {

	/** The list of page {@code depth} of SelectedDistrict, once 306 has filled it. */
	private static ListView page(SelectedDistrict select, int depth) {
		// A one-element array lets the lambda hand the found list back, since captured locals
		// cannot be reassigned.
		ListView[] list = new ListView[1];
		Host.waitFor("districts of page " + depth, () -> {
			List<Fragment> pages = select.getSupportFragmentManager().getFragments();
			// depth counts from 1. The result stays null while fewer pages exist or that page has
			// no view yet.
			list[0] = pages.size() < depth || pages.get(depth - 1).getView() == null ? null
					: (ListView) pages.get(depth - 1).getView().findViewById(R.id.listView2);
			// Waiting only ends once the page's list has rows, not merely when the page exists.
			return list[0] != null && rows(list[0]).getCount() > 0;
		});
		return list[0];
	}

	private static void tap(SelectedDistrict select, int depth, String name) {
		ListView list = page(select, depth);
		// find locates the row whose "name" field equals the given name, and that row is clicked.
		row(list, find(list, "name", name)).performClick();
	}

	@Test
	public void withoutASavedDistrictThreeLevelsOf306ChooseOneAndItsRepairsShow() {
		RepairSteps.login("13800000001", "39.915,116.404");
		DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		// With no saved district, the activity starts the district chooser for result straight
		// away.
		Intent asked = shadowOf(discovery).getNextStartedActivityForResult().intent;
		SelectedDistrict select = Host.next(discovery, SelectedDistrict.class);
		tap(select, 1, "北京市");
		tap(select, 2, "北京市市辖区");
		tap(select, 3, "东城区");
		assertEquals("已选择：东城区", ((TextView) select.findViewById(R.id.tv_selected_dist)).getText().toString());
		// The close button sits on the third page's view, the last level walked.
		select.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.tv_close).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
		// The result carries the chosen district as a parcelable CommonData whose key is the
		// district code.
		assertEquals("110101", ((CommonData) shadowOf(select).getResultIntent().getParcelableExtra("Data")).getStrKey());
		// The chooser also saves the code as the favourite, which the second test relies on by
		// setting it ahead.
		assertEquals("110101", new LocationPrefs(discovery).getFavDiscCode());

		// The chooser's result is returned under the recorded request, as in the real hand-off.
		shadowOf(discovery).receiveResult(asked, Activity.RESULT_OK, shadowOf(select).getResultIntent());
		ListView list = (ListView) discovery.findViewById(R.id.listView);
		Host.waitFor("the district's repairs", () -> rows(list).getCount() > 0);
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertTrue(field(list, i, "address").contains("东城区"));
		}
	}

	@Test
	public void savedDistrictListsAtOnceAndItsRowsCallOpenTheMapOrTip() throws Exception {
		RepairListActivity home = RepairSteps.login("13800000001", "39.915,116.404");
		// The favourite has to be saved before the activity is built, so that it lists at once
		// without asking.
		new LocationPrefs(home).setFavDiscCode("110102");
		DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		ZrcListView list = (ZrcListView) discovery.findViewById(R.id.listView);
		RepairSteps.lastPage(list, () -> discovery.curPage > 1);
		// No started activity means that the district chooser was skipped.
		assertNull(shadowOf(discovery).getNextStartedActivity());
		for (int i = 0; i < rows(list).getCount(); i++) {
			assertTrue(field(list, i, "address").contains("西城区"));
		}
		int four = find(list, "repairID", "4");

		row(list, four).findViewById(R.id.tv_address).performClick();
		Intent map = shadowOf(discovery).getNextStartedActivity();
		assertEquals(NavMapActivity.class.getName(), map.getComponent().getClassName());
		assertEquals("4", new JSONObject(map.getStringExtra("jsonObject")).getString("repairID"));
		row(list, four).findViewById(R.id.tv_person_info).performClick();
		// The call runs only after the confirm dialog's yes button, which starts a dial intent
		// with the repair's phone.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_yes).performClick();
		assertEquals("tel:13800000004", shadowOf(discovery).getNextStartedActivity().getData().toString());
		row(list, four).findViewById(R.id.btn_do_repair).performClick();
		assertEquals("该报修已处理", ShadowToast.getTextOfLatestToast());

		discovery.findViewById(R.id.btn_right).performClick();
		// The right button reopens the chooser with a plain start.
		assertEquals(SelectedDistrict.class.getName(),
				shadowOf(discovery).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aLaterPageLostToTheNetworkEndsTheLoadMore() throws Exception {
		RepairListActivity home = RepairSteps.login("13800000001", "39.915,116.404");
		for (int i = 0; i < 6; i++) { // more than the screen holds, so the next page waits for a scroll
			RepairSteps.report(home, "13800000002", "P004", "lost " + i);
		}
		new LocationPrefs(home).setFavDiscCode("110102");
		DiscoveryActivity discovery = Robolectric.buildActivity(DiscoveryActivity.class).setup().get();
		ZrcListView list = (ZrcListView) discovery.findViewById(R.id.listView);
		Host.waitFor("the district's repairs", () -> rows(list).getCount() > 0);
		// losePage is given a condition on the activity's page counter, which here reaches 2.
		RepairSteps.losePage(list, () -> discovery.curPage == 2);
		assertTrue(RepairSteps.loadMoreStopped(list));
	}
}
