/*
 * On click, builds and shows a ConfirmDialog of type 4 over the main activity. It has a fixed
 * title, fixed text and the bg_login drawable as its custom image; nothing is returned or stored.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.View;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.view.dialog.ConfirmDialog;

class MainDialogClickListener implements View.OnClickListener {
    final MainActivity activity;

    MainDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new ConfirmDialog(activity, 4)
                .setTitleText("Sweet!")
                .setContentText("Here's a custom image.")
                .setCustomImage(R.drawable.bg_login)
                .show();
    }
}
