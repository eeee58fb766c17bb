/*
 * Wraps a Baidu LocationClient for one-shot positioning. start creates a client with a
 * LocationReceiver, which saves the first fix to LocationPrefs through onLocation, stops the
 * client, and forwards fixes and failures to the optional LocationCallback. checkOfflineMap later
 * reads the stored city code and name and offers to download that city's offline map when none is
 * present. firstFix, listener and context are package-private so that LocationReceiver and
 * OfflineMapPrompt can reach them.
 */
package com.cyvizo.runstar.merchants.service;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.cyvizo.runstar.merchants.activity.map.OfflineMapManager;
import com.cyvizo.runstar.merchants.util.LocationPrefs;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.view.dialog.ConfirmDialog;

public class LocationHelper implements MKOfflineMapListener {
    private LocationClient locationClient = null;
    private static final String TAG = LocationHelper.class.getName();
    /**
     * Set to false by the receiver on the first fix; start does not reset it, so a restarted
     * helper forwards new fixes to the listener without saving them again.
     */
    boolean firstFix = true;
    Context context;
    LocationPrefs locationStore;

    public LocationHelper(Context context) {
        this.context = context;
        locationStore = new LocationPrefs(context);
    }

    /**
     * Does nothing when no listener is set; it is called when registration fails and when a null
     * fix arrives.
     */
    void notifyFailure() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    public void start() {
        // Stops any earlier client so that restarting does not leave two clients running.
        if (locationClient != null) {
            locationClient.stop();
        }
        locationClient = new LocationClient(this.context);
        try {
            LocationReceiver receiver = new LocationReceiver(this);
            locationClient.registerLocationListener(receiver);
        } catch (Exception ex) {
            // If registering the receiver throws, the failure is reported, but the client is still
            // configured and started below.
            notifyFailure();
        }
        /*
         * Location Client option 参数
         */
        LocationClientOption option = new LocationClientOption();
        // 需要地址信息
        option.setIsNeedAddress(true);
        // 坐标系
        option.setCoorType("bd09ll");
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    public void stop() {
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    /**
     * Saves the fix for later readers such as checkOfflineMap, storing the location as
     * "latitude,longitude", for example "39.9,116.4".
     */
    void onLocation(BDLocation bdLocation) {
        String cityCode = bdLocation.getCityCode();
        String addr = bdLocation.getAddrStr();
        String provence = bdLocation.getProvince();
        locationStore.setCity(bdLocation.getCity());
        locationStore.setAddress(addr);
        locationStore.setCityCode(cityCode);
        locationStore.setProvince(provence);
        locationStore.setDistrict(bdLocation.getDistrict());
        locationStore.setRadius(bdLocation.getRadius());
        locationStore.setLocation(bdLocation.getLatitude() + "," + bdLocation.getLongitude());
        Logger.error(TAG, "BDLocation saveInfo-->" + bdLocation.getCity());
        Logger.error(TAG, "BDLocation saveInfo-->" + bdLocation.getDistrict());
        Logger.error(TAG, "BDLocation saveInfo-->" + addr);
        Logger.error(TAG, "BDLocation saveInfo-->" + bdLocation.getLatitude() + "," + bdLocation.getLongitude());
        Logger.error(TAG, "bdLocation saveInfo-->" + bdLocation.getCityCode());
    }

    @Override
    public void onGetOfflineMapState(int type, int state) {


    }

    /**
     * Needs a city code and a city name saved by an earlier fix; if either is empty, it returns
     * without a prompt.
     */
    public void checkOfflineMap() {
        String cityId = locationStore.getCityCode();
        String cityName = locationStore.getCity();
        if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
            return;
        }
        OfflineMapManager manager = OfflineMapManager.getInstance(context);
        manager.setOfflineMapListener(this);
        // A city that already has a downloaded offline map gets no prompt.
        if (manager.hasOfflineMap(cityId)) {
            return;
        }
        // context must be an Activity here, because OfflineMapPrompt casts it to open the map
        // manager. setCancelable(false) makes the user pick one of the two buttons.
        ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.
                setDialogType(3).
                setCancelText("下次再说").
                setConfirmText("确定").
                setTitleText("").
                setMessageText("您是否要下载, " + cityName + " 离线地图？").setCancelable(false);
        dialog.setOnConfirmListener(new OfflineMapPrompt(this, cityId, cityName));
        dialog.show();


    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    LocationCallback listener;

    /**
     * Callers get onLocation for each non-null fix, and onFailure when registration fails or a
     * null fix arrives.
     */
    public interface LocationCallback {
        void onLocation(BDLocation bdLocation);

        void onFailure();
    }
}
