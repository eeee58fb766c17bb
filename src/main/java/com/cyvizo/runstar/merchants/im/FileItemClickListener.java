package com.cyvizo.runstar.merchants.im;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;

/**
 * 点击目录进入该目录，并记下位置供返回时滚动回来；点击文件则把它作为 "file" 返回（RESULT_OK）并关闭。
 */
class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileBrowserActivity activity;

	FileItemClickListener(FileBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File file = activity.files[position];
		if (file.isDirectory()) {
			activity.restorePosition = position;
			activity.showDirectory(file);
		} else {
			Intent intent = new Intent();
			intent.putExtra("file", file);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}
}
