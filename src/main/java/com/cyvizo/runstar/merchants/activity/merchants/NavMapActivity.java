/*
 * Shows one repair location on a full-screen map. onCreate reads the report's JSON string from the
 * "jsonObject" intent extra. initContentViews parses its coordinate, address and repairID, adds
 * one marker to NearMapView and focuses on it with its info window open. The pause, resume and
 * destroy lifecycle steps are forwarded to NearMapView.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.util.InputParsers;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图显示页
 */
public class NavMapActivity extends BaseActivity {
    private NearMapView nearMapView;
    private String json = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.contextHelper.titleBarEntity = new TitleBarEntity("地图定位", "");
        if (this.getIntent() != null) {
            // The extra may be absent, leaving json null; TextUtils.isEmpty treats null and ""
            // alike, so then no marker is added.
            json = this.getIntent().getStringExtra("jsonObject");
        }
        setContentView(R.layout.map_view);
        setSwipeBackEnable(false);
    }

    @Override
    public void onNetworkChanged(boolean isNetworkAvailable) {

    }

    @Override
    public void onResponse(JSONObject response, int requestCode, boolean isSuccess) {

    }

    @Override
    public void onFailure(String errorMsg, int requestCode) {

    }

    @Override
    public void initContentViews() {
        nearMapView = (NearMapView) findViewById(R.id.nearMapView);
        try {
            // An empty or absent extra leaves the map with no marker and no camera move.
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                String coordinate = jsonObject.optString("coordinate");
                String address = jsonObject.optString("address");
                String repairID = jsonObject.optString("repairID");
                LatLng latLng = InputParsers.parseLatLng(coordinate);

                // The keys resId, latLng, address and repairID are the ones NearMapView.addMarkers
                // reads back.
                ArrayList<HashMap<String, Object>> markers = new ArrayList<HashMap<String, Object>>();
                HashMap<String, Object> markerMap = new HashMap<String, Object>();
                markerMap.put("resId", R.drawable.ico_position);
                markerMap.put("latLng", latLng);
                markerMap.put("address", address);
                markerMap.put("repairID", repairID);
                markers.add(markerMap);
                nearMapView.addMarkers(markers);
                // Index 0 is this first and only marker; zoom 16 is closer than the default 14 set
                // in NearMapView.
                nearMapView.focusMarker(latLng, 0, 16.0f);
            }
        } catch (JSONException e) {
            // A string that is not valid JSON only logs the trace and leaves the map without a
            // marker.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity's own pause and resumed before its own
        // resume.
        nearMapView.pauseMap();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the context helper is released and before the activity's own
        // teardown.
        nearMapView.destroyMap();
        contextHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        nearMapView.resumeMap();
        super.onResume();
    }

}
