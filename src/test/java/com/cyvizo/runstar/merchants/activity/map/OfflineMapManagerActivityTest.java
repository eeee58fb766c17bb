/*
 * Starts LocationHelper on a bare host activity, waits until a city code is saved, and asks it to
 * check for an offline map. The prompt that appears is confirmed, which starts
 * OfflineMapManagerActivity for result with the city's id and name. The manager's local-map row is
 * then used to pause and resume the download, checking both the update status and which button is
 * visible. A second check, once the city has a map, must not show a new dialog.
 */
package com.cyvizo.runstar.merchants.activity.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.service.LocationHelper;
import com.cyvizo.runstar.merchants.util.LocationPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Offline maps (issue 9 item 7): the prompt for a city without a map, then download and pause. */
@RunWith(RobolectricTestRunner.class)
public class OfflineMapManagerActivityTest {

	/**
	 * Each ViewPager child is assumed to be a ListView; the page returned is the first whose
	 * adapter is an instance of the given class, and an AssertionError is thrown when none
	 * matches.
	 */
	private static ListView page(OfflineMapManagerActivity manager, Class<?> adapter) {
		ViewPager pager = (ViewPager) manager.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (adapter.isInstance(((ListView) pager.getChildAt(i)).getAdapter())) {
				return (ListView) pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page of " + adapter.getSimpleName());
	}

	@Test
	public void aCityWithoutAMapIsPromptedAndTheManagerStartsAndPausesItsDownload() {
		// the app's one offline map outlives a test: start with none on the device
		ReflectionHelpers.setStaticField(OfflineMapManager.class, "instance", null);
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LocationHelper location = new LocationHelper(host);
		location.start();
		// The check waits for a saved city code, which the location fix writes to LocationPrefs.
		Host.waitFor("the fix", () -> !new LocationPrefs(host).getCityCode().isEmpty());
		location.checkOfflineMap();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) prompt.findViewById(R.id.confirm_content)).getText().toString().contains("北京市"));
		prompt.findViewById(R.id.confirm_ok).performClick();
		// Robolectric keeps for-result starts and plain starts in separate queues, so the peek
		// below still finds the same intent.
		assertEquals(100, shadowOf(host).getNextStartedActivityForResult().requestCode);
		Intent intent = shadowOf(host).peekNextStartedActivity();
		// The city id asserted here is the one whose update status is read after pause and resume.
		assertEquals("131", intent.getStringExtra("cityID"));
		assertEquals("北京市", intent.getStringExtra("cityName"));

		OfflineMapManagerActivity manager = Host.next(host, OfflineMapManagerActivity.class);
		assertEquals("开始下载离线地图: 北京市", ShadowToast.getTextOfLatestToast());
		ListView local = page(manager, OfflineMapManagerActivity.LocalMapAdapter.class);
		View row = local.getAdapter().getView(0, null, local);
		assertEquals("北京市", ((TextView) row.findViewById(R.id.tv_city_name)).getText().toString());
		row.findViewById(R.id.btn_pause).performClick();
		// The status comes from the manager's own offlineMap, so the pause click acted on that
		// instance.
		assertEquals(MKOLUpdateElement.SUSPENDED, manager.offlineMap.getUpdateInfo(131).status);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_download).getVisibility());
		row.findViewById(R.id.btn_download).performClick();
		assertEquals(MKOLUpdateElement.DOWNLOADING, manager.offlineMap.getUpdateInfo(131).status);
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pause).getVisibility());
		assertEquals(1, page(manager, OfflineMapManagerActivity.SearchRecordAdapter.class).getAdapter().getCount());

		// the city has a map now: no prompt
		location.checkOfflineMap();
		// assertSame proves that no newer dialog was shown after the second check.
		assertSame(prompt, ShadowDialog.getLatestDialog());
	}
}
