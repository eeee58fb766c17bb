/*
 * Menu callback for one contact in the repair list. getItems supplies the call menu entries,
 * onItemSelected acts on the chosen position with the captured jid and nickName, and isSelectable
 * returns false.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;

import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.im.entity.MyRoster;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.IntentHelper;
import com.cyvizo.runstar.merchants.util.MenuData;
import com.cyvizo.runstar.merchants.util.MoreDialogPopup.MoreDialogListener;

import java.util.ArrayList;

class RepairListMoreMenuListener implements MoreDialogListener {
	final RepairListActivity.RepairListAdapter adapter;
	final String jid;
	final String nickName;

	RepairListMoreMenuListener(
			RepairListActivity.RepairListAdapter adapter, String jid,
			String nickName) {
		this.adapter = adapter;
		this.jid = jid;
		this.nickName = nickName;
	}

	@Override
	public void onItemSelected(CommonData d, int position) {
		// Position 1 dials through AppUtils.callPhone with jid. Position 2 builds a roster entry
		// from nickName and jid and starts a chat with it. Other positions are ignored.
		switch (position) {
		case 1:
			AppUtils.callPhone(adapter.activity, jid);
			break;
		case 2:
			MyRoster r = new MyRoster();
			r.setName(nickName);
			r.setJid(jid);
			Intent intent = IntentHelper.buildChatIntentForRoster(
					adapter.activity, r);
			adapter.activity.startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	public ArrayList<CommonData> getItems() {
		return MenuData.getCallMenuItems();
	}

	@Override
	public boolean isSelectable() {
		return false;
	}
}
