/*
 * A dialog in the dialog style, built from view_confirm_dialog, with an image, title, content,
 * cancel button and confirm button. Every setter returns this so calls can be chained. Several
 * setters share one effect: setMessage and setMessageText both call setContentText,
 * setPositiveText calls setConfirmText, and setPositiveListener calls setOnConfirmListener. The
 * image shows only for CUSTOM_IMAGE_TYPE.
 */
package com.cyvizo.runstar.merchants.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;

/**
 * 确认/提示对话框：标题、内容、可选图片、取消和确定按钮，设置方法可链式调用
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

	/**
	 * The type that shows the image set by setCustomImage.
	 */
	public static final int CUSTOM_IMAGE_TYPE = 4;

	private ImageView imageView;
	private TextView titleView;
	private TextView contentView;
	private Button cancelButton;
	private Button confirmButton;
	private ConfirmDialogListener confirmListener;

	public ConfirmDialog(Context context) {
		// Type 0 hides the image.
		this(context, 0);
	}

	public ConfirmDialog(Context context, int dialogType) {
		super(context, R.style.dialog);
		setContentView(R.layout.view_confirm_dialog);
		imageView = (ImageView) findViewById(R.id.confirm_image);
		titleView = (TextView) findViewById(R.id.confirm_title);
		contentView = (TextView) findViewById(R.id.confirm_content);
		cancelButton = (Button) findViewById(R.id.confirm_cancel);
		confirmButton = (Button) findViewById(R.id.confirm_ok);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		// Runs last because setDialogType needs imageView, which is found above.
		setDialogType(dialogType);
	}

	public ConfirmDialog setDialogType(int dialogType) {
		// Any other type, 0 included, uses GONE, so the image also takes no space.
		imageView.setVisibility(dialogType == CUSTOM_IMAGE_TYPE ? View.VISIBLE : View.GONE);
		return this;
	}

	public ConfirmDialog setTitleText(String title) {
		titleView.setText(title);
		return this;
	}

	public ConfirmDialog setContentText(String content) {
		contentView.setText(content);
		return this;
	}

	public ConfirmDialog setMessage(String message) {
		return setContentText(message);
	}

	public ConfirmDialog setMessageText(String message) {
		return setContentText(message);
	}

	public ConfirmDialog setCustomImage(int resId) {
		imageView.setImageResource(resId);
		return this;
	}

	/**
	 * The cancel button shows once it has a text.
	 */
	public ConfirmDialog setCancelText(String text) {
		cancelButton.setText(text);
		// Once shown, nothing in this class hides the button again.
		cancelButton.setVisibility(View.VISIBLE);
		return this;
	}

	public ConfirmDialog setConfirmText(String text) {
		confirmButton.setText(text);
		return this;
	}

	public ConfirmDialog setPositiveText(String text) {
		return setConfirmText(text);
	}

	public ConfirmDialog setOnConfirmListener(ConfirmDialogListener listener) {
		this.confirmListener = listener;
		return this;
	}

	public ConfirmDialog setPositiveListener(ConfirmDialogListener listener) {
		return setOnConfirmListener(listener);
	}

	/**
	 * Confirm goes to the listener, which dismisses when it wants to; without one, and on cancel,
	 * the dialog closes.
	 */
	@Override
	public void onClick(View v) {
		if (v == confirmButton && confirmListener != null) {
			// The dialog is passed in so the listener can dismiss it; if the listener does not,
			// the dialog stays open.
			confirmListener.onConfirm(this);
		} else {
			dismiss();
		}
	}

	public interface ConfirmDialogListener {
		void onConfirm(ConfirmDialog dialog);
	}
}
