/*
 * Checks the user card UserInfoDetailActivity against the stub server. WANG and ZHAO are first
 * made friends, by WANG applying and ZHAO agreeing on the requests screen. The card is then opened
 * with the same extras ChatPannel uses, and its nickname, masked mobile, email, avatar and
 * selected specialities are checked. Finally the card's one button is used to delete the friend,
 * confirmed in a dialog, after which it turns into an add button that opens the application
 * screen. The delete leaves the accounts unconnected again.
 */
package com.cyvizo.runstar.merchants.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.Host;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.user.NewFriListActivity;
import com.cyvizo.runstar.merchants.activity.user.ValiFriActivity;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The user card (UserExService, actions 907, 904) against stubs/serve. Leaves 13800000003 and
 * 13800000004 no friends, as it found them.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoDetailActivityTest {
	/**
	 * Two seed accounts that the test makes friends and then parts again.
	 */
	private static final String WANG = "13800000003", ZHAO = "13800000004";

	/**
	 * Logs out after each test so the next one starts with no account.
	 */
	@After
	public void logOut() {
		Host.logOut();
	}

	@Test
	public void cardShowsTheUserAndItsButtonFollowsTheFriendship() {
		// WANG applies to ZHAO and ZHAO agrees, so the card opens on an existing friendship.
		Host.login(WANG);
		Host.apply(ZHAO, "赵先生");
		Host.login(ZHAO);
		ListView requests = (ListView) Robolectric.buildActivity(NewFriListActivity.class).setup().get().findViewById(R.id.listView);
		Host.waitFor("the request", () -> Host.row(requests, R.id.btn_agree, WANG) != null);
		Host.row(requests, R.id.btn_agree, WANG).findViewById(R.id.btn_agree).performClick();
		Host.waitFor("the agreement", () -> Host.row(requests, R.id.btn_agree, WANG) == null);

		// as ChatPannel's title button opens it
		Intent intent = new Intent(Host.app(), UserInfoDetailActivity.class).putExtra("mobile", WANG)
				.putExtra("TB", new TitleBarEntity("王师傅", "", -1));
		// The card loads user details and the friendship state asynchronously, so the views are
		// read only after the wait below.
		UserInfoDetailActivity card = Robolectric.buildActivity(UserInfoDetailActivity.class, intent).setup().get();
		TextView nick = (TextView) card.findViewById(R.id.tv_nick);
		Button button = (Button) card.findViewById(R.id.btn_add_fri);
		ImageView avatar = (ImageView) card.findViewById(R.id.iv_header);
		// Three loads must all finish: the nickname, the button switched to delete for a friend,
		// and the avatar drawn through the rounded displayer.
		Host.waitFor("the card", () -> nick.getText().length() > 0 && "删除好友".equals(button.getText().toString())
				&& avatar.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable);
		assertEquals("昵称:王师傅", nick.getText().toString());
		// The card masks the middle of the mobile number: 13800000003 becomes 138****0003.
		assertEquals("138****0003", ((TextView) card.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("邮件:wang@example.com", ((TextView) card.findViewById(R.id.tv_email)).getText().toString());
		GridView specialities = (GridView) card.findViewById(R.id.speGridView);
		StringBuilder selected = new StringBuilder();
		// Each selected speciality is appended with a trailing space, so the expected string ends
		// in a space.
		for (int i = 0; i < specialities.getChildCount(); i++) {
			TextView tag = (TextView) specialities.getChildAt(i).findViewById(R.id.toggle_button);
			selected.append(tag.isSelected() ? tag.getText() + " " : "");
		}
		assertEquals("水电维修 门窗维修 ", selected.toString());

		button.performClick();
		// The delete goes through a confirmation dialog; only the yes button removes the friend.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_yes).performClick();
		Host.waitFor("the add button", () -> "添加到通讯录".equals(button.getText().toString()));
		button.performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(ValiFriActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(WANG, next.getStringExtra("mobile"));
		assertEquals("王师傅", next.getStringExtra("nickName"));
		// Returning RESULT_OK from the application screen disables the button, so a second
		// application cannot be sent from this card.
		shadowOf(card).receiveResult(next, Activity.RESULT_OK, null);
		assertFalse(button.isEnabled());
	}
}
