package com.cyvizo.runstar.merchants.activity.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.cyvizo.runstar.merchants.util.ToastHelper;

/**
 * Locates once through service.LocationHelper, which saves the fix in LocationPrefs, then tells
 * the caller. The caller reads the saved fix from LocationPrefs.
 */
public class LocationHelper {

	public interface LocateCallback {
		void onLocated();
	}

	public static void locate(Context context, LocateCallback callback) {
		com.cyvizo.runstar.merchants.service.LocationHelper helper = new com.cyvizo.runstar.merchants.service.LocationHelper(context);
		helper.setListener(new LocateListener(context, callback));
		helper.start();
	}

	static class LocateListener implements com.cyvizo.runstar.merchants.service.LocationHelper.LocationCallback {
		final Context context;
		final LocateCallback callback;

		LocateListener(Context context, LocateCallback callback) {
			this.context = context;
			this.callback = callback;
		}

		@Override
		public void onLocation(BDLocation bdLocation) {
			callback.onLocated();
		}

		@Override
		public void onFailure() {
			new ToastHelper(context).showToast("定位失败");
		}
	}
}
