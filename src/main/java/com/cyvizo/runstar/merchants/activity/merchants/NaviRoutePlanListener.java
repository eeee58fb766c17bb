/*
 * Receives route-planning results from the navigation manager. When navigation can begin, it opens
 * BdMapGuideActivity with the destination node as a serializable extra, starting it from the
 * context held by NaviClickListener two levels up.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.cyvizo.runstar.merchants.activity.map.BdMapGuideActivity;

class NaviRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

	final LocateResultCallback parent;
	final BNRoutePlanNode destNode;
	
	NaviRoutePlanListener(LocateResultCallback parent, BNRoutePlanNode eNode) {
		this.parent = parent;
		this.destNode = eNode;
	}
	
	@Override
	public void onJumpToNavigator() {
		Intent intent = new Intent(
				parent.parent.mapView.getContext(), BdMapGuideActivity.class);

		Bundle bundle = new Bundle();
		bundle.putSerializable(BdMapGuideActivity.ROUTE_PLAN_NODE,
				this.destNode);
		intent.putExtras(bundle);
		parent.parent.context.startActivity(intent);
		
	}

	/**
	 * A failed plan produces no action here.
	 */
	@Override
	public void onRoutePlanFailed() {
		
	}

}
