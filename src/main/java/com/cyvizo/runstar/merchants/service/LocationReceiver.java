/*
 * Receives Baidu location callbacks for a LocationHelper. The first non-null fix is saved and
 * stops the client, every non-null fix goes to the helper's listener, and a null fix stops
 * positioning and reports failure.
 */
package com.cyvizo.runstar.merchants.service;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

class LocationReceiver implements BDLocationListener {
    final LocationHelper helper;

    LocationReceiver(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation != null) {
            if (helper.firstFix) {
                helper.firstFix = false;
                helper.onLocation(bdLocation);
                helper.stop();
            }
            if (helper.listener != null) {
                helper.listener.onLocation(bdLocation);
            }
        } else {
            helper.stop();
            helper.notifyFailure();
        }
    }
}
