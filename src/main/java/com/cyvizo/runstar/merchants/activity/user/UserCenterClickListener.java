/*
 * Handles taps on user-center entries by reading the CommonData tag on the clicked view and
 * switching on its key parsed as an integer. Keys 1, 3 and 4 each build an Intent that is started
 * for a result from the owning UserCenterActivity. Key 2 starts no screen and calls the activity's
 * update check instead.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.content.Intent;
import android.view.View;

import com.cyvizo.runstar.merchants.activity.About;
import com.cyvizo.runstar.merchants.activity.SelectListDialogActivity;
import com.cyvizo.runstar.merchants.activity.map.OfflineMapManagerActivity;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.util.AppConfig;
import com.cyvizo.runstar.merchants.util.MenuData;

class UserCenterClickListener implements View.OnClickListener {
    final UserCenterActivity activity;
    UserCenterClickListener(UserCenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CommonData objTag = (CommonData) view.getTag();
        Intent intent = null;
        // Stays 0 for keys 1 and 3, so only the list dialog opened by key 4 returns a distinct
        // request code.
        int requestCode = 0;
        // The tag must be a CommonData whose key is a decimal integer string; a key such as "abc"
        // makes Integer.valueOf throw NumberFormatException.
        switch (Integer.valueOf(objTag.getStrKey())) {
            case 1:
                // 跳转离线地图
                intent = new Intent();
                intent.setClass(activity, OfflineMapManagerActivity.class);
                break;
            case 2:
                activity.checkUpdate();
            	break;
            case 3:
                // 关于我们按钮
                intent = new Intent();
                intent.setClass(activity, About.class);
                intent.putExtra("TB", new TitleBarEntity("关于", ""));
                // The server URL and "test.apk" are joined directly with no separator added, so
                // any slash must already end the server URL.
                intent.putExtra("QRURL", AppConfig.getServerUrl()+"test.apk");
                intent.putExtra("DESC", "扫描下载我吧");
                break;
            case 4:
                // 选择列表对话框，结果以请求码 4 返回
                intent = new Intent();
                intent.setClass(activity, SelectListDialogActivity.class);
                intent.putExtra("CommonData", MenuData.getExitMenuItems());
                requestCode = 4;
                break;
            default:
                break;
        }
        // A null intent here means key 2 or an unknown key, so nothing is launched.
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
