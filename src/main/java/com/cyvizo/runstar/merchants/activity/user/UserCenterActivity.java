/*
 * Settings screen built as a list whose only content is a header holding a NavSecView with the
 * map, about and logout menu groups. Item clicks go to UserCenterClickListener. checkUpdate runs
 * an update check whose dialog events go to UserCenterDialogListener. A result for request code 4
 * carries a CommonData whose key 1 or 2 triggers the exit or the change broadcast. Network replies
 * and connectivity changes are ignored.
 */
package com.cyvizo.runstar.merchants.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.activity.adapter.EmptyListAdapter;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.service.DownloadUpdateService;
import com.cyvizo.runstar.merchants.util.MenuData;
import com.cyvizo.runstar.merchants.util.UpdateChecker;
import com.cyvizo.runstar.merchants.view.NavSecView;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.HeaderView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import org.json.JSONObject;

/**
 *  设置
 */
public class UserCenterActivity extends BaseActivity {

    private ZrcListView listView;
    private final int itemCount = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextHelper.titleBarEntity = new TitleBarEntity("设置", "");
        setContentView(R.layout.common_listview_withheader);
    }

    @Override
    public void onResponse(JSONObject data, int type, boolean flag) {}

    @Override
    public void onFailure(String message, int type) {}

    @Override
    public void initContentViews() {

        listView = (ZrcListView) findViewById(R.id.listview);
        // 设置下拉刷新样式
        HeaderView header = new HeaderView(this);
        // Transparent header text and circle hide the pull indicator; no refresh listener is set
        // on this list.
        header.setTextColor(Color.TRANSPARENT);
        header.setCircleColor(Color.TRANSPARENT);
        listView.setHeadable(header);
        FooterView footer = new FooterView(this);
        footer.setCircleColor(0);
        listView.setFootable(footer);
        listView.setScrollingCacheEnabled(false);
        // Inflated with a null parent, so the header root's XML layout params are not applied and
        // the list supplies its own.
        View view = LayoutInflater.from(this).inflate(R.layout.view_user_center_header, null);
        NavSecView navSecView = (NavSecView) view.findViewById(R.id.nav_list);
        navSecView.setOnClickItem(new UserCenterClickListener(this));
        navSecView.setMenus(MenuData.getMapMenuItems(),
                MenuData.getAboutMenuItems(),
                MenuData.getLogoutMenuItems());
        listView.addHeaderView(view);
        // ListView shows header views only once an adapter is set, so one is set here.
        listView.setAdapter(new EmptyListAdapter());

    }


    /**
     * 检查更新
     */
    final void checkUpdate() {
        // Shows a tip even when the app is already current, and downloads in the notification
        // style.
        UpdateChecker checker = new UpdateChecker(this, new UserCenterDialogListener(this));
        checker.setShowUpToDateTip(true);
        checker.setDownloadStyle(DownloadUpdateService.STYLE_NOTIFICATION);
        checker.checkUpdate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent carries no CommonData and is ignored.
        if (data == null){
            return;
        }
        // For request code 4, key 1 sends the exit action and key 2 the change action, both with
        // 0; other keys do nothing.
        if (requestCode == 4) {
            CommonData commonData = data.getParcelableExtra("Data");
            String itemKey = commonData.getStrKey();
            if (itemKey.equals("1")) {
                contextHelper.broadcastAction("com.cyvizo.runstar.merchants.exit",0);
            }
            if (itemKey.equals("2")) {
                contextHelper.broadcastAction("com.cyvizo.runstar.merchants.chage", 0);
            }
        }
    }

    @Override
    public void onNetworkChanged(boolean connected) {



    }

}
