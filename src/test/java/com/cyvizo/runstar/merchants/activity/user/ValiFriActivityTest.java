/*
 * Drives the friend-request screen from both sides. One test logs in as one account, types the
 * request text and submits it. It then logs in as the other account and finds the request, with
 * that text, in NewFriListActivity. The other test checks that an empty text stops on the screen
 * and that a request to oneself is refused with a toast while the screen stays open. Host.logOut
 * runs after each test so one test's login does not carry into the next.
 */
package com.cyvizo.runstar.merchants.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The friend application (action 901) against stubs/serve, seen in the other account's 906 list. */
@RunWith(RobolectricTestRunner.class)
public class ValiFriActivityTest {
	/**
	 * The two test accounts; each test logs in as one of them and addresses the other, or itself.
	 */
	private static final String WANG = "13800000003", ZHAO = "13800000004";

	@After
	public void logOut() {
		Host.logOut();
	}

	/** The application screen for {@code mobile}, as SearchUserActivity opens it. */
	private static ValiFriActivity open(String mobile, String nickName) {
		// The extras are the target's mobile, its nickname and a title bar entity; setup() takes
		// the activity through create, start and resume so its views exist.
		Intent intent = new Intent(Host.app(), ValiFriActivity.class).putExtra("mobile", mobile)
				.putExtra("nickName", nickName).putExtra("TB", new TitleBarEntity("添加好友", "", -1));
		return Robolectric.buildActivity(ValiFriActivity.class, intent).setup().get();
	}

	@Test
	public void applicationOfThirtyCharactersReachesTheOthersRequests() {
		Host.login(ZHAO);
		ValiFriActivity vali = open(WANG, "王师傅");
		EditText text = (EditText) vali.findViewById(R.id.et_content);
		// The prefix is ten characters, so forty are typed; the assertion shows the field keeps
		// only the first thirty and drops the uppercase block.
		text.setText("赵先生申请加为好友，" + "1234567890" + "abcdefghij" + "ABCDEFGHIJ");
		assertEquals("赵先生申请加为好友，1234567890abcdefghij", text.getText().toString());
		vali.findViewById(R.id.btn_submit).performClick();
		// Submitting does not finish at once; the screen finishing is the sign the request went
		// through, and only then are the toast and RESULT_OK checked.
		Host.waitFor("the application", vali::isFinishing);
		assertEquals("申请已提交成功，等待对方验证！", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(vali).getResultCode());

		// After switching accounts the rows load later, so the wait polls until a row for ZHAO
		// with an agree button exists.
		Host.login(WANG);
		NewFriListActivity requests = Robolectric.buildActivity(NewFriListActivity.class).setup().get();
		ListView rows = (ListView) requests.findViewById(R.id.listView);
		Host.waitFor("the request", () -> Host.row(rows, R.id.btn_agree, ZHAO) != null);
		TextView said = (TextView) Host.row(rows, R.id.btn_agree, ZHAO).findViewById(R.id.chat_contacts_pannel_lastmsg);
		// The row shows the thirty kept characters behind a fixed label.
		assertEquals("验证信息：赵先生申请加为好友，1234567890abcdefghij", said.getText().toString());
	}

	@Test
	public void emptyTextSendsNothingAndARefusalKeepsTheScreen() {
		Host.login(ZHAO);
		// The screen is opened for the logged-in account's own number, so once text is given the
		// submit reaches the self-add refusal.
		ValiFriActivity vali = open(ZHAO, "赵先生");
		EditText text = (EditText) vali.findViewById(R.id.et_content);
		text.setText("");
		vali.findViewById(R.id.btn_submit).performClick();
		Host.waitFor("idle", () -> true);
		assertEquals(Color.RED, text.getCurrentHintTextColor());
		assertNull(ShadowToast.getLatestToast());

		text.setText("我是赵先生");
		vali.findViewById(R.id.btn_submit).performClick();
		Host.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null);
		assertEquals("不能添加自己为好友", ShadowToast.getTextOfLatestToast());
		// The refusal leaves the screen open, so the user can change the text.
		assertFalse(vali.isFinishing());
	}
}
