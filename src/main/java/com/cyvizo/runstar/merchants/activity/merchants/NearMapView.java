/*
 * Wraps a map view in a LinearLayout and adds marker, info-window and my-location handling. init
 * inflates the layout, sets zoom 14, hides the zoom controls and registers marker-click and
 * map-click listeners that receive this view. addMarkers creates one overlay per map entry, stores
 * address and repairID in the marker's extra bundle and keeps the marker in the markers list.
 * focusMarker and showInfoWindow read the markers back to move the camera and build a popup. The
 * host must forward pause, resume and destroy; after destroyMap, later pause and resume calls do
 * nothing because mapView is null.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.util.InputParsers;
import com.cyvizo.runstar.merchants.util.LocationPrefs;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 百度地图定位控件
 */
public class NearMapView extends LinearLayout {
    private MapView mapView;
    BaiduMap baiduMap;
    /**
     * Last point the view moved to or showed a window at; written by moveCamera and
     * showInfoWindow.
     */
    LatLng lastLatLng;
    /**
     * Markers in the order addMarkers created them; focusMarker indexes into this list.
     */
    ArrayList<Marker> markers = new ArrayList<Marker>();
    private InfoWindow infoWindow;
    /**
     * Detail entry of the most recently built info window; null until showInfoWindow first runs.
     */
    private TextView tipView;
    LocationPrefs locationPrefs;

    public NearMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NearMapView(Context context) {
        super(context);
        init(context);
    }

    public void pauseMap() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void destroyMap() {
        if (mapView != null) {
            // 关闭定位图层
            baiduMap.setMyLocationEnabled(false);
            mapView.onDestroy();
            // Clearing the field turns later pauseMap, resumeMap and destroyMap calls into no-ops.
            mapView = null;
        }
    }

    public void resumeMap() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    /**
     * 指定定位位置，并显示该标注的信息窗
     */
    public void focusMarker(LatLng latLng, int positionInList, float zoom) {
        moveCamera(latLng, zoom);// 移动视图
        // positionInList must be a valid index into markers, counted in the order added; the first
        // marker added is 0.
        Marker marker = markers.get(positionInList);
        if (marker != null) {
            showInfoWindow(getContext(), marker);
        }
    }

    /**
     * 移动视图
     */
    public void moveCamera(LatLng latLng, float zoom) {
        lastLatLng = latLng;
        MapStatus mapStatus = new MapStatus.Builder().target(latLng).zoom(zoom).build();// 设置地图中心点以及缩放级别
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        // The status is applied at once and then also animated to the same target.
        baiduMap.setMapStatus(mapStatusUpdate);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    /**
     * 显示我的位置
     */
    public void showMyLocation() {
        baiduMap.setMyLocationEnabled(true);
        // Position and accuracy radius come from the values stored in LocationPrefs.
        LatLng latLng = InputParsers.parseLatLng(locationPrefs.getLocation());
        float radius = locationPrefs.getRadius();

        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.nsdk_drawable_rg_ic_north2d);

        // NORMAL mode with direction shown, drawn with the north icon loaded above.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, mCurrentMarker);

        baiduMap.setMyLocationConfigeration(config);
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder().accuracy(radius)
                .direction(100).latitude(latLng.latitude).longitude(latLng.longitude).build();
        // 设置定位数据
        baiduMap.setMyLocationData(locData);
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
        baiduMap.animateMapStatus(mapStatusUpdate);
    }

    void showInfoWindow(Context context, Marker marker) {
        View view = LayoutInflater.from(context).inflate(R.layout.mapview_show_info, null);
        TextView addressView = (TextView) view.findViewById(R.id.tv_addr);
        TextView navMapView = (TextView) view.findViewById(R.id.tv_nav_map);
        tipView = (TextView) view.findViewById(R.id.tv_r_detail);
        // Reads the bundle that addMarkers attached, so the window shows the address and repairID
        // given for that marker.
        Bundle bundle = marker.getExtraInfo();
        String address = bundle.getString("address");
        final String repairID = bundle.getString("repairID");
        addressView.setText(address);
        navMapView.setOnClickListener(new NaviClickListener(this, context, address));

        tipView.setOnClickListener(new RepairDetailClickListener(this, repairID, context));
        // 没有报修单号时隐藏详情入口
        if (TextUtils.isEmpty(repairID)) {
            tipView.setVisibility(View.GONE);
        }

        LatLng latLng = marker.getPosition();
        NearMapView.this.lastLatLng = latLng;
        infoWindow = new InfoWindow(view, latLng, -37);
        baiduMap.showInfoWindow(infoWindow);
    }

    public BaiduMap getBdMap() {
        return baiduMap;
    }

    private void init(Context context) {
        this.locationPrefs = new LocationPrefs(context);
        LayoutInflater.from(context).inflate(R.layout.near_map_view, this, true);
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();// 初始化地图
        // Default zoom 14 before any marker is focused.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
        baiduMap.setMapStatus(mapStatusUpdate);// 设置缩放比例

        mapView.showZoomControls(false);
        // 设置标注点击监听事件
        baiduMap.setOnMarkerClickListener(new MapMarkerClickListener(this, context));
        // 设置地图点击监听事件
        baiduMap.setOnMapClickListener(new MapClickListener(this));
    }

    public void addMarkers(ArrayList<HashMap<String, Object>> markerMaps) {
        // An empty list adds nothing and leaves markers unchanged.
        if (!markerMaps.isEmpty()) {
            for (int i = 0; i < markerMaps.size(); i++) {
                HashMap<String, Object> markerMap = markerMaps.get(i);
                // Each map needs an Integer resId, because unboxing a missing one throws, and a
                // LatLng under latLng; address and repairID may be null.
                int resId = (Integer) markerMap.get("resId");
                String address = (String) markerMap.get("address");
                String repairID = (String) markerMap.get("repairID");
                LatLng latLng = (LatLng) markerMap.get("latLng");
                BitmapDescriptor icon = createIcon(resId);
                // zIndex 9 sets this overlay's drawing order among the other map overlays.
                MarkerOptions options = new MarkerOptions().position(latLng).icon(icon).zIndex(9);
                Marker marker = (Marker) baiduMap.addOverlay(options);
                Bundle mBundle = new Bundle();
                mBundle.putString("address", address);
                mBundle.putString("repairID", repairID);
                marker.setExtraInfo(mBundle);
                markers.add(marker);
                // tipView belongs to the last info window shown, so this only has an effect once
                // showInfoWindow has run.
                if (TextUtils.isEmpty(repairID) && tipView != null) {
                    tipView.setVisibility(View.GONE);
                }
            }
        }
    }

    private BitmapDescriptor createIcon(int drawableResId) {
        return BitmapDescriptorFactory.fromResource(drawableResId);
    }
}
