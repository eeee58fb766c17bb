/*
 * Stand-in for the Baidu map SDK's MapView, used because no registry serves the SDK. It renders
 * nothing: a plain layout that holds its BaiduMap.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	// Nothing is drawn, so there are no zoom controls to show and the lifecycle calls have nothing
	// to pause, resume or free.
	public void showZoomControls(boolean show) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
