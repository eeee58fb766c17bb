/*
 * Message handler for the new-repair screen. What 5 submits the repair. What 6 and what 7 hide
 * progress, show a file-too-large or file-read-failure toast, and call cancelByTag(201).
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.os.Handler;
import android.os.Message;

class RepairNewHandler extends Handler {
	final RepairNew activity;

	RepairNewHandler(RepairNew activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			activity.submitRepair();
			break;
		case 6:
			activity.hideProgress();
			activity.contextHelper.tipHelper.showToast("您上传的文件似乎太大了(限10M)");
			activity.contextHelper.cancelByTag(201);
			break;
		case 7:
			activity.hideProgress();
			activity.contextHelper.tipHelper.showToast("读取文件失败!");
			activity.contextHelper.cancelByTag(201);
			break;
		}
	}
}
