/*
 * Builds and starts intents for the image pager, login, repair list and chat screens. The login
 * helpers pass loginType, and optionally a class name, as extras to LoginActivity, and
 * loginIfNeeded treats CoreService.running as the signed-in test. The chat builders return the
 * intent instead of starting it, so the caller decides how to launch ChatPannel.
 */
package com.cyvizo.runstar.merchants.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvizo.runstar.merchants.activity.ImagePagerActivity;
import com.cyvizo.runstar.merchants.activity.merchants.RepairListActivity;
import com.cyvizo.runstar.merchants.activity.user.LoginActivity;
import com.cyvizo.runstar.merchants.chat.ChatPannel;
import com.cyvizo.runstar.merchants.im.entity.ChatMsg;
import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.im.service.CoreService;

import java.util.ArrayList;

/**
 * intent的做所有关于打开的动作的封装
 */
public class IntentHelper {
	
	public static final String serviceClassName = "com.cyvizo.runstar.merchants.service.NetworkStateService";
	
	public static void openImagePager(Context context, ArrayList<String> images, int position, boolean isLocal) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putStringArrayList("IMAGES_URLS", images);
		// The position is sent as a string, so 3 arrives as "3", not as an int.
		bundle.putString("IMAGES_POSITION", position + "");
		bundle.putBoolean("IMAGE_LOCAL", isLocal);
		intent.putExtras(bundle);
		intent.setClass(context, ImagePagerActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Returns true while CoreService is running. Otherwise it returns false, and only when
	 * needFinish is set does it open login with className and finish this activity.
	 */
	public static boolean loginIfNeeded(Activity activity, int loginType, String className, boolean needFinish) {
		if (!CoreService.running) {
			if (needFinish) {
				openLoginWithClass(activity, loginType, className);
				activity.finish();
			}
			return false;
		} else {
			return true;
		}
	}
	/**
	 * Finishes the current activity after starting login, so Back does not return to it.
	 */
	public static void openLogin(Activity activity){
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		activity.startActivity(intent);
		activity.finish();
	}
	
	public static void openLoginRequest(Activity activity) {
		openLoginForType(activity, 101);
	}
	
	/**
	 * Passes only loginType as an extra and adds NEW_TASK.
	 */
	public static void openLoginWithType(Activity activity, int loginType, int type) {
	    Intent intent = new Intent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("loginType", loginType);
	    intent.setClass(activity, LoginActivity.class);
	    activity.startActivity(intent);
	}
	
	/**
	 * Forwards with 101 as the type argument.
	 */
	public static void openLoginForType(Activity activity,int loginType){
		openLoginWithType(activity, loginType, 101);
	}
	public static void openLoginWithClass(Activity activity, int loginType, String name) {
	    Intent intent = new Intent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.putExtra("className", name);
	    intent.putExtra("loginType", loginType);
	    intent.setClass(activity, LoginActivity.class);
	    activity.startActivity(intent);
	}
	
	/**
	 * NEW_TASK lets this start from a non-Activity context.
	 */
	public static void openRepairList(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, RepairListActivity.class);
		context.startActivity(intent);
	}
	
	/**
	 * Addresses the chat to the sender: toUser is the message's from address, and the view type,
	 * chat type and sender nick are added alongside.
	 */
	public static Intent buildChatIntentForMsg(Context context,ChatMsg msg) {
		Bundle bundle = new Bundle();
		bundle.putInt("IMsgViewType", msg.getMsgViewType());
		bundle.putString("toUser", msg.getFrom());
		bundle.putInt("IMsgType", msg.getChatType());
		bundle.putString("nick", msg.getFromNick());
		Intent intent = new Intent(context,ChatPannel.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * The roster version sets only toUser, from the contact's jid, and nick, from its name.
	 */
	public static Intent buildChatIntentForRoster(Context context,MyRoster roster) {
		Bundle bundle = new Bundle();
		bundle.putString("toUser", roster.getJid());
		bundle.putString("nick", roster.getName());
		Intent intent = new Intent(context,ChatPannel.class);
		intent.putExtras(bundle);
		return intent;
	}
}
