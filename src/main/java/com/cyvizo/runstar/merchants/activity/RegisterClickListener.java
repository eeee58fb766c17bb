/*
 * Switches from the HTML page to LoginActivity with the boolean extra "reg" set to true. It then
 * finishes the HtmlActivity, so that activity is removed from the back stack rather than left
 * behind the login screen.
 */
package com.cyvizo.runstar.merchants.activity;

import android.content.Intent;
import android.view.View;

import com.cyvizo.runstar.merchants.activity.user.LoginActivity;

class RegisterClickListener implements View.OnClickListener {
    final HtmlActivity activity;

    RegisterClickListener(HtmlActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("reg", true);
        intent.setClass(activity, LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
