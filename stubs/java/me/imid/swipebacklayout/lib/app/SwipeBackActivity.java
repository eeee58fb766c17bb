/*
 * Stand-in for SwipeBackLayout's SwipeBackActivity, which no registry serves: a support
 * FragmentActivity that keeps whether swiping back is enabled. It draws and tracks no swipe.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

public class SwipeBackActivity extends FragmentActivity {

	private boolean swipeBackEnabled = true;

	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnabled = enable;
	}

	public boolean isSwipeBackEnabled() {
		return swipeBackEnabled;
	}
}
