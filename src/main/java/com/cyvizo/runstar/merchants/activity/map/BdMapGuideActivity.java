package com.cyvizo.runstar.merchants.activity.map;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.cyvizo.runstar.merchants.R;

/**
 * 导航界面: opened with the destination node under ROUTE_PLAN_NODE. The navigator draws nothing
 * here, so the screen shows the destination.
 */
public class BdMapGuideActivity extends Activity {
	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bd_map_guide);
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(ROUTE_PLAN_NODE);
		((TextView) findViewById(R.id.tv_destination)).setText("目的地: " + node.getName()
				+ "\n" + node.getLatitude() + "," + node.getLongitude());
	}
}
