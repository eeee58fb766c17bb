package com.cyvizo.runstar.merchants;

import android.app.Application;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.cyvizo.runstar.merchants.util.AppConfig;

/**
 * The application: holds the one Volley queue and sets up the server address and the image loader
 * at start.
 */
public class ApplicationController extends Application {

	private static ApplicationController instance;

	private RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		AppConfig.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ApplicationController getInstance() {
		return instance;
	}

	/**
	 * Built on first use.
	 */
	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	public void cancelPendingRequests(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

}
