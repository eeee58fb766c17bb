/*
 * Ends the guide: it records in LocationPrefs that the first launch has happened, then opens the
 * login screen through the guide activity.
 */
package com.cyvizo.runstar.merchants.activity;

import android.view.View;

import com.cyvizo.runstar.merchants.util.LocationPrefs;

class GuidePageClickListener implements View.OnClickListener {
    final GuidePageActivity activity;

    GuidePageClickListener(GuidePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 打上已经首次进入标签
        new LocationPrefs(activity).markNotFirstIn();
        activity.openLogin();
    }
}
