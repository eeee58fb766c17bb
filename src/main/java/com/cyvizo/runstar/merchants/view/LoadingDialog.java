/*
 * A dialog in the customProgressDialog style showing view_loading_dialog, whose loading_message
 * text can be replaced. The static factories only build it, one of them also setting
 * cancelability; callers show it themselves.
 */
package com.cyvizo.runstar.merchants.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;

/**
 * 加载框：转圈和一行提示文字
 */
public class LoadingDialog extends Dialog {

	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, R.style.customProgressDialog);
		setContentView(R.layout.view_loading_dialog);
		// This lookup comes after setContentView, because before it the dialog has no views to
		// find.
		messageView = (TextView) findViewById(R.id.loading_message);
	}

	public static LoadingDialog createDialog(Activity activity) {
		return create(activity);
	}

	public static LoadingDialog create(Context context) {
		return new LoadingDialog(context);
	}

	public static LoadingDialog create(Context context, boolean cancelable) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/**
	 * Returns this, so a message can be chained onto create(...) before show().
	 */
	public LoadingDialog withMessage(String message) {
		setMessage(message);
		return this;
	}

	/**
	 * An empty message keeps the default text.
	 */
	public void setMessage(String message) {
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
	}
}
