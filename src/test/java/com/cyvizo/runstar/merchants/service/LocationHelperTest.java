/*
 * Runs LocationHelper in a plain activity and records each callback in heard, either as "lat,lng"
 * or as "failure". The tests steer the fix through the system property baidu.location. Left unset
 * it gives the fix the prefs are checked against, a "lat,lng" text gives those coordinates, and
 * "none" gives no fix. The first fix is saved to LocationPrefs with its city, city code and
 * address, while a later one only reaches the listener.
 */
package com.cyvizo.runstar.merchants.service;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.util.LocationPrefs;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The location rules the screens rest on: the first fix is kept in LocationPrefs, no fix is a failure. */
@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {
	/**
	 * JUnit builds a new test instance for each test method, so this list starts empty in every
	 * test.
	 */
	final List<String> heard = new ArrayList<String>();

	@After
	public void defaultLocation() {
		// System properties outlive a test, so the property is cleared before the next one runs.
		System.clearProperty("baidu.location");
	}

	private LocationHelper helper(Activity host) {
		LocationHelper helper = new LocationHelper(host);
		helper.setListener(new LocationHelper.LocationCallback() {
			@Override
			public void onLocation(BDLocation location) {
				heard.add(location.getLatitude() + "," + location.getLongitude());
			}

			@Override
			public void onFailure() {
				heard.add("failure");
			}
		});
		return helper;
	}

	@Test
	public void theFirstFixIsSavedAndLaterOnesAreOnlyReported() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		LocationHelper helper = helper(host);
		helper.start();
		Host.waitFor("the first fix", () -> heard.size() == 1);
		// Set only after the first fix, so the first start gets the default fix and the second
		// start gets these coordinates.
		System.setProperty("baidu.location", "39.12,117.2");
		helper.start();
		Host.waitFor("the second fix", () -> heard.size() == 2);

		assertEquals("39.12,117.2", heard.get(1));
		LocationPrefs prefs = new LocationPrefs(host);
		// The prefs still hold the first fix, not 39.12,117.2, which shows later fixes are not
		// saved.
		assertEquals("39.915,116.404", prefs.getLocation());
		assertEquals("北京市", prefs.getCity());
		assertEquals("131", prefs.getCityCode());
		assertEquals("北京市东城区", prefs.getAddress());
	}

	@Test
	public void noFixIsAFailureAndNothingIsSaved() {
		System.setProperty("baidu.location", "none");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		helper(host).start();
		Host.waitFor("the failure", () -> heard.size() == 1);
		assertEquals("failure", heard.get(0));
		// An empty location text means nothing was saved.
		assertEquals("", new LocationPrefs(host).getLocation());
	}
}
