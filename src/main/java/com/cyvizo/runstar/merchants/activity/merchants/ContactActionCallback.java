/*
 * Shows the call menu for one contact and acts on the row the user picks. Position 1 passes the
 * stored jid to AppUtils.callPhone through the adapter's activity. Position 2 builds a roster
 * entry from the nickname and jid and starts a chat screen for it. Any other position does
 * nothing.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;

import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.IntentHelper;
import com.cyvizo.runstar.merchants.util.MenuData;
import com.cyvizo.runstar.merchants.util.MoreDialogPopup;

import java.util.ArrayList;

class ContactActionCallback implements MoreDialogPopup.MoreDialogListener {
	
	final String jid;
	final String nickname;
	final RepairHistoryListActivity.RepairHistoryAdapter adapter;
	
	ContactActionCallback(RepairHistoryListActivity.RepairHistoryAdapter adapter, String jid, String nickname) {
		this.adapter = adapter;
		this.jid = jid;
		this.nickname = nickname;
	}
	
	@Override
	public ArrayList<CommonData> getItems() {
		return MenuData.getCallMenuItems();
	}
	
	@Override
	public boolean isSelectable() {
		return false;
	}
	
	@Override
	public void onItemSelected(CommonData item, int pos) {
		// The raw position is matched, so the order of items in getCallMenuItems decides which
		// action runs.
		switch (pos) {
		case 1:
			AppUtils.callPhone(this.adapter.activity, this.jid);
			break;
		case 2:
			MyRoster entry = new MyRoster();
			entry.setName(this.nickname);
			entry.setJid(jid);
			Intent intent = IntentHelper.buildChatIntentForRoster(this.adapter.activity, entry);
			this.adapter.activity.startActivity(intent);
			break;
		}
		
	}
}
