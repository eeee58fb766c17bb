package com.cyvizo.runstar.merchants;

import android.app.Application;

public class ApplicationController extends Application {

	@Override
	public void onCreate() {
		super.onCreate();

	}

}
