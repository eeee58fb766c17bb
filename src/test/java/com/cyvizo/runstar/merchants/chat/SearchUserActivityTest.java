/*
 * Exercises SearchUserActivity against the stub server. The helper search builds the activity,
 * sets the page size, types a keyword and fires the IME search action. The paging test follows the
 * list until it has asked for an empty page, then starts a new search, which replaces the rows. It
 * then checks that the add button leads to the application screen. The other test covers the
 * empty-keyword prompt and an add on someone who is already a friend, which must show a notice and
 * start nothing.
 */
package com.cyvizo.runstar.merchants.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.user.ValiFriActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** User search (SearchService, paged) and the 907 check before an application, against stubs/serve. */
@RunWith(RobolectricTestRunner.class)
public class SearchUserActivityTest {

	/**
	 * Clears the login after each test so the next one starts from a fresh session.
	 */
	@After
	public void logOut() {
		Host.logOut();
	}

	/**
	 * The page size is set before the search action fires, so even the first request uses it.
	 */
	private static SearchUserActivity search(String keyword, int pageSize) {
		SearchUserActivity search = Robolectric.buildActivity(SearchUserActivity.class).setup().get();
		shadowOf(search).clearNextStartedActivities(); // the repair lists the logins opened
		// The page size is set directly on the activity, which lets a few seed accounts span
		// several pages.
		search.pageSize = pageSize;
		EditText input = (EditText) search.findViewById(R.id.et_search);
		input.setText(keyword);
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return search;
	}

	/** The "add" button of the shown row named {@code nickName}. */
	private static View add(SearchUserActivity search, String nickName) {
		// Only rows currently laid out are searched; it returns null while the list is still
		// loading or when no row carries that name.
		for (int i = 0; i < search.listView.getChildCount(); i++) {
			TextView name = (TextView) search.listView.getChildAt(i).findViewById(R.id.person_name);
			if (name != null && nickName.equals(name.getText().toString())) {
				return search.listView.getChildAt(i).findViewById(R.id.btn_ok_action);
			}
		}
		return null;
	}

	@Test
	public void pagedSearchThenAddAsksFirstAndOpensTheApplication() {
		Host.login("13800000004");
		// two a page: the three other seed accounts take two pages, then the list asks for an empty third
		SearchUserActivity search = search("1380000000", 2);
		// pageNum 3 means the third request was made, after pages of 2 and then 1 row; the adapter
		// ends with 3 rows.
		Host.waitFor("the last page", () -> search.pageNum == 3 && !search.listView.isLoadingMore());
		assertEquals(3, search.adapter.getCount());
		assertEquals(View.VISIBLE, search.listView.getVisibility());
		EditText input = (EditText) search.findViewById(R.id.et_search);
		input.setText("王");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A count of 1 shows that the new keyword replaced the three earlier rows rather than
		// adding to them.
		Host.waitFor("the new search", () -> search.adapter.getCount() == 1 && add(search, "王师傅") != null);

		add(search, "王师傅").performClick();
		// The click does not open the screen at once; the application screen starts only after the
		// check answers, hence the wait.
		Host.waitFor("the application", () -> shadowOf(search).peekNextStartedActivity() != null);
		Intent apply = Host.next(search, ValiFriActivity.class).getIntent();
		assertEquals("13800000003", apply.getStringExtra("mobile"));
		assertEquals("王师傅", apply.getStringExtra("nickName"));
	}

	@Test
	public void emptyKeywordIsPromptedAndAFriendIsNotAskedFor() {
		// the seed's friends 13800000001 and 13800000002, which no test parts
		Host.login("13800000002");
		// An empty keyword sends no search; the field's hint turns into the prompt, shown in red.
		SearchUserActivity search = search("", 20);
		EditText input = (EditText) search.findViewById(R.id.et_search);
		assertEquals("请输入手机号码或昵称", input.getHint().toString());
		assertEquals(Color.RED, input.getCurrentHintTextColor());

		input.setText("张");
		input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Host.waitFor("the user", () -> add(search, "张师傅") != null);
		add(search, "张师傅").performClick();
		// the latest dialog with that text (a conflict notice of an earlier session may come first)
		Host.waitFor("the answer", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.alert_content) instanceof TextView
				&& "已经是你的好友了哦，请在通讯录中查看".equals(((TextView) ShadowDialog.getLatestDialog()
						.findViewById(R.id.alert_content)).getText().toString()));
		// An existing friend gets only the notice, with no application screen started.
		assertNull(shadowOf(search).peekNextStartedActivity());
	}
}
