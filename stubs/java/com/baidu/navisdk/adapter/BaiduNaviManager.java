/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager, used because no registry serves the SDK.
 * There is no navigation engine to load: it reports itself loaded, and launchNavigator, given a
 * start and an end node, goes straight to onJumpToNavigator without planning a route.
 */
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

public class BaiduNaviManager {

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public boolean isNaviSoLoadSuccess() {
		return true;
	}

	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav, RoutePlanListener listener) {
		if (nodes == null || nodes.size() < 2) {
			listener.onRoutePlanFailed();
		} else {
			listener.onJumpToNavigator();
		}
	}
}
