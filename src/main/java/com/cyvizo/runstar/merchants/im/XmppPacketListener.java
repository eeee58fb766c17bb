/*
 * Smack packet listener that turns incoming XMPP packets into broadcasts addressed to this app's
 * own package. Presence packets become sticky broadcasts carrying a MyRoster stored under the
 * action string. Chat messages and valid group messages become a ChatMsg that is broadcast and
 * then saved through the IM manager. Messages from the server's own address are marked as system
 * messages. Messages from the user currently in chat are marked read and sent on the in-chat
 * action instead of the notification action. Both the manager and CoreService come from the
 * XmppManager passed to the constructor.
 */
package com.cyvizo.runstar.merchants.im;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.im.util.DateUtil;
import com.cyvizo.runstar.merchants.im.util.IdParser;
import com.cyvizo.runstar.merchants.im.util.ImLogger;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.im.service.CoreService;
import com.cyvizo.runstar.merchants.im.service.ServiceIntents;
import com.cyvizo.runstar.merchants.util.Logger;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.DelayInformation;

/**
 * Listens for incoming XMPP packets: chat messages are broadcast and saved,
 * presence packets are broadcast as roster changes.
 */
public class XmppPacketListener implements PacketListener {

	private static final String TAG = XmppPacketListener.class.getName();
	/**核心Im服务**/
	private CoreService coreService;
	/**Xmpp连接组件**/
	private final XmppManager manager;

	public XmppPacketListener(XmppManager xmppManager) {
		super();
		this.manager = xmppManager;
		if (coreService == null) {
			this.coreService = xmppManager.getCoreService();
		}
	}

	@Override
	public void processPacket(Packet inPacket) {
		ImLogger.log(TAG, "begin  paramPacketLinstener: " + inPacket.toXML(),	null);
		if (inPacket instanceof Presence) {
			handlePresence(inPacket);
		} else if (inPacket instanceof Message) {
			Message message = (Message) inPacket;
			
			// A message delivered late carries a "jabber:x:delay" extension, and its stamp becomes
			// the message date; otherwise the current time is used.
			DelayInformation inf = (DelayInformation) message.getExtension("x","jabber:x:delay");
			String date = null;
			// 如果是历史消息
			if (inf != null)
				date = DateUtil.formatDate(inf.getStamp());
			else
				date = DateUtil.getCurrentDate();

			StringBuffer stringBufferMsg = new StringBuffer();
			Log.d(TAG, "stringBufferMsg:" + stringBufferMsg.toString(), null);
			stringBufferMsg.append(message.getBody());
			String fromJid = message.getFrom().toString();
			String toJid = null;
			String nickName = (String) message.getProperty("nickname");
			toJid = message.getTo().toString();
			int fromId = IdParser.parseId(fromJid);
			String serverName = manager.getServerName();
			// 消息类型
			Message.Type messageType = message.getType();
			// 消息分类
			int type;

			// Chat messages need a body, and group messages must pass ChatUtil's check. Any other
			// type, or a chat without a body, returns here before anything is broadcast or saved.
			if (messageType == Message.Type.chat && message.getBody() != null) {
				type = 0;
			} else if (messageType == Message.Type.groupchat && ChatUtil.isValidGroupMessage(message)) {
				type = 1;
			} else {
				return;
			}
			
			// This compares the full sender address with the server name, so a message from
			// exactly the server becomes type 2 whether it arrived as chat or group chat.
			if (fromJid.equals(serverName)) {
				type = 2;
			}

			Intent localIntent = new Intent();
			Bundle localBundle = new Bundle();
			ChatMsg chatMessage = new ChatMsg();
			chatMessage.setFrom(fromJid);
			chatMessage.setId(fromId);
			chatMessage.setHasReaded(0);
			chatMessage.setFromNick((nickName == null ? fromJid : nickName));
			chatMessage.setDate(date);
			// 0表示接收好友的。
			chatMessage.setMsgViewType(0);
			chatMessage.setChatType(type);

			if (fromJid.equals(serverName)) {
				chatMessage.setText(stringBufferMsg.insert(0, "系统消息  ")
						.toString());
				localIntent.setAction(ServiceIntents.NOTIFICATION_RECEIVE_ACTION);
			} else {
				chatMessage.setTo(toJid);
				chatMessage.setText(stringBufferMsg.toString());
				// 这里判断是否为当前聊天的人。
				String fromBareJid = fromJid.split("/")[0];
				String chatUser = coreService.getCurrentUser();
				ImLogger.print("是否相等:"+fromBareJid+"-------------"+chatUser);
				Logger.debug(TAG,"((((((((((((((((((("+ServiceIntents.MESSAGE_RECEIVE_ACTION);
				// The sender address is cut at "/", so "alice@host/phone" is compared as
				// "alice@host". A match means the conversation is open: the message is marked read
				// and goes out on MESSAGE_RECEIVE_ACTION. Otherwise it stays unread and goes out
				// on the notification action that ChatBaseFragment listens for.
				if ((chatUser != null) && (fromBareJid.equals(chatUser))) {
					chatMessage.setHasReaded(1);
					localIntent.setAction(ServiceIntents.MESSAGE_RECEIVE_ACTION);
				} else {
					// 无关的消息
					localIntent.setAction(ServiceIntents.NOTIFICATION_RECEIVE_ACTION);
				}
			}

			// 传值
			localBundle.putParcelable("message", chatMessage);
			localIntent.putExtras(localBundle);
			// Setting the package restricts delivery to receivers inside this app.
			localIntent.setPackage(coreService.getPackageName());
			coreService.sendBroadcast(localIntent);
			// Saved after the broadcast, with the read flag already decided above.
			coreService.getImManager().saveChatMessage(chatMessage);
		}
	}

	private void handlePresence(Packet inPacket) {

		Presence.Type pType = ((Presence) inPacket).getType();
		Intent broadintent = new Intent();
		MyRoster roster = new MyRoster();
		ImLogger.log(TAG, "pType:" + pType.toString(),	null);

		// Only subscribe, subscribed and unsubscribed choose an action. Other presence types, such
		// as available or unavailable, fall through with no action chosen and are still broadcast.
		String action = "";
		switch (pType) {
		case subscribe:
			action = (ServiceIntents.PRESENCE_ADD_ACTION);
			break;
		case subscribed:
			action = (ServiceIntents.PRESENCE_ADDED_ACTION);
			break;
		case unsubscribed:
			action = ServiceIntents.ROSTER_PRESENCE_DELETE_ACTION;
			break;
		default:
			break;
		}

		broadintent.setAction(action);
		roster.setJid(inPacket.getFrom());
		// The packet's toString text is stored as the roster's on/offline value.
		roster.setOnoffline(inPacket.toString());
		Bundle bundle = new Bundle();
		bundle.putParcelable(action, roster);
		broadintent.putExtras(bundle);
		broadintent.setPackage(coreService.getPackageName());

		// Being sticky, the last intent for each action is also delivered to receivers registered
		// later, such as a ChatBaseFragment opened after the request arrived.
		coreService.sendStickyBroadcast(broadintent);
	}
}
