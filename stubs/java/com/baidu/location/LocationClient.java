/*
 * Stand-in for the Baidu location SDK's LocationClient, used because no registry serves the SDK.
 * There is no positioning device: after start() it reports one fix, read from the system property
 * "baidu.location" ("lat,lng", bd09ll; default Beijing), to its listeners on the main thread.
 * A value that is not two numbers reports no fix (null). City and address are fixed.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {

	public static final String LOCATION_PROPERTY = "baidu.location";
	public static final String DEFAULT_LOCATION = "39.915,116.404";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = locate(option.isNeedAddress);
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private static BDLocation locate(boolean needAddress) {
		String[] values = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
		if (values.length != 2) {
			return null;
		}
		BDLocation location = new BDLocation();
		try {
			location.latitude = Double.parseDouble(values[0].trim());
			location.longitude = Double.parseDouble(values[1].trim());
		} catch (NumberFormatException e) {
			return null;
		}
		location.radius = 40.0f;
		if (needAddress) {
			location.province = "北京市";
			location.city = "北京市";
			location.cityCode = "131";
			location.district = "东城区";
			location.addrStr = location.city + location.district;
		}
		return location;
	}
}
