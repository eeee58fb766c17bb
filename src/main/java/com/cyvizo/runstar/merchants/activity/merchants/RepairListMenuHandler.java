/*
 * Main menu callback for the repair list screen. getItems returns the main menu entries,
 * onItemSelected opens a screen chosen by position, and isSelectable returns false.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;

import com.cyvizo.runstar.merchants.activity.user.UserCenterActivity;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.chat.ChatMessageActivity;
import com.cyvizo.runstar.merchants.util.MenuData;
import com.cyvizo.runstar.merchants.util.MoreDialogPopup.MoreDialogListener;

import java.util.ArrayList;

class RepairListMenuHandler implements MoreDialogListener {
	final RepairListActivity activity;

	RepairListMenuHandler(RepairListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(CommonData d, int position) {
		Intent intent;
		// Positions 1 to 3 open DiscoveryActivity, RepairHistoryListActivity and
		// ChatMessageActivity, each with a TB extra holding a TitleBarEntity. That entity is built
		// from the selected item's string value and an empty second field. Position 4 opens
		// UserCenterActivity with no extra, and any other position does nothing.
		switch (position) {
		case 1:
			intent = new Intent();
			intent.putExtra(
					"TB",
					new TitleBarEntity(d.getStrValue(), ""));
			intent.setClass(activity, DiscoveryActivity.class);
			activity.startActivity(intent);
			break;
		case 2:
			intent = new Intent();
			intent.putExtra(
					"TB",
					new TitleBarEntity(d.getStrValue(), ""));
			intent.setClass(activity, RepairHistoryListActivity.class);
			activity.startActivity(intent);
			break;
		case 3:
			intent = new Intent();
			intent.putExtra(
					"TB",
					new TitleBarEntity(d.getStrValue(), ""));
			intent.setClass(activity, ChatMessageActivity.class);
			activity.startActivity(intent);
			break;
		case 4:
			intent = new Intent();
			intent.setClass(activity, UserCenterActivity.class);
			activity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public ArrayList<CommonData> getItems() {
		return MenuData.getMainMenuItems();
	}

	@Override
	public boolean isSelectable() {
		return false;
	}

}
