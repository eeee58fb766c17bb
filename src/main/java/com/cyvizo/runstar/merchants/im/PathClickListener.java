package com.cyvizo.runstar.merchants.im;

import android.view.View;

import java.io.File;

/**
 * 点击路径栏返回上一级目录；已在根目录时不动。
 */
class PathClickListener implements View.OnClickListener {
	final FileBrowserActivity activity;

	PathClickListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!activity.currentDir.equals(activity.rootDir)) {
			activity.restoreScroll = true;
			activity.showDirectory(new File(activity.currentDir.getParent()));
		}
	}
}
