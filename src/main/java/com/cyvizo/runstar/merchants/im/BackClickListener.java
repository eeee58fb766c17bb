package com.cyvizo.runstar.merchants.im;

import android.view.View;

/**
 * 返回按钮关闭文件浏览。
 */
class BackClickListener implements View.OnClickListener {
	final FileBrowserActivity activity;

	BackClickListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
