/*
 * Drives the app under Robolectric the way a user starts it: splash, then the login form with a
 * seed account, then the repair list, against the stub servers. Host.next checks and builds each
 * screen from the intent the previous one started. Host.waitFor runs the main looper and the
 * started services while the replies arrive. The test ends by checking that the list and the map
 * show the same number of nearby repairs.
 */
package com.cyvizo.runstar.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import com.cyvizo.runstar.merchants.activity.SplashActivity;
import com.cyvizo.runstar.merchants.activity.merchants.NearMapView;
import com.cyvizo.runstar.merchants.activity.merchants.RepairListActivity;
import com.cyvizo.runstar.merchants.activity.user.LoginActivity;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.util.LoginPrefs;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app as its users start it, against stubs/serve: the launcher, login with a seed account,
 * then the nearby repairs. Alone: stubs/serve mvn -B test -Dtest=StartTest
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashLeadsThroughLoginToNearbyRepairs() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		System.out.println("screen: SplashActivity");

		// The splash must already have started LoginActivity during its setup; otherwise next
		// fails.
		LoginActivity login = Host.next(splash, LoginActivity.class);
		System.out.println("screen: LoginActivity");
		((EditText) login.findViewById(R.id.tv_username)).setText("13800000001");
		((EditText) login.findViewById(R.id.tv_pwd)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();

		// Peeks rather than takes, so the intent is still there for Host.next on the following
		// line.
		Host.waitFor("the repair list", () -> shadowOf(login).peekNextStartedActivity() != null);
		RepairListActivity list = Host.next(login, RepairListActivity.class);
		System.out.println("screen: RepairListActivity");

		// Waits for both the service's static running flag and the stored username, which are set
		// as the XMPP login completes.
		Host.waitFor("the XMPP login", () -> CoreService.running
				&& "13800000001".equals(new LoginPrefs(list).getUsername()));
		System.out.println("xmpp: logged in to Prosody as 13800000001");

		ZrcListView rows = (ZrcListView) list.findViewById(R.id.listview);
		NearMapView map = (NearMapView) list.findViewById(R.id.nearMapView);
		// The list's adapter is wrapped for its header and footer rows, so repairs are counted on
		// the wrapped adapter; getCount of the list would include those extra rows.
		Host.waitFor("nearby repairs", () -> ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount() > 0);
		int count = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
		System.out.println("nearby repairs: " + count + " rows, " + map.getBdMap().getMarkers().size() + " markers");
		// Each row is expected to have exactly one map marker.
		assertEquals(count, map.getBdMap().getMarkers().size());
		assertTrue(count > 0);
	}
}
