package com.cyvizo.runstar.merchants.activity.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.chat.SearchUserActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Friend requests (actions 906, 903) against stubs/serve; the agree (902) runs in chat.FriendListTest. */
@RunWith(RobolectricTestRunner.class)
public class NewFriListActivityTest {
	private static final String WANG = "13800000003", ZHAO = "13800000004";

	@After
	public void logOut() {
		Host.logOut();
	}

	private static NewFriListActivity open() {
		// as the friends tab's header opens it
		Intent intent = new Intent(Host.app(), NewFriListActivity.class).putExtra("TB", new TitleBarEntity("新的朋友", "", -1));
		return Robolectric.buildActivity(NewFriListActivity.class, intent).setup().get();
	}

	@Test
	public void refusedRequestLeavesTheListAndPlusOpensTheSearch() {
		Host.login(ZHAO);
		Host.apply(WANG, "王师傅");

		Host.login(WANG);
		NewFriListActivity requests = open();
		ListView rows = (ListView) requests.findViewById(R.id.listView);
		Host.waitFor("the request", () -> Host.row(rows, R.id.btn_agree, ZHAO) != null);
		Host.row(rows, R.id.btn_agree, ZHAO).findViewById(R.id.btn_refuse).performClick();
		// the list the server sends after the refusal
		Host.waitFor("the refused row to go", () -> Host.row(rows, R.id.btn_agree, ZHAO) == null);

		requests.findViewById(R.id.btn_right).performClick();
		Host.next(requests, SearchUserActivity.class);
	}

	@Test
	public void withoutAnAccountNothingIsAsked() {
		open();
		assertEquals("您的信息不完整，无法提交", ShadowToast.getTextOfLatestToast());
	}
}
