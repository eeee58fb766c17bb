/*
 * Shows a list of CommonData items in a dialog-styled activity and returns the item the user taps
 * to the caller. The result is a Parcelable "Data" extra sent with RESULT_OK. The caller passes an
 * int "URL", an optional "TITLE", an "isShowCancelButton" flag and the items in "CommonData". With
 * neither a URL value nor items, an error dialog is shown and no views are set up. A row tap
 * stores the item in selectedData through AdapterItemClickListener and calls returnSelection at
 * once; the close button and a touch on the main_dialog view also finish the activity.
 */
package com.cyvizo.runstar.merchants.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.view.listview.widget.HeaderView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.ArrayList;

import org.json.JSONObject;

public class SelectListDialogActivity extends BaseActivity implements View.OnClickListener {
    private Context context;
    private ZrcListView listView;
    private SelectListAdapter adapter;
    private TextView emptyView;
    private boolean showCancelButton;
    private ArrayList<CommonData> dataList = new ArrayList<CommonData>();
    private int requestType = -1;
    private String title = null;
    /**
     * Set by a row tap and read by returnSelection. Null means nothing has been chosen, and then
     * no result is set.
     */
    Object selectedData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_selector_list_dialog_activity);//设置视图
        if (getIntent() != null) {
            // -1 marks a missing URL extra; together with an empty list, it triggers the error
            // path below.
            requestType = getIntent().getIntExtra("URL", -1);
            title = getIntent().getStringExtra("TITLE");
            showCancelButton = getIntent().getBooleanExtra("isShowCancelButton", false);
            if (title != null) {
                ((TextView) findViewById(R.id.tv_title)).setText(title);
                findViewById(R.id.ray_title).setVisibility(View.VISIBLE);
            }
            // A missing extra keeps the empty default list, so dataList is never null.
            ArrayList<CommonData> extraList = getIntent().getParcelableArrayListExtra("CommonData");
            if (extraList != null) {
                dataList = extraList;
            }
        }

        // Example: no URL extra and no items give requestType -1 and an empty list, so only the
        // error dialog appears.
        if (requestType == -1 && dataList.isEmpty()) {
            // 3: 提示对话框
            sendMessage("无法完成请求(YT50)", 3);
        } else {
            initContentViews();
        }
    }

    @Override
    public void onResponse(JSONObject object, int requestId, boolean isSuccess) {

    }

    /**
     * 刷新界面
     */
    @Override
    public void initContentViews() {

        context = SelectListDialogActivity.this;
        listView = (ZrcListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        TextView close = (TextView) findViewById(R.id.tv_close);
        TextView operation = (TextView) findViewById(R.id.btn_operation);
        // The close button is hidden by default, but its listener is attached either way.
        if (showCancelButton) {
            close.setVisibility(View.VISIBLE);
        } else {
            close.setVisibility(View.GONE);
        }
        close.setOnClickListener(this);
        operation.setOnClickListener(this);
        // The adapter is built only for a non-empty list; otherwise setAdapter receives a null
        // adapter and no rows are shown.
        if (!dataList.isEmpty()) {
            adapter = new SelectListAdapter(dataList);
        }
        listView.setAdapter(adapter);

        HeaderView headerView = new HeaderView(this);
        // The header is given transparent text and circle colours, so it draws nothing visible.
        headerView.setTextColor(Color.TRANSPARENT);
        headerView.setCircleColor(Color.TRANSPARENT);
        listView.setHeadable(headerView);
        // FinishOnTouchListener closes the activity on any touch of this view and does not consume
        // the event.
        findViewById(R.id.main_dialog).setOnTouchListener(new FinishOnTouchListener(this));
    }

    public void returnSelection() {
        try {
            if (selectedData != null) {
                Intent data = new Intent();
                // The cast needs selectedData to be Parcelable; a failed cast is caught below and
                // its message shown as a toast.
                data.putExtra("Data", (Parcelable) selectedData);
                setResult(RESULT_OK, data);
                // finish runs only after the result is set, so the caller receives the chosen
                // item.
                finish();
            }
        } catch (Exception e) {
            // 5: Toast提示
            sendMessage(e.getMessage(), 5);
        }
    }

    public class SelectListAdapter extends BaseAdapter {
        // 外部Activity，供条目点击监听使用
        final SelectListDialogActivity activity = SelectListDialogActivity.this;
        private ArrayList<CommonData> items = new ArrayList<CommonData>();
        private int selectedPosition = -1;

        public SelectListAdapter(ArrayList<CommonData> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each bind attaches a fresh AdapterItemClickListener and stores the item under the keyed
         * tag, which that listener reads back.
         */
        @Override
        public View getView(int position, View view, ViewGroup paramViewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.adapter_view_select_list_dialog, null);
                holder.label = (TextView) view.findViewById(R.id.txtLabel);
                holder.icon = (ImageView) view.findViewById(R.id.btn_select);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final CommonData item = items.get(position);

            AppUtils.setPreferenceBackground(view, getCount(), position);

            view.setTag(R.id.list_item_data, item);// 增加唯一标识
            // A null item leaves the recycled row's previous text in place; every non-null item
            // hides the selection icon.
            if (item != null) {
                holder.label.setText(item.getStrValue());
                holder.label.setCompoundDrawablesWithIntrinsicBounds(item.getResId(), 0, 0, 0);
                holder.icon.setVisibility(View.GONE);
            }

            view.setOnClickListener(new AdapterItemClickListener(this));
            return view;
        }

        public class ViewHolder {
            public TextView label;
            public ImageView icon;
        }
    }

    /**
     * 响应HTTP请求错误
     */
    @Override
    public void onFailure(String errorMsg, int requestId) {

    }

    @Override
    public void onNetworkChanged(boolean isConnected) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                // Because the selection is cleared first, the call below sets no result, and the
                // dialog closes without one.
                selectedData = null;
                returnSelection();
                finish();
                break;
            // Returns the current selection. With nothing chosen, this does nothing and the
            // activity stays open.
            case R.id.btn_operation:
                returnSelection();
                break;
        }
    }
}
