/*
 * Opens NavMapActivity with a repair row as JSON and checks its map: one marker, the zoom level
 * and the address in the info window. The navigation link in that window either starts
 * BdMapGuideActivity with a route node built from the row, or shows a toast when no fix or no
 * destination coordinate is available. The system property "baidu.location" is set per test and
 * cleared afterwards.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.map.BdMapGuideActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Map of a place and navigation (issue 9 item 6). */
@RunWith(RobolectricTestRunner.class)
public class NavMapActivityTest {
	@After
	public void defaultLocation() {
		// Clearing the property after every test keeps one test's override from reaching the next.
		System.clearProperty("baidu.location");
	}

	/** NavMapActivity as a history or discovery row opens it, with the row as "jsonObject". */
	private static NavMapActivity open(String coordinate) throws JSONException {
		// The coordinate is a "latitude,longitude" string, or empty for a row without a
		// destination.
		JSONObject row = new JSONObject().put("repairID", "1").put("address", "北京市东城区王府井大街255号")
				.put("coordinate", coordinate);
		Intent intent = new Intent(Host.app(), NavMapActivity.class).putExtra("jsonObject", row.toString());
		return Robolectric.buildActivity(NavMapActivity.class, intent).setup().get();
	}

	private static BaiduMap map(NavMapActivity nav) {
		// The map is taken from the NearMapView inside the activity's layout.
		return ((NearMapView) nav.findViewById(R.id.nearMapView)).getBdMap();
	}

	private static void navigate(NavMapActivity nav) {
		map(nav).getInfoWindow().getView().findViewById(R.id.tv_nav_map).performClick();
		// Either outcome ends the wait: a toast on failure, or a started guide activity on
		// success.
		Host.waitFor("the located fix", () -> ShadowToast.getLatestToast() != null
				|| shadowOf(nav).peekNextStartedActivity() != null);
	}

	@Test
	public void onePlaceMarkerAndNavigationOpensTheGuideWithTheRouteNode() throws JSONException {
		NavMapActivity nav = open("39.9153,116.4109");
		BaiduMap map = map(nav);
		assertEquals(1, map.getMarkers().size());
		// The zoom is compared with a tolerance of 0, so it must be exactly 16.
		assertEquals(16.0f, map.getMapStatus().zoom, 0);
		assertEquals("北京市东城区王府井大街255号",
				((TextView) map.getInfoWindow().getView().findViewById(R.id.tv_addr)).getText().toString());

		navigate(nav);
		BdMapGuideActivity guide = Host.next(nav, BdMapGuideActivity.class);
		BNRoutePlanNode node = (BNRoutePlanNode) guide.getIntent().getSerializableExtra(BdMapGuideActivity.ROUTE_PLAN_NODE);
		// The node's latitude and longitude are expected to be parsed back from the row's
		// coordinate string to within 1e-9.
		assertEquals(39.9153, node.getLatitude(), 1e-9);
		assertEquals(116.4109, node.getLongitude(), 1e-9);
		assertEquals("北京市东城区王府井大街255号", node.getName());
	}

	@Test
	public void navigationStopsWithoutAFixOrWithoutADestination() throws JSONException {
		// With the property set to "none", navigation must fail with a toast and start nothing.
		System.setProperty("baidu.location", "none");
		NavMapActivity nav = open("39.9153,116.4109");
		navigate(nav);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(nav).getNextStartedActivity());

		System.clearProperty("baidu.location");
		// The property is cleared first, so this failure comes only from the empty coordinate.
		NavMapActivity nowhere = open("");
		navigate(nowhere);
		assertEquals("无法定位目的地，导航失败!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(nowhere).getNextStartedActivity());
	}
}
