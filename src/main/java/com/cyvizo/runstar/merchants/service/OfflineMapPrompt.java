/*
 * Handles the confirm button of the offline map dialog: it opens OfflineMapManagerActivity for the
 * chosen city with "cityID" and "cityName" extras and request code 100, then closes the dialog.
 */
package com.cyvizo.runstar.merchants.service;

import android.app.Activity;
import android.content.Intent;

import com.cyvizo.runstar.merchants.activity.map.OfflineMapManagerActivity;
import com.cyvizo.runstar.merchants.view.dialog.ConfirmDialog;

class OfflineMapPrompt implements ConfirmDialog.ConfirmDialogListener {
    final String cityName;
    final String cityId;
    final LocationHelper helper;

    OfflineMapPrompt(LocationHelper helper, String cityId, String cityName) {
        this.helper = helper;
        this.cityId = cityId;
        this.cityName = cityName;
    }

    @Override
    public void onConfirm(ConfirmDialog dialog) {
        Intent intent = new Intent();
        intent.putExtra("cityID", cityId);
        intent.putExtra("cityName", cityName);
        // helper.context must be an Activity, because it is cast below to start the screen for a
        // result.
        intent.setClass(helper.context, OfflineMapManagerActivity.class);
        ((Activity) helper.context).startActivityForResult(intent, 100);
        dialog.dismiss();
    }
}
