package com.cyvizo.runstar.merchants.im.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ChatMsg and the roster entities travel in broadcasts, so they must come back whole from a Parcel. */
@RunWith(RobolectricTestRunner.class)
public class EntityParcelTest {

	private static <T> T throughParcel(Parcelable value, Parcelable.Creator<T> creator) {
		Parcel parcel = Parcel.obtain();
		try {
			value.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			parcel.recycle();
		}
	}

	@Test
	public void chatMsgKeepsEveryFieldAndItsReadMark() {
		ChatMsg msg = new ChatMsg();
		msg.setId(7);
		msg.setFrom("13800000004@im-server.example/res");
		msg.setTo("13800000003@im-server.example");
		msg.setFromNick("赵先生");
		msg.setText("content:PicUri/http://127.0.0.1:8080/api/files/a.jpg?name=a.jpg");
		msg.setDate("2025-05-01 10:00:00");
		msg.setMsgViewType(1);
		msg.setChatType(2);
		msg.setHasReaded(1);

		ChatMsg back = throughParcel(msg, ChatMsg.CREATOR);
		assertEquals("7 " + msg.getFrom() + " " + msg.getTo() + " 赵先生 " + msg.getText() + " " + msg.getDate() + " 1 2",
				back.getId() + " " + back.getFrom() + " " + back.getTo() + " " + back.getFromNick() + " " + back.getText()
						+ " " + back.getDate() + " " + back.getMsgViewType() + " " + back.getChatType());
		assertTrue(back.getHasReaded());
		msg.setHasReaded(0);
		assertFalse(throughParcel(msg, ChatMsg.CREATOR).getHasReaded());
	}

	@Test
	public void rostersKeepTheirListsAndEntries() {
		MyRoster friend = new MyRoster();
		friend.setJid("13800000001@im-server.example");
		friend.setName("张师傅");
		friend.setMood("忙");
		friend.setRosterType("both");
		friend.setOnoffline("available");
		MyRoster pending = new MyRoster();
		pending.setJid("13800000002@im-server.example");
		pending.setRosterType("to");
		MyRostersAll all = new MyRostersAll();
		all.setChildList(new ArrayList<MyRoster>(java.util.Arrays.asList(friend)));
		all.setTodoList(new ArrayList<MyRoster>(java.util.Arrays.asList(pending)));

		MyRostersAll back = throughParcel(all, MyRostersAll.CREATOR);
		MyRoster f = back.getChildList().get(0);
		assertEquals(friend.getJid() + " 张师傅 忙 both available",
				f.getJid() + " " + f.getName() + " " + f.getMood() + " " + f.getRosterType() + " " + f.getOnoffline());
		assertEquals(pending.getJid() + " to", back.getTodoList().get(0).getJid() + " " + back.getTodoList().get(0).getRosterType());
	}
}
