/*
 * Acts on the chosen entry of a message's option dialog. The dialog is dismissed first, then the
 * text is copied or the message is removed from the store and from the list. The message's
 * database id and list position are captured when the dialog is built, and the row is removed by
 * that saved position.
 */
package com.cyvizo.runstar.merchants.chat;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.cyvizo.runstar.merchants.im.db.ChatMessageStore;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.ToastHelper;

/**
 * Handles the option list of a chat message dialog. Option 0 copies the text; option 1 deletes
 * the message.
 */
class MessageOptionClickListener implements AdapterView.OnItemClickListener {

    final ChatAdapter adapter;

    final AlertDialog dialog;

    final String text;

    /**
     * Database id of the message; a value of 0 blocks deletion and shows a busy toast instead.
     */
    final int msgId;

    /**
     * Index of the message in the adapter's list, not the option index that onItemClick receives
     * under the same name.
     */
    final int position;


    MessageOptionClickListener(ChatAdapter adapter, AlertDialog dialog, String text, int msgId, int position) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.text = text;
        this.msgId = msgId;
        this.position = position;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        dialog.dismiss();
        switch (position) {
            case 0:
                AppUtils.copyToClipboard(adapter.context, text);
                break;
            case 1:
                ChatMessageStore m = new ChatMessageStore(adapter.context);
                if(msgId == 0){
                    ToastHelper toast = new ToastHelper(adapter.context);
                    toast.showToast("系统繁忙，请稍稍再试试看");
                } else {
                    int result = m.delete(msgId);
                    // The row is removed only when the store reports exactly one deleted record;
                    // any other count leaves the list unchanged.
                    if (result == 1) {
                        // this.position is needed here because the parameter named position is the
                        // option index, which is 1 in this case.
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
