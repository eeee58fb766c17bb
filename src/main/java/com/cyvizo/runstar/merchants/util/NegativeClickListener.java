/*
 * Click handler for a dialog's negative button view: it forwards the click to the optional
 * DialogInterface listener as BUTTON_NEGATIVE, then always dismisses the dialog.
 */
package com.cyvizo.runstar.merchants.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

final class NegativeClickListener implements android.view.View.OnClickListener {

	final android.content.DialogInterface.OnClickListener listener;
	final Dialog dialog;

	NegativeClickListener(
			android.content.DialogInterface.OnClickListener listener,
			Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	public void onClick(View view) {

		if (listener != null) {
			listener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
		}

		this.dialog.dismiss();
	}
}
