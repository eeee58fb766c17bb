/*
 * Drives the friends tab of ChatMessageActivity under Robolectric, against the stub server. The
 * first test has ZHAO apply to WANG and WANG agree on the requests screen. It then checks that
 * ZHAO's row appears with its catalog letter, opens a chat and is deleted again through the
 * long-press menu. The second test skips the server: it hands the activity a built 905 response
 * and checks the grouping by initial and the side bar's jump. Host's login is shared state, so
 * each test logs out afterwards, and pull stands in for a swipe wherever a fresh load is needed.
 */
package com.cyvizo.runstar.merchants.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.user.NewFriListActivity;
import com.cyvizo.runstar.merchants.view.SideBar;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The friends tab of ChatMessageActivity (actions 905, 906, 904) against stubs/serve. Leaves
 * 13800000003 and 13800000004 no friends, as it found them.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListTest {
	/**
	 * Two seed accounts; the first test makes them friends and deletes the friendship again, so
	 * later tests find them unconnected.
	 */
	private static final String WANG = "13800000003", ZHAO = "13800000004";

	/**
	 * Runs after each test so that the next one starts with no logged-in account, whatever this
	 * one logged in as.
	 */
	@After
	public void logOut() {
		Host.logOut();
	}

	private static void pull(ChatMessageActivity chat) throws Exception {
		// what a pull past the threshold does: the spinner on, then the listener the activity gave
		SwipeRefreshLayout layout = (SwipeRefreshLayout) chat.findViewById(R.id.swipeLayout);
		// SwipeRefreshLayout has no getter for its listener, so the private field is read by
		// reflection; this depends on the support library keeping that field name.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		// The spinner is switched on before the listener runs, so the wait below has a state to
		// see cleared; without it the wait could pass before the reload finished.
		layout.setRefreshing(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
		// Returns once the activity has turned the spinner off again.
		Host.waitFor("the friends", () -> !layout.isRefreshing());
	}

	@Test
	public void agreedRequestJoinsTheListWhichOpensChatsAndDeletesOnLongPress() throws Exception {
		// ZHAO sends the application first, so that WANG has a pending request to agree to.
		Host.login(ZHAO);
		Host.apply(WANG, "王师傅");

		Host.login(WANG);
		ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class).setup().get();
		// Switches to the friends tab, which starts the load of the friend list and of the request
		// count.
		chat.findViewById(R.id.txt_2).performClick();
		ListView friends = chat.friendListView;
		// The list's first child is the new-friends entry, and its sub_title shows the
		// pending-request count.
		TextView tip = (TextView) friends.getChildAt(0).findViewById(R.id.sub_title);
		SwipeRefreshLayout layout = (SwipeRefreshLayout) chat.findViewById(R.id.swipeLayout);
		// Both loads are waited for, because the tip appears on its own once the count arrives.
		Host.waitFor("the friends and the request count", () -> !layout.isRefreshing() && tip.getVisibility() == View.VISIBLE);
		// Keeps only the digits, e.g. "有2位新朋友请求验证" gives 2; the count may include requests left by
		// other tests, so later checks are made relative to it.
		int waiting = Integer.parseInt(tip.getText().toString().replaceAll("\\D", ""));
		assertNull(Host.row(friends, R.id.btn_new_fri, ZHAO));

		friends.getChildAt(0).performClick();
		NewFriListActivity requests = Host.next(chat, NewFriListActivity.class);
		ListView rows = (ListView) requests.findViewById(R.id.listView);
		Host.waitFor("the requests", () -> Host.row(rows, R.id.btn_agree, ZHAO) != null);
		// Rows shown on the requests screen, with header and footer views taken off, must equal
		// the count the tip announced.
		assertEquals(waiting, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		Host.row(rows, R.id.btn_agree, ZHAO).findViewById(R.id.btn_agree).performClick();
		Host.waitFor("the agreed row to go", () -> Host.row(rows, R.id.btn_agree, ZHAO) == null);
		assertEquals("好友添加成功！", ShadowToast.getTextOfLatestToast());

		// Hands the chat activity the requests screen's return as if it had closed with cancel;
		// that return is what makes the tab reload, so ZHAO's row can appear.
		shadowOf(chat).receiveResult(requests.getIntent(), Activity.RESULT_CANCELED, null);
		Host.waitFor("the new friend", () -> Host.row(friends, R.id.btn_new_fri, ZHAO) != null);
		View zhao = Host.row(friends, R.id.btn_new_fri, ZHAO);
		// The catalog letter comes from the pinyin initial of ZHAO's nickname 赵先生.
		assertEquals("Z", ((TextView) zhao.findViewById(R.id.tv_catalog)).getText().toString());
		assertEquals(View.VISIBLE, chat.findViewById(R.id.sidrbar).getVisibility());
		pull(chat);
		// Expected tip after one request is gone: waiting 3 gives "有2位新朋友请求验证", while waiting 1
		// gives an empty string, meaning the tip must be hidden.
		String left = waiting == 1 ? "" : "有" + (waiting - 1) + "位新朋友请求验证";
		Host.waitFor("the request count", () -> left.isEmpty() ? tip.getVisibility() == View.GONE
				: left.equals(tip.getText().toString()));

		// The row is looked up again because the pull may have rebuilt the list's child views.
		zhao = Host.row(friends, R.id.btn_new_fri, ZHAO);
		zhao.performClick();
		Intent open = shadowOf(chat).getNextStartedActivity();
		assertEquals(ChatPannel.class.getName(), open.getComponent().getClassName());
		assertEquals(ZHAO, open.getStringExtra("toUser"));
		assertEquals("赵先生", open.getStringExtra("nick"));

		// A long press opens a menu dialog; its first item leads to a confirmation, and yes
		// deletes the friend.
		zhao.performLongClick();
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView);
		menu.performItemClick(menu.getChildAt(0), 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_yes).performClick();
		Host.waitFor("the deleted row to go", () -> Host.row(friends, R.id.btn_new_fri, ZHAO) == null);
		// The pull reloads from the server, so the last check shows the delete took effect there
		// and not only in the adapter.
		pull(chat);
		assertNull(Host.row(friends, R.id.btn_new_fri, ZHAO));
	}

	@Test
	public void initialsSortTheFriendsAndTheSideBarJumpsToTheirFirstRow() throws Exception {
		// No login is needed: the 905 response is handed in directly below instead of coming from
		// the server.
		ChatMessageActivity chat = Robolectric.buildActivity(ChatMessageActivity.class).setup().get();
		String[] nicks = { "张三", "Amy", "9ball", "bob", "王五" };
		JSONArray data = new JSONArray();
		// Thirty friends cycle through the five nicknames with the index appended, so each
		// nickname appears six times, e.g. i = 2, 7, … 27 give "9ball2" … "9ball27".
		for (int i = 0; i < 30; i++) {
			data.put(new JSONObject().put("mobile", "m" + i).put("nikeName", nicks[i % 5] + i));
		}
		data.put(new JSONObject().put("mobile", "m30")); // no nickname
		// Fed as the 905 response with errorcode "1", as the server's friend list would arrive.
		chat.onResponse(new JSONObject().put("errorcode", "1").put("data", data), 905, true);
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < 31; i++) {
			letters.append(((JSONObject) chat.friendAdapter.getItem(i)).getString("letter"));
		}
		// pinyin initials, anything else under "#"; the server's order kept within a letter
		assertEquals("#######AAAAAABBBBBBWWWWWWZZZZZZ", letters.toString());
		// The seven '#' entries are the six "9ball" rows plus m30; m30 comes first, and the first
		// server row after it is m2, i.e. "9ball2".
		assertEquals("m2", ((JSONObject) chat.friendAdapter.getItem(1)).getString("mobile")); // after m30's '#'

		SideBar bar = (SideBar) chat.findViewById(R.id.sidrbar);
		// Runs pending layout so the side bar has a real height before a touch position is
		// computed from it.
		ShadowLooper.idleMainLooper();
		// the fourth of the five letters: W
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 3.5f / 5, 0));
		// Lets the scroll that the side bar asked for happen before the first visible row is read.
		ShadowLooper.idleMainLooper();
		View first = chat.friendListView.getChildAt(0);
		assertEquals("W", ((TextView) first.findViewById(R.id.tv_catalog)).getText().toString());
		// The first row of a letter group shows its catalog header, so the jump landed on the
		// group's start.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_catalog).getVisibility());
	}
}
