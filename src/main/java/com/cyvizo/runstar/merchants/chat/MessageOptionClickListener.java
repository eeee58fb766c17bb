package com.cyvizo.runstar.merchants.chat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyvizo.runstar.merchants.im.db.ChatMessageStore;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.ToastHelper;

/**
 * Handles the option list of a chat message dialog. Option 0 copies friendJid; option 1 deletes
 * the message.
 */
class MessageOptionClickListener implements AdapterView.OnItemClickListener {

    final ChatAdapter adapter;

    final AlertDialog dialog;

    final String friendJid;

    final int messageStatus;

    /**
     * This is the row in the message list, not the option index passed to onItemClick.
     */
    final int position;


    MessageOptionClickListener(ChatAdapter adapter, AlertDialog dialog, String friendJid, int messageStatus, int position) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.friendJid = friendJid;
        this.messageStatus = messageStatus;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Closes the dialog first, so it is gone whichever option runs.
        dialog.dismiss();
        switch (position) {
            case 0:
                AppUtils.copyToClipboard(adapter.context, friendJid);
                break;
            case 1:
                ChatMessageStore m = new ChatMessageStore(adapter.context);
                // A zero value cannot be used for deletion, so the user is asked to retry.
                if(messageStatus == 0){
                    ToastHelper toast = new ToastHelper(adapter.context);
                    toast.showToast("系统繁忙，请稍稍再试试看");
                } else {
                    int result = m.delete(messageStatus);
                    // The list row is removed only when exactly one database row was deleted.
                    if (result == 1) {
                        adapter.getMsgs().remove(this.position);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }
}
