/*
 * A single screen whose btn_show_dialog button hands its clicks to MainDialogClickListener, which
 * is given this activity.
 */
package com.cyvizo.runstar.merchants.activity;

import android.app.Activity;
import android.os.Bundle;

import com.cyvizo.runstar.merchants.R;

/**
 * 一个按钮，点击显示带图片的确认框
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.btn_show_dialog).setOnClickListener(new MainDialogClickListener(this));
	}
}
