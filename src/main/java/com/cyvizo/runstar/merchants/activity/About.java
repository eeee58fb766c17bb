/*
 * Shows the app version on a screen built on BaseActivity; network changes and request callbacks
 * are accepted and ignored, as this screen sends no requests.
 */
package com.cyvizo.runstar.merchants.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.util.AppUtils;

import org.json.JSONObject;

/**
 * 关于APP
 */
public class About extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	@Override
	public void onNetworkChanged(boolean isConnected) {

	}

	@Override
	public void initContentViews() {
		// Runs from BaseActivity.setContentView after R.layout.about is inflated, so tv_version
		// exists; an app version of 1.2 would display as V1.2.
		TextView tvVersion = (TextView) this.findViewById(R.id.tv_version);
		tvVersion.setText("V" + AppUtils.getAppVersion(this));
	}

	@Override
	public void onResponse(JSONObject object, int responseType, boolean isSuccess) {

	}

	@Override
	public void onFailure(String failue, int responseType) {

	}

}
