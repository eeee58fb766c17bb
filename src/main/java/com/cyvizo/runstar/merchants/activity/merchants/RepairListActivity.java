/*
 * Shows repairs near the device on a map and in a list inside a draggable bottom panel. onCreate
 * starts a location lookup through loadRepairs. loadPage sends request 301 with the page, the page
 * size, the location field parsed into latitude and longitude, and a radius in metres taken from
 * distanceView's tag. onResponse handles 301 or 303 the same way: it replaces or appends adapter
 * rows and puts markers for the same rows on mapView, while the markers field keeps every marker
 * since the last page 1. The back key collapses the panel before the double-back exit, and a
 * successful return from the detail screen reloads page 1. The list's refresh, load-more and
 * search listeners, and the row listeners made in getView, each hold this activity or its adapter.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.activity.SelectItemDialog;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.service.DownloadUpdateService;
import com.cyvizo.runstar.merchants.service.LocationHelper;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.DoubleBackExit;
import com.cyvizo.runstar.merchants.util.InputParsers;
import com.cyvizo.runstar.merchants.util.JsonUtils;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.MoreDialogPopup;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.util.UpdateChecker;
import com.cyvizo.runstar.merchants.view.RepairBottomLayout;
import com.cyvizo.runstar.merchants.view.SearchViewTitle;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.HeaderView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的附近
 * Map and list of nearby repairs. The list sits in a drag panel over the map, and rows and
 * markers both come from request 301 or 303.
 */
public class RepairListActivity extends BaseActivity  implements View.OnClickListener,RepairBottomLayout.DragListener {

    protected static final String TAG = RepairListActivity.class.getName();


    /** nearby list view */
    private ZrcListView listView;

    /** empty view */
    private TextView emptyView;


    /** nearby adapter */
    RepairListAdapter adapter;
    /** search view title area */
    SearchViewTitle searchViewTitle;
    private ImageView moreButton;


    private DoubleBackExit doubleBackExit;
    /**
     * Its tag holds the search radius in kilometres as an Integer, which loadPage reads through
     * toString.
     */
    TextView distanceView;
    RepairBottomLayout dragLayout;
    NearMapView mapView;

    /** store more popup menu for dismiss. */
    PopupWindow menuPopup;

    String location;
    /**
     * One-based page index: page 1 replaces rows and clears markers, and a higher page appends.
     */
    int currentPage = 1;
    private int pageSize = 10;


    /** marker source */
    ArrayList<HashMap<String, Object>> markers = new ArrayList<>();


    /**
     * create
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contextHelper.titleBarEntity = new TitleBarEntity("我的附近");
        setContentView(R.layout.activity_repair_list);
        doubleBackExit = new DoubleBackExit(this);
        setSwipeBackEnable(false);
        // The first load waits on a location lookup rather than calling loadPage directly.
        loadRepairs();
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. An expanded panel collapses first, and only a
        // collapsed panel passes the press to the double-back exit helper.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!dragLayout.isCollapsed()) {
                dragLayout.collapse();
            } else {
                doubleBackExit.dispatchMessage(0);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void initContentViews() {
        mapView = (NearMapView) findViewById(R.id.nearMapView);

        /** init sliding layout */
        dragLayout = (RepairBottomLayout) findViewById(R.id.dragLayout);
        dragLayout.setDragListener(this);
        dragLayout.setupViews(findViewById(R.id.header), (RelativeLayout) findViewById(R.id.drag_view),R.color.title_bar_mer_bg);

        moreButton = contextHelper.getRightButton();
        moreButton.setImageResource(R.drawable.selector_more_menu_btn);
        // Clicks on the right button reach onClick under R.id.btn_right, which opens the more
        // menu.
        contextHelper.getRightButton().setOnClickListener(this);

