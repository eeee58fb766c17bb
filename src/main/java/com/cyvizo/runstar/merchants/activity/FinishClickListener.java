/*
 * Dialog button handler that finishes the activity behind a BaseActivityHandler; the handler
 * attaches it to the confirm dialog for message type 4.
 */
package com.cyvizo.runstar.merchants.activity;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final BaseActivityHandler handler;

    FinishClickListener(BaseActivityHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.helper.getActivity().finish();
    }
}
