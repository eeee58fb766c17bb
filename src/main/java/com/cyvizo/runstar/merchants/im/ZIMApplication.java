package com.cyvizo.runstar.merchants.im;

import android.app.Application;

public class ZIMApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
