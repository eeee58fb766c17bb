/*
 * Forwards a click on a message view to the adapter's delete listener, passing the ChatMsg stored
 * as the view's tag. When no listener is set, the click does nothing.
 */
package com.cyvizo.runstar.merchants.chat;

import android.view.View;

import com.cyvizo.runstar.merchants.im.entity.ChatMsg;

class MessageClickListener implements View.OnClickListener {
    final ChatMessageActivity.ChatMessageAdapter adapter;

    MessageClickListener(ChatMessageActivity.ChatMessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // The tag must hold a ChatMsg, or this cast throws.
        ChatMsg msg = (ChatMsg) view.getTag();
        if (adapter.deleteListener != null) {
            adapter.deleteListener.onDeleteRequested(msg);
        }
    }
}