        distanceView = contextHelper.getRightTextView();
        distanceView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_drop, 0);
        distanceView.setVisibility(View.VISIBLE);
        // Label and tag start in step at 20; loadPage turns the tag 20 into a distance parameter
        // of "20000".
        distanceView.setText("20Km");
        distanceView.setTag(20);
        distanceView.setOnClickListener(new DistanceClickListener(this));

        initListView();
        checkUpdate();
    }



    /**
     * check update
     */
    private void checkUpdate() {

        UpdateChecker updateChecker = new UpdateChecker(this, new RepairListDialogCallback(this));
        // No message when already up to date; a download, if any, is shown as a notification.
        updateChecker.setShowUpToDateTip(false);
        updateChecker.setDownloadStyle(DownloadUpdateService.STYLE_NOTIFICATION);
        updateChecker.checkUpdate();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one openRepairDetail uses. Either code with RESULT_OK restarts
        // from page 1, so the rows and markers are rebuilt.
        if ((requestCode == R.id.btn_right && resultCode == Activity.RESULT_OK)||
                (requestCode == 1 && resultCode == Activity.RESULT_OK)) {
            currentPage = 1;
            loadPage();
        }
    }

    /** prepare listview */
    private void initListView(){

        // The list is looked up inside the drag panel, where it lives.
        listView = (ZrcListView) dragLayout.findViewById(R.id.listview);
        searchViewTitle = new SearchViewTitle(this);
        searchViewTitle.getSearchTextView().addTextChangedListener(new RepairListSearchWatcher(this));

        emptyView = (TextView) findViewById(R.id.empty);
        listView.setEmptyView(emptyView);
        // Tapping the empty view reaches onClick under R.id.empty and restarts the location
        // lookup.
        emptyView.setOnClickListener(this);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);



        HeaderView header = new HeaderView(this);
        header.setTextColor(getResources().getColor(R.color.title_bar_bg));
        header.setCircleColor(getResources().getColor(R.color.title_bar_bg));
        listView.setHeadable(header);

        FooterView footerView = new FooterView(this);
        footerView.setCircleColor(0);
        listView.setFootable(footerView);

        listView.setOnRefreshStartListener(new RepairListRefreshListener(this));
        listView.setOnLoadMoreStartListener(new RepairListLoadMoreListener(this));
        listView.addHeaderView(searchViewTitle);

        // A blank 60dp footer adds empty space after the last row.
        TextView btm = new TextView(this);
        btm.setHeight(AppUtils.dpToPx(this, 60.0F));
        listView.addFooterView(btm);

        adapter = new RepairListAdapter();
        listView.setAdapter(adapter);
        // The adapter starts empty, so the list first shows the empty view.
        adapter.notifyDataSetInvalidated();


    }


    /**
     * Appends this page's markers to the markers field, which loadPage empties for page 1, and
     * returns only this page's. Rows whose coordinate does not parse get no marker.
     */
    private ArrayList<HashMap<String, Object>> buildMarkers(JSONArray items) {
        ArrayList<HashMap<String, Object>> added = new ArrayList<>();
        if (items != null && items.length() > 0) {
            for (int i=0;i<items.length();i++) {
                final JSONObject fCell = items.optJSONObject(i);

                LatLng ll = InputParsers.parseLatLng(JsonUtils.getString(fCell, "coordinate"));
                String address = JsonUtils.getString(fCell,"address");
                String repairID = JsonUtils.getString(fCell,"repairID");
                HashMap<String, Object> pointMap = new HashMap<>();
                // Example: for three rows where one coordinate fails to parse, two maps are added
                // to both lists and two are returned.
                if (ll != null) {
                    pointMap.put("resId", R.drawable.ico_position);
                    pointMap.put("latLng", ll);
                    pointMap.put("address", address);
                    pointMap.put("repairID", repairID);
                    markers.add(pointMap);
                    added.add(pointMap);
                }
            }
        }
        return added;
    }



    /**
     * http response
     * @param requestFrom
     * @param isSuccess
     */
    @Override
    public void onResponse(JSONObject responseObject, int requestFrom, boolean isSuccess) {
        switch (requestFrom) {
            case 301:
            case 303:
                if (isSuccess) {
                    // optJSONArray gives null when the key is missing or not an array, which is
                    // handled as an empty page.
                    JSONArray items = responseObject.optJSONArray(ParseData.Base.RP_DATA);

                    if (items != null && items.length() > 0) {
                        //如果是下拉刷新
                        if (currentPage == 1) {
                            // For page 1 the markers were already cleared in loadPage, so the rows
                            // and the marker list start together.
                            adapter.setItems(items);
                           listView.setRefreshSuccess();
                           listView.startLoadMore();
                        } else if (currentPage > 1) {//下拉加载更多
                            JSONObject item = null;
                            for (int i = 0; i < items.length(); i++) {
                                item = items.optJSONObject(i);
                                // Appends into the unfiltered array, so a later search also sees
                                // these rows.
                                adapter.getItems().put(item);
                            }
                            listView.setLoadMoreSuccess();

                        }

                        // Only this response's markers are added, so earlier pages' markers stay
                        // on the map.
                        mapView.addMarkers(buildMarkers(items));

                    } else {
                        // An empty later page means nothing more to load, so load-more is stopped.
                        // An empty page 1 falls to the empty state.
                        if (currentPage > 1) {
                            listView.setLoadMoreSuccess();
                            listView.stopLoadMore();
                        } else {// otherwise show the empty view
                            showEmptyState();
                        }
                    }
                } else {
                    // if it's not the first page, maybe network has failure
                    // so just display old data
                    if (currentPage != 1){
                        listView.setLoadMoreSuccess();
                        listView.stopLoadMore();
                    } else {// otherwise show the empty view
                        showEmptyState();
                    }
                }
                // Runs after every branch, including the ones that changed no rows.
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * show request failure.
     *
     * @param message
     * @param requestFrom
     *
     */
    @Override
    public void onFailure(String message, int requestFrom) {
        // The message is shown only for 301 on page 1. showEmptyState itself does nothing on later
        // pages, whose failure keeps the rows and ends the load-more as onResponse does.
        if (requestFrom == 301) {
            if (currentPage == 1){
                // On page 1 the failure message is shown as a toast before showEmptyState clears
                // the rows.
                contextHelper.tipHelper.showToast(message);
            } else {
                listView.setLoadMoreSuccess();
                listView.stopLoadMore();
            }
        }
        showEmptyState();
    }


    /** load a page of records */
    final void loadPage() {
        if (currentPage == 1){
            // page 1 replaces the markers as it replaces the rows, so row positions index them
            markers.clear();
            // Both mapView's own marker list and the overlays drawn on the map are cleared.
            mapView.markers.clear();
            mapView.getBdMap().clear();
        }

        params = new HashMap<>();
        params.put("curPage", "" + currentPage);
        params.put("pageSize", "" + pageSize);

        // Example: tag 20 gives distance 20, sent below as "20000".
        int distance = Integer.valueOf(distanceView.getTag().toString());

        // location is parsed into a pair. The key is sent as latitude and the value as longitude.
        CommonData latlon = InputParsers.parseCommonData(location);
        params.put("mylat", latlon.getStrKey());
        params.put("mylon", latlon.getStrValue());
        params.put("distance",""+distance*1000);
        // Only request code 301 is sent here; onResponse also accepts 303 on the same path.
        sendRequest(301, params);
    }


    /** open repair detail page */
    void openRepairDetail(String repairID) {
        final Intent intent = new Intent();
        intent.setClass(this, RepairNew.class);
        intent.putExtra("repairID", repairID);
        // Request code 1 is matched in onActivityResult, which reloads page 1 on RESULT_OK.
        startActivityForResult(intent, 1);
    }

    /** when network changed */
    @Override
    public void onNetworkChanged(boolean isNetworkError) {

    }

    /**
     * hide the map info window
     */
    @Override
    public void onDragStart() {
        // The map or its inner map may not be available yet when a drag starts, so both are
        // checked.
        if (mapView != null && mapView.getBdMap() !=null) {
            mapView.getBdMap().hideInfoWindow();
        }

    }

    /** show empty view with refresh button */
    private void showEmptyState() {
        // Does nothing past page 1, so later pages keep their rows.
        if (currentPage == 1) {

            // Underlined HTML text asks the user to tap. The click listener set on the next line
            // reloads through onClick.
            emptyView.setText(Html.fromHtml("未发现消息，<U>刷新</U>"));
            emptyView.setOnClickListener(this);
            // Replacing the rows with a new array also resets the search snapshot, so an old
            // search cannot bring back stale rows.
            adapter.setItems(new JSONArray());
            listView.setRefreshSuccess();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The menu key opens the popup by clicking the more button, unless a popup made earlier is
        // still showing.
        if (menuPopup!= null) {
            if (!menuPopup.isShowing()) {
                moreButton.performClick();
            }
        } else {
            moreButton.performClick();
        }
        // Returning false keeps the system options menu from opening, so only the popup appears.
        return false;
    }

    /** refresh empty view */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.empty:
                loadRepairs();
                break;
            case R.id.btn_right:
                MoreDialogPopup moreDialog = new MoreDialogPopup(this);
                moreDialog.setListener(new RepairListMenuHandler(this));
                // The popup is kept so onMenuOpened can tell whether it is already showing.
                menuPopup = moreDialog.show(v, 240);
                break;

        }
    }
    /** load Repairs */
    private void loadRepairs(){
        showTip("");
        LocationHelper locationHelper = new LocationHelper(this);
        // The listener gets the helper too, alongside this activity.
        locationHelper.setListener(new RepairListLocationListener(this,locationHelper));
        locationHelper.start();
    }

    @Override
    protected void onPause() {
        // The map is paused, resumed and destroyed together with the activity's own lifecycle.
        mapView.pauseMap();
        Logger.error(TAG, "onPause()-->");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Logger.error(TAG, "onDestroy()-->");
        // The map and the context helper are released before the base class finishes destroying
        // the activity.
        mapView.destroyMap();
        contextHelper.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        mapView.resumeMap();
        Logger.error(TAG, "onResume()-->");
        super.onResume();
    }

    /**
     * 适配器
     */
    public class RepairListAdapter extends BaseAdapter implements Filterable {
        final RepairListActivity activity = RepairListActivity.this;


        /** items */
        JSONArray items = new JSONArray();

        /** backup of the items, empty until the first page: a search before it finds nothing */
        JSONArray backupItems = new JSONArray();



        /** set items */
        public void setItems(JSONArray items) {
            // Both fields take the same reference, so rows added later through getItems also reach
            // the shown list until a search replaces items.
            this.items = items;
            this.backupItems = items;
        }

        /** get items, unfiltered: a search shows a part of them */
        public JSONArray getItems() {
            return backupItems;
        }

        /** get count */
        @Override
        public int getCount() {
            // Counts the shown rows, so a search that narrows items shrinks the list.
            return items.length();
        }

        /** get item */
        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        /** get item id */
        @Override
        public long getItemId(int position) {
            // Ids are positions in the shown rows and change when a search narrows them.
            return position;
        }

        /** get view item */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final ViewHolder holder;
            // A view is inflated only when none is offered for reuse; a reused view brings its
            // holder back through the tag.
            if (view == null) {
                holder = new ViewHolder();
				/* inflate child layout */
                view = LayoutInflater.from(RepairListActivity.this).inflate(R.layout.view_adapter_mer_repair, null);

                holder.addressView = (TextView) view.findViewById(R.id.tv_address);
                holder.descView = (TextView) view.findViewById(R.id.tv_repairDescription);
                holder.timeView = (TextView) view.findViewById(R.id.tv_publish_time);
                holder.personView = (TextView) view.findViewById(R.id.tv_person_info);
                holder.statusView = (TextView) view.findViewById(R.id.tv_statusName);
                holder.tipNumView = (TextView) view.findViewById(R.id.tv_tip_num);
                holder.repairButton = (TextView) view.findViewById(R.id.btn_do_repair);
                holder.imagesView = (ImageView) view.findViewById(R.id.btn_images);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // position indexes the shown rows, which a search may have narrowed.
            JSONObject fCell = items.optJSONObject(position);
            String fPhone = JsonUtils.getString(fCell,"mobile");
            String fName = JsonUtils.getString(fCell,"nickName");
            String address = JsonUtils.getString(fCell, "address");
            String repairID = JsonUtils.getString(fCell, "repairID");
            String time = JsonUtils.getString(fCell,"createTime");
            String status = JsonUtils.getString(fCell,"statusName");

            // A non-empty status is shown and rotated about its top-left corner through 0, 135, 45
            // and 90 degrees over 3000 ms, ending at 90. The animation restarts on every bind.
            if (!status.equals("")){
                holder.statusView.setText(status);
                ViewHelper.setPivotX(holder.statusView, 0f);
                ViewHelper.setPivotY(holder.statusView, 0f);
                ObjectAnimator.ofFloat(holder.statusView, "rotation", 0, 135,45,90).setDuration(3000).start();
                holder.statusView.setVisibility(View.VISIBLE);

            } else {
                // The text is cleared and the view hidden, so a reused row view shows no stale
                // status.
                holder.statusView.setText("");
                holder.statusView.setVisibility(View.GONE);
            }
            String desc = JsonUtils.getString(fCell,"reportDescription");
            //处理描述中的html标签
            desc = desc.equals("")?"<font color='#666666'>上报情况备注：</font>无":"<font color='#666666'>上报情况备注：</font>"+desc;
            // Html.fromHtml renders the label's font tag and any tags inside the report
            // description. An empty description gets the label plus the fallback text.
            holder.descView.setText(Html.fromHtml(desc));
            holder.timeView.setText(time);
            holder.addressView.setText(address);

            holder.personView.setText(fName + "(" + fPhone + ")");

            JSONArray images = fCell.optJSONArray("reportImages");
            ArrayList<String> iLists = new ArrayList<>();
            // Images count only when the array exists, is non-empty and its first entry is not
            // null, so [null] gives no images.
            if (images != null && !(images.length() == 0 || images.isNull(0))) {
                iLists = JsonUtils.toStringList(images);
            }

            // The count badge and the images button are active only when at least one URL exists.
            // Otherwise the listener is cleared, so a reused row does not keep the old click.
            if (iLists!=null && iLists.size() > 0) {
                holder.imagesView.setEnabled(true);
                holder.tipNumView.setText("" + iLists.size());
                holder.tipNumView.setVisibility(View.VISIBLE);
                holder.imagesView.setOnClickListener(new RepairListImageClickListener(this,iLists));
            } else {
                holder.imagesView.setEnabled(false);
                holder.imagesView.setOnClickListener(null);
                holder.tipNumView.setVisibility(View.GONE);
            }

            holder.personView.setOnClickListener(new RepairListItemClickListener(this,fPhone,fName));

            // The map listener gets the row's position in the shown rows, not a marker.
            holder.addressView.setOnClickListener(new RepairListMapClickListener(this, position));

            //如果是修过,维修完成
            if (status.contains("已")) {
                // A status containing that character gets the handled listener. Any other status,
                // empty included, gets the action listener with this row's repairID.
                holder.repairButton.setOnClickListener(new RepairListHandledClickListener(this));

            } else { //点击维修
                holder.repairButton.setOnClickListener(new RepairListActionClickListener(this,repairID));

            }

            return view;
        }

        /** get search filter */
        @Override
        public Filter getFilter() {
            // A new filter is made on each call and is given this adapter.
            return new RepairListFilter(this);
        }

        /**
         * show user action dialog
         *
         */
        final void showActionDialog(String phone,String name) {
            // The dialog's entries and actions come from RepairListMoreMenuListener, given the
            // tapped row's phone and name.
            SelectItemDialog dialog = new SelectItemDialog(RepairListActivity.this);
            dialog.setDataSource(new RepairListMoreMenuListener(this,phone,name));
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
            public TextView statusView;
            public TextView tipNumView;
            public TextView repairButton;
            public ImageView imagesView;

        }




    }
}
