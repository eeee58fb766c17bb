package com.cyvizo.runstar.merchants.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * Dialog button handler that broadcasts the "com.cyvizo.runstar.merchants.confict" action. The
 * action string must match its receiver's filter exactly.
 */
class ConflictClickListener implements DialogInterface.OnClickListener {
    final BaseActivity.ChatLocMessageReceiver receiver;
    final Context context;

    ConflictClickListener(BaseActivity.ChatLocMessageReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setAction("com.cyvizo.runstar.merchants.confict");
        context.sendBroadcast(intent);
    }
}
