/*
 * Shows a platform AlertDialog with the two items 删除 and 取消 and hands the index of the tapped item
 * to the listener. Cancelling the dialog goes to cancelListener instead.
 */
package com.cyvizo.runstar.merchants.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 删除选项对话框：第0项删除，第1项取消
 */
public class OptionDialog implements DialogInterface.OnClickListener {

	private final OnOptionSelectedListener listener;

	private OptionDialog(OnOptionSelectedListener listener) {
		this.listener = listener;
	}

	public static Dialog show(Context context, OnOptionSelectedListener listener,
			DialogInterface.OnCancelListener cancelListener) {
		Dialog dialog = new AlertDialog.Builder(context)
				.setItems(new String[] { "删除", "取消" }, new OptionDialog(listener))
				.setOnCancelListener(cancelListener)
				.create();
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is 0 for 删除 and 1 for 取消. The listener receives both values and must tell them
		// apart itself.
		listener.onDeleteOptionSelected(which);
	}

	public interface OnOptionSelectedListener {
		void onDeleteOptionSelected(int selectedOption);
	}
}
