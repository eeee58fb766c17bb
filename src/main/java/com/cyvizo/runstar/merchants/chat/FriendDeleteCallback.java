/*
 * Supplies the friend-row menu and, when item 1 is chosen, asks for confirmation before deleting
 * that friend. It keeps the activity, the row position and the friend's JSON so that the dialog's
 * confirm and cancel listeners can act on them later. Confirm records the position and sends the
 * delete request, and cancel clears the selection.
 */
package com.cyvizo.runstar.merchants.chat;

import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.MenuData;
import com.cyvizo.runstar.merchants.util.MoreDialogPopup;

import java.util.ArrayList;

import org.json.JSONObject;

class FriendDeleteCallback implements MoreDialogPopup.MoreDialogListener {
    final ChatMessageActivity activity;

    final int position;

    final JSONObject friend;

    FriendDeleteCallback(ChatMessageActivity activity, int position, JSONObject friend) {
        this.activity = activity;
        this.position = position;
        this.friend = friend;
    }

    @Override
    public ArrayList<CommonData> getItems() {
        return MenuData.getDeleteFriendItems();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }


    /**
     * The position parameter is the menu item index and hides the field of the same name; only
     * index 1 opens the dialog.
     */
    @Override
    public void onItemSelected(CommonData item, int position) {
        if (position == 1) {
            AppUtils.showAlertDialog(activity,
                    "删除好友", "同时将我从对方联系人列表中删除", "确定", "取消",
                    new FriendDeleteConfirmListener(this),
                    new FriendDeleteCancelListener(this),
                    false).show();
        }
    }
}
