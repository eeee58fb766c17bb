/*
 * Tests the new-friends screen. Requests from another account appear as rows with agree and refuse
 * buttons, a refusal drops the row once the server's next list arrives, and the right button opens
 * user search. Other tests feed 906 responses straight into the screen's contextHelper, point the
 * app at an unreachable port, or open the screen with no stored account. After every test the
 * account is logged out so state does not carry over.
 */
package com.cyvizo.runstar.merchants.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.chat.SearchUserActivity;
import com.cyvizo.runstar.merchants.util.AppConfig;
import com.cyvizo.runstar.merchants.util.LoginPrefs;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Friend requests (actions 906, 903) against stubs/serve; the agree (902) runs in chat.FriendListTest. */
@RunWith(RobolectricTestRunner.class)
public class NewFriListActivityTest {
	/**
	 * Two test accounts: ZHAO sends the request and WANG receives it.
	 */
	private static final String WANG = "13800000003", ZHAO = "13800000004";

	@After
	public void logOut() {
		Host.logOut();
	}

	/**
	 * Built from the application context, not from another activity, with the title bar entity the
	 * friends tab passes.
	 */
	private static NewFriListActivity open() {
		// as the friends tab's header opens it
		Intent intent = new Intent(Host.app(), NewFriListActivity.class).putExtra("TB", new TitleBarEntity("新的朋友", "", -1));
		return Robolectric.buildActivity(NewFriListActivity.class, intent).setup().get();
	}

	@Test
	public void refusedRequestLeavesTheListAndPlusOpensTheSearch() {
		// The sender logs in and applies first; the receiver then logs in so the request is
		// waiting for them.
		Host.login(ZHAO);
		Host.apply(WANG, "王师傅");

		Host.login(WANG);
		NewFriListActivity requests = open();
		ListView rows = (ListView) requests.findViewById(R.id.listView);
		// A row is found by its agree button and the sender's mobile, and the refuse button sits
		// in that same row.
		Host.waitFor("the request", () -> Host.row(rows, R.id.btn_agree, ZHAO) != null);
		Host.row(rows, R.id.btn_agree, ZHAO).findViewById(R.id.btn_refuse).performClick();
		// the list the server sends after the refusal
		Host.waitFor("the refused row to go", () -> Host.row(rows, R.id.btn_agree, ZHAO) == null);

		requests.findViewById(R.id.btn_right).performClick();
		Host.next(requests, SearchUserActivity.class);
	}

	@Test
	public void aReloadWithoutRowsClearsTheListAndSaysSo() throws Exception {
		NewFriListActivity requests = open();
		// A first 906 reply with one row, then one with null data: the second must empty the list
		// and show the empty text rather than keep the old row.
		requests.contextHelper.handleResponse(new JSONObject("{\"errorcode\":\"1\",\"data\":[{\"mobile\":\"" + ZHAO + "\"}]}"), 906);
		requests.contextHelper.handleResponse(new JSONObject("{\"errorcode\":\"1\",\"data\":null}"), 906);
		assertEquals("还没有新朋友信息", ((TextView) requests.findViewById(R.id.empty)).getText().toString());
	}

	@Test
	public void aRefreshThatCannotReachTheServerEnds() {
		new LoginPrefs(Host.app()).saveCredentials(WANG, "123456", "王师傅");
		// static: set back from the res settings after
		AppConfig.serverPort = "1";
		try {
			ZrcListView list = (ZrcListView) open().findViewById(R.id.listView);
			list.refresh();
			// Two failure toasts are awaited before checking that the refresh indicator stopped.
			Host.waitFor("both failures", () -> shadowOf(Host.app()).getShownToasts().size() >= 2);
			assertFalse(list.isRefreshing());
		} finally {
			// Rereading the settings undoes the port change even when an assertion above fails, so
			// later tests reach the server again.
			AppConfig.init(Host.app());
		}
	}

	@Test
	public void withoutAnAccountNothingIsAsked() {
		// With no saved credentials the screen only shows a toast that the information is
		// incomplete, as soon as it opens.
		open();
		assertEquals("您的信息不完整，无法提交", ShadowToast.getTextOfLatestToast());
	}
}
