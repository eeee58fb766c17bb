/*
 * Shows a paged, searchable list of repair records loaded with request 304, with pull-to-refresh
 * and load-more. initContentViews builds the list, then asks for the page held in currentPage.
 * onResponse either replaces the adapter's rows (page 1) or appends to the same array (later
 * pages). endLoading settles the refresh and load-more state when a result is empty or fails.
 * loadPage reads currentPage to build the request, and onResponse reads it again when the reply
 * arrives, so it must not change between the two. Each bound row gets fresh listener objects that
 * open an image pager or a contact dialog through the adapter.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.activity.ImagePagerActivity;
import com.cyvizo.runstar.merchants.activity.SelectItemDialog;
import com.cyvizo.runstar.merchants.util.JsonUtils;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.view.SearchViewTitle;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.HeaderView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairHistoryListActivity extends BaseActivity {
    protected static final String TAG = RepairHistoryListActivity.class.getName();
    private ZrcListView listView;
    private TextView emptyView;
    RepairHistoryAdapter adapter;
    SearchViewTitle searchViewTitle;
    private String emptyText;

    /**
     * One-based page index: sent as curPage, and onResponse treats 1 as a refresh that replaces
     * rows and anything above 1 as a load-more that appends.
     */
    int currentPage = 1;
    /**
     * Rows asked for per request; sent as text, so 10 becomes "10".
     */
    private int pageSize = 10;
    private ArrayList<HashMap<Integer, LatLng>> mapItems = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zrclistview_withheader);
        setSwipeBackEnable(true);
    }

    @Override
    public void initContentViews() {
        initListView();
        // The list and adapter are built first because onResponse writes into both.
        loadPage();
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initListView() {
        listView = (ZrcListView) findViewById(R.id.listView);
        emptyView = (TextView) findViewById(R.id.empty);
        // Keeps the layout's own empty text before it is replaced with the loading text.
        // endLoading puts it back when page 1 is empty or fails.
        emptyText = emptyView.getText().toString();
        // The list shows this view while the adapter has no rows, so the loading text is what
        // appears during the first request.
        emptyView.setText("加载中...");
        listView.setEmptyView(emptyView);

        HeaderView header = new HeaderView(this);
        header.setTextColor(getResources().getColor(R.color.title_bar_bg));
        header.setCircleColor(getResources().getColor(R.color.title_bar_bg));
        listView.setHeadable(header);

        FooterView footerView = new FooterView(this);
        // Colour int 0 is fully transparent, so the footer's circle is not drawn visibly.
        footerView.setCircleColor(0);
        listView.setFootable(footerView);

        searchViewTitle = new SearchViewTitle(this);
        // Each text change goes to a watcher holding this activity; filtering itself goes through
        // the adapter's getFilter.
        searchViewTitle.getSearchTextView().addTextChangedListener(new RepairHistorySearchWatcher(this));

        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnRefreshStartListener(new RepairRefreshListener(this));
        listView.setOnLoadMoreStartListener(new RepairLoadMoreListener(this));
        // The search bar is a list header, so it scrolls with the rows, and it is added before the
        // adapter is set.
        listView.addHeaderView(searchViewTitle);

        adapter = new RepairHistoryAdapter();
        listView.setAdapter(adapter);
    }




    @Override
    public void onResponse(JSONObject responseObject, int requestFrom, boolean isSuccess) {
        switch (requestFrom) {
            case 304:
                if (isSuccess) {
                    // optJSONArray gives null when the key is missing or not an array, which the
                    // check below treats the same as an empty page.
                    JSONArray items  = responseObject.optJSONArray(ParseData.Base.RP_DATA);

                    if (items != null && items.length() > 0) { //当前页有数据返回
                        //如果是下拉刷新
                        if (currentPage == 1) {
                            adapter.setItems(items);
                            // Detaching the empty view and hiding it keeps it from reappearing
                            // while a search narrows the rows to none.
                            listView.setEmptyView(null);
                            emptyView.setVisibility(View.GONE);
                            listView.setRefreshSuccess();
                            adapter.notifyDataSetChanged();
                            // Re-enables load-more, which an earlier empty or failed page may have
                            // stopped with stopLoadMore.
                            listView.startLoadMore();

                        } else if (currentPage > 1) {//下拉加载更多
                            JSONObject item = null;
                            for (int i = 0; i < items.length(); i++) {
                                item = items.optJSONObject(i);
                                // Appends into the array setItems was given, which a search
                                // filters, so a later search finds these rows too.
                                adapter.getItems().put(item);
                            }
                            listView.setLoadMoreSuccess();
                            adapter.notifyDataSetChanged();
                        }
                        //没有数据返回：后续页停止加载更多，第一页显示空白提示
                    } else {
                        // An empty later page means there is nothing more: stopLoadMore ends
                        // further requests. An empty page 1 shows the layout's empty text instead.
                        if (currentPage > 1) {
                            listView.setLoadMoreSuccess();
                            listView.stopLoadMore();
                        } else {
                            endLoading();
                        }
                    }

                } else {
                    // On a failed page 1, the rows are replaced by a new empty array, which also
                    // resets the search snapshot through setItems. A failed later page keeps the
                    // rows already loaded.
                    if (currentPage == 1) {
                        adapter.setItems(new JSONArray());
                        adapter.notifyDataSetChanged();
                        endLoading();
                    } else {
                        listView.setLoadMoreSuccess();
                        listView.stopLoadMore();
                    }
                }
                break;
        }
    }

    /**
     * Called for an empty or failed page 1 from onResponse, and for any failure from onFailure.
     * Example: a failure with currentPage 3 and rows present takes the second branch, so the rows
     * stay and load-more ends.
     */
    private void endLoading() {
        // first page or nothing loaded: show the empty text
        if (currentPage == 1 || adapter.isEmpty()) {
            emptyView.setText(emptyText);
            listView.setRefreshSuccess();
            listView.stopLoadMore();
        } else {// a later page failed: keep the data already loaded, and end the load-more so
            // that no next page skips the lost one
            listView.setLoadMoreSuccess();
            listView.setRefreshSuccess();
            listView.stopLoadMore();
        }
    }



    /** on failure */
    @Override
    public void onFailure(String message, int requestFrom) {
        // requestFrom is not checked, so any failed request ends the refresh and load-more state.
        endLoading();
    }

    /** load a page of records */
    final void loadPage() {
        // A fresh map is built each call, so no key from an earlier request carries over; page 2
        // is sent as curPage "2", pageSize "10".
        params = new HashMap<>();
        params.put("curPage", "" + currentPage);
        params.put("pageSize", "" + pageSize);
        sendRequest(304, params);
    }


    @Override
    public void onNetworkChanged(boolean isNetworkError) {
        contextHelper.showNetworkTip(isNetworkError);
    }

    /**
     * 适配器
     */
    public class RepairHistoryAdapter extends BaseAdapter implements Filterable {
        final RepairHistoryListActivity activity = RepairHistoryListActivity.this;


        /**
         * Rows currently shown, which a search may narrow.
         */
        JSONArray items = new JSONArray();
        /**
         * Full row set a search starts from; stays null until setItems is first called.
         */
        JSONArray backupItems = null;

        /**
         * Stores the reference without copying it, also as the filter's snapshot. Later pages are
         * added to this same array.
         */
        public void setItems(JSONArray items) {
            this.items = items;
            this.backupItems = items;
        }

        /** The unfiltered rows, which a search shows a part of. */
        public JSONArray getItems() {
            return backupItems;
        }


        @Override
        public int getCount() {
            // Counts the shown rows, so a search that narrows items shrinks the list.
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions in the shown rows, so the same record can get a different id after
            // a search.
            return position;
        }


        private ArrayList<String> toImageUrls(JSONArray images){
            ArrayList<String> urls = new ArrayList<>();
            // An empty array skips the conversion and returns the new empty list.
            if (images.length() > 0) {
                urls = JsonUtils.toStringList(images);
            }
            return urls;
        }

        void openImages(JSONArray repairImages, String desciption){
            Bundle data = new Bundle();
            ArrayList<String> urls = toImageUrls(repairImages);
            // The image URLs and the description travel to the pager under the keys IMAGES_URLS
            // and desc.
            data.putStringArrayList("IMAGES_URLS", urls);
            data.putString("desc", desciption);
            Intent i = new Intent();
            i.putExtras(data);
            i.setClass(RepairHistoryListActivity.this,ImagePagerActivity.class);
            RepairHistoryListActivity.this.startActivity(i);
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A view is inflated only when none is offered for reuse; a reused view brings its
            // holder back through the tag.
            if (view == null) {
                holder = new ViewHolder();
				/* inflate child layout */
                view = LayoutInflater.from(RepairHistoryListActivity.this).inflate(R.layout.view_adapter_mer_repair_history, null);

                holder.addressView = (TextView) view.findViewById(R.id.tv_address);
                holder.descView = (TextView) view.findViewById(R.id.tv_repairDescription);
                holder.timeView = (TextView) view.findViewById(R.id.tv_publish_time);
                holder.personView = (TextView) view.findViewById(R.id.tv_person_info);
                holder.tipNumView = (TextView) view.findViewById(R.id.tv_tip_num);
                holder.reportTipNumView = (TextView) view.findViewById(R.id.tv_report_tip_num);
                holder.repairButton = (Button) view.findViewById(R.id.btn_do_repair);
                holder.imagesView = (ImageView) view.findViewById(R.id.btn_images);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // position indexes the shown rows, not the unfiltered set.
            JSONObject fCell = items.optJSONObject(position);
            String fPhone = JsonUtils.getString(fCell, "mobile");
            String fName = JsonUtils.getString(fCell, "nickName");
            String address = JsonUtils.getString(fCell, "address");
            String repairID = JsonUtils.getString(fCell, "repairID");
            String time = JsonUtils.getString(fCell, "repairTime");
            String desc = JsonUtils.getString(fCell, "repairDescription");
            String reportDesc = JsonUtils.getString(fCell, "reportDescription");

            //处理描述中的html标签
            desc = desc.equals("")?"<font color='#666666'>维修情况备注：</font>无":"<font color='#666666'>维修情况备注：</font>"+desc;
            // Html.fromHtml renders the label's font tag and any tags inside the description. An
            // empty description gets the label plus the fallback text.
            holder.descView.setText(Html.fromHtml(desc));
            holder.timeView.setText(time);
            holder.addressView.setText(address);

            holder.personView.setText("报修人：" + fName + "(" + fPhone + ")");



            JSONArray repairImages = fCell.optJSONArray("repairImages");
            JSONArray reportImages = fCell.optJSONArray("reportImages");

            int reportNum = reportImages.length();
            int completedNum = repairImages.length();
            holder.tipNumView.setText("" + completedNum);
            // The images button works only when repair images exist. Otherwise its listener is
            // cleared, so a reused row view does not keep the previous row's click.
            if (completedNum > 0) {
                holder.imagesView.setEnabled(true);
                holder.imagesView.setOnClickListener(new RepairItemClickListener(this,repairImages));
            } else {
                holder.imagesView.setEnabled(false);
                holder.imagesView.setOnClickListener(null);
            }

            holder.reportTipNumView.setText("" + reportNum);
            // Each bind makes new listeners carrying this row's images, time and report
            // description.
            holder.repairButton.setOnClickListener(new RepairRemarkClickListener(this,reportImages,time,reportDesc));

            holder.personView.setOnClickListener(new RepairReasonClickListener(this,fPhone,fName));

            holder.addressView.setOnClickListener(new NavMapClickListener(this,fCell));
            return view;
        }

        /** get search filter */
        @Override
        public Filter getFilter() {
            // A new filter is made on each call and is given this adapter.
            return new RepairHistoryFilter(this);
        }

        /**
         * show user action dialog
         *
         */
        void showActionDialog(String phone,String name) {
            // The dialog's entries and their actions come from ContactActionCallback, given the
            // phone and name of the tapped row.
            SelectItemDialog dialog = new SelectItemDialog(RepairHistoryListActivity.this);
            dialog.setDataSource(new ContactActionCallback(this,phone,name));
            dialog.buildDialog().show();

        }

        /**
         * Holds the row's child views, found once per inflated view, so binding a reused row does
         * not search the layout again.
         */
        public class ViewHolder {
            /** show description */
            public TextView descView;
            /** show time */
            public TextView timeView;
            /** show address button */
            public TextView addressView;
            public TextView personView;
            public TextView tipNumView;
            public TextView reportTipNumView;
            public Button repairButton;
            public ImageView imagesView;

        }




    }
}
