/*
 * Opens the system wireless settings screen, started from the helper's activity, when the attached
 * view is clicked.
 */
package com.cyvizo.runstar.merchants.activity;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class WirelessSettingsClickListener implements View.OnClickListener {
    final BaseContextHelper helper;

    WirelessSettingsClickListener(BaseContextHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        helper.activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
