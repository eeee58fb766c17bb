/*
 * Lets the menu key close a showing MoreDialogPopup and consumes it; other keys, or the menu key
 * while the popup is hidden, return false and are passed on.
 */
package com.cyvizo.runstar.merchants.util;

import android.view.KeyEvent;
import android.view.View;

class MoreDialogKeyListener implements View.OnKeyListener {

	final MoreDialogPopup outer;

	MoreDialogKeyListener(MoreDialogPopup outer) {
		this.outer = outer;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_MENU) && outer.popupWindow.isShowing()) {
			outer.popupWindow.dismiss();
			return true;
		}
		return false;
	}
}
