/*
 * Exercises LoginActivity against a running backend. A correct password stores a session cookie
 * and opens RepairListActivity, a wrong one only shows the server's error toast, and an empty one
 * marks the field without sending. A further test checks that the login manager starts the next
 * screen from the activity that is still open, not one already destroyed.
 */
package com.cyvizo.runstar.merchants.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.widget.EditText;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.merchants.RepairListActivity;
import com.cyvizo.runstar.merchants.util.CachedStringHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login (action 100) against the backend replacement of stubs/serve. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Builds a fresh LoginActivity, fills both fields and presses login; callers then wait on or
	 * inspect what follows.
	 */
	private LoginActivity typeAndSubmit(String user, String pwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.tv_username)).setText(user);
		((EditText) login.findViewById(R.id.tv_pwd)).setText(pwd);
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void rightPasswordKeepsTheCookieAndOpensTheRepairList() {
		// The shared cookie holder is emptied first, so the JSESSIONID check can only pass on a
		// cookie stored by this login.
		CachedStringHolder.getInstance().setValue("");
		LoginActivity login = typeAndSubmit("13800000002", "123456");
		Host.waitFor("the repair list", () -> shadowOf(login).peekNextStartedActivity() != null);
		Host.next(login, RepairListActivity.class);
		assertEquals(true, CachedStringHolder.getInstance().getValue().startsWith("JSESSIONID="));
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndOpensNothing() {
		LoginActivity login = typeAndSubmit("13800000002", "wrong");
		Host.waitFor("the error", () -> ShadowToast.getLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void theLoginManagerLeadsOnFromTheOpenScreenNotAClosedOne() {
		// An earlier LoginActivity is built and fully destroyed first, so the start checked below
		// must come from the open screen and not the closed one.
		Robolectric.buildActivity(LoginActivity.class).setup().pause().stop().destroy();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// no stored account: the login ends at once and, told not to stay, opens the XMPP login
		login.loginManager.login(false);
		// The -1 default makes a missing loginType extra fail the check instead of reading as 0.
		assertEquals(1, shadowOf(login).getNextStartedActivity().getIntExtra("loginType", -1));
	}

	@Test
	public void emptyPasswordIsMarkedAndNothingIsSent() {
		LoginActivity login = typeAndSubmit("13800000002", "");
		EditText pwd = (EditText) login.findViewById(R.id.tv_pwd);
		// Checked at once with no wait: the mark is set within the click itself.
		assertEquals(Color.RED, pwd.getCurrentHintTextColor());
		Host.waitFor("idle", () -> true);
		assertNull(shadowOf(login).getNextStartedActivity());
		// No toast at all shows the empty password never reached the server.
		assertNull(ShadowToast.getLatestToast());
	}
}
