/*
 * Handles ImageCompressTask's messages for ReportNew. 5 submits the report. 6 (file over 10 MB)
 * and 7 (read failure) hide the progress, show a toast and cancel requests tagged 201.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler {
	final ReportNew activity;

	UploadHandler(ReportNew activity) {
		this.activity = activity;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
			case 5:
				activity.submitReport();
				break;
			case 6:
				activity.hideProgress();
				activity.contextHelper.tipHelper.showToast("您上传的文件似乎太大了(限10M)");
				activity.contextHelper.cancelByTag(201);
				break;
			// A 7 is followed by the task's final 5, so submitReport still runs after this branch.
			case 7:
				activity.hideProgress();
				activity.contextHelper.tipHelper.showToast("读取文件失败!");
				activity.contextHelper.cancelByTag(201);
		}

	}
}
