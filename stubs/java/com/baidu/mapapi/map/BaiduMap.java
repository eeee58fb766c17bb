/*
 * Stand-in for the Baidu map SDK's BaiduMap, used because no registry serves the SDK. It draws
 * nothing: it keeps the markers, map status, my-location state and info window set on it, and
 * performMarkerClick / performMapClick call the click listeners as a tap on the map would.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi poi);
	}

	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private MapStatus mapStatus = new MapStatus.Builder().build();
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	BaiduMap() {
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public List<Marker> getMarkers() {
		return markers;
	}

	// Removes every overlay and the info window, as the SDK's clear does.
	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.applyTo(mapStatus);
	}

	// No animation is drawn: the status changes at once.
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public void performMapClick(LatLng latLng) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(latLng);
		}
	}
}
