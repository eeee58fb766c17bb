/*
 * Two-press back exit: the first press sets exitPending, shows a hint toast and schedules message
 * 0 after 2000 ms. A second press before ExitHandler clears the flag finishes the activity, so the
 * context must be an Activity.
 */
package com.cyvizo.runstar.merchants.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class DoubleBackExit {
	public boolean exitPending = false;
	Handler handler = new ExitHandler(this);
	private Context context;

	public DoubleBackExit(Context context) {
		super();
		this.context = context;
	}
	
	public void dispatchMessage(int what){
		switch (what) {
		case 0:
			try {
				onBackPressed();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	public void onBackPressed() {
		if (!this.exitPending) {
			this.exitPending = true;
			Toast.makeText(context.getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			this.handler.sendEmptyMessageDelayed(0, 2000L);
		} else {
			((Activity)context).finish();
		}
	}

}
