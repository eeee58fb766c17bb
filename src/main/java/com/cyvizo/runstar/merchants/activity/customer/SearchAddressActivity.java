/*
 * Full-screen keyword search for an address, shown as a paged ZrcListView. curPage is the shared
 * state: the editor action, search button and refresh listener set it to 1, and the load-more
 * listener increments it. search sends it with pageSize and the keyword as action 305. onResponse
 * and onFailure read curPage again to decide whether to replace the rows or append to them. A row
 * tap goes through AddressItemClickListener to returnResult, which sets RESULT_OK with the picked
 * CommonData under Data and finishes.
 */
package com.cyvizo.runstar.merchants.activity.customer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.JsonUtils;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.util.city.CityDataProvider;
import com.cyvizo.runstar.merchants.util.city.CityItem;
import com.cyvizo.runstar.merchants.util.city.CityPopupWindow;
import com.cyvizo.runstar.merchants.util.city.CitySelectCallback;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.HeaderView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 按关键字搜索地址，选中结果后返回给调用方
 */
public class SearchAddressActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

	private static final String TAG = SearchAddressActivity.class.getName();
	private EditText searchInput;
	private TextView cancelButton, searchButton;
	private TextView cityView;
	private ZrcListView resultList;
	private TextView emptyView;
	private AddressAdapter adapter;

	/**
	 * Page of the latest request, starting at 1. Changing it before that request's response
	 * arrives makes onResponse treat the response as the other kind, refresh versus load-more.
	 */
	int curPage = 1;
	private int pageSize = 20;

	/**
	 * Starting keyword from the caller's address extra. It stays empty when the extra is absent,
	 * which skips the automatic first search in initContentViews.
	 */
	private String address = "";
	/**
	 * Built on the first tap of the city label, then toggled shown and hidden by later taps.
	 */
	private CityPopupWindow cityPopup = null;
	private CityDataProvider cityDataProvider;
	private ArrayList<CityItem> cityList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent().getStringExtra("address") != null) {
			address = getIntent().getStringExtra("address");
		}

		setContentView(R.layout.activity_search_report_address);

		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		LayoutParams p = getWindow().getAttributes();
		// p.y is the status bar height passed through dpToPx, plus 15.
		p.y = AppUtils.dpToPx(this,AppUtils.getStatusBarHeight(SearchAddressActivity.this)) + 15;
		// Opens the keyboard on entry and pans the window instead of resizing it when the keyboard
		// shows.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		// The city list is loaded once here and handed to the popup when it is first built.
		cityDataProvider = new CityDataProvider(this);
		cityList = cityDataProvider.getCities();
	}

	@Override
	public void initContentViews() {
		adapter = new AddressAdapter();

		searchInput = (EditText) findViewById(R.id.et_search);
		cancelButton = (TextView) findViewById(R.id.btn_cancel);
		searchButton = (TextView) findViewById(R.id.btn_search);
		cityView = (TextView) findViewById(R.id.city);

		searchInput.setText(address);
		cancelButton.setOnClickListener(this);
		cityView.setOnClickListener(this);
		searchInput.setOnEditorActionListener(this);
		searchInput.addTextChangedListener( new SearchTextWatcher(this) );

		resultList = (ZrcListView)findViewById(R.id.listView);

		emptyView = (TextView)findViewById(R.id.empty);
		resultList.setEmptyView(emptyView);

		HeaderView headView = new HeaderView(this);
		// ARGB: the text colour has alpha 0x00 and so is fully transparent, while the background
		// 0xff60be74 is the same green fully opaque.
		headView.setTextColor(0x0060be74);
		headView.setBackgroundColor(0xff60be74);
		resultList.setHeadable(headView);

		FooterView footView = new FooterView(this);
		footView.setFooterHeight(0);
		resultList.setFootable(footView);
		resultList.setAdapter(adapter);

		resultList.setOnRefreshStartListener(new SearchRefreshListener(this));
		resultList.setOnLoadMoreStartListener(new SearchLoadMoreListener(this));

		// With a starting keyword, page 1 is fetched at once, since curPage still holds its
		// initial 1.
		if (!TextUtils.isEmpty(address)) {
			showSubmitTip();
			search();
		}

		searchButton.setOnClickListener(this);
	}

	/**
	 * Requests the current curPage for the typed keyword as action 305. An empty keyword only
	 * resets the input field and sends nothing, so neither onResponse nor onFailure runs for that
	 * attempt.
	 */
	final void search() {
		String keyword = searchInput.getText().toString();
		if (TextUtils.isEmpty(keyword)) {
			contextHelper.resetView(searchInput);

		}
		else {
			// params is not declared in this class and is rebuilt from scratch for each request.
			params = new HashMap<String, String>();
			params.put("curPage", curPage + "");
			params.put("pageSize", pageSize + "");
			params.put("keyword", keyword);
			params.put("secret", "YOUR_SEARCH_SECRET");
			sendRequest(305, params);
		}
	}

	@Override
	public void onNetworkChanged(boolean isConnect) {
	}
	/**
	 * Acts only on action 305, but hides the progress for every action and outcome.
	 */
	@Override
	public void onResponse(JSONObject resp, int action, boolean isOk) {
		switch (action) {

			case 305:
				if(isOk){
					JSONArray ja = resp.optJSONArray(ParseData.Base.RP_DATA);
					if (ja != null && ja.length() > 0) {
						// Page 1 swaps in the new array, so rows from an earlier keyword
						// disappear. startLoadMore follows right after the refresh is marked done.
						if (curPage == 1) {
							adapter.setItems(ja);
							resultList.setRefreshSuccess();
							resultList.startLoadMore();
						}
						else if (curPage > 1) {
							// 逐条追加下一页的结果
							for (int index = 0; index < ja.length(); index++) {
								adapter.getItems().put(ja.opt(index));
							}
							// Logs the whole accumulated array after each appended page.
							Logger.debug(TAG, adapter.getItems().toString());
							resultList.stopLoadMore();
						}
						adapter.notifyDataSetChanged();
					}
					else {
						// An empty later page leaves the loaded rows in place and only ends the
						// load-more.
						if (curPage > 1) {
							resultList.stopLoadMore();
						}
						else {
							// No results: rows of an earlier keyword go too.
							adapter.setItems(new JSONArray());
							adapter.notifyDataSetChanged();
							showNoResults();
							resultList.setRefreshSuccess();
						}
					}
				}
				else{
					// On an error response only page 1 clears the rows. A failed later page
					// changes nothing here beyond the progress being hidden.
					if (curPage == 1) {
						adapter.setItems(new JSONArray());
						adapter.notifyDataSetChanged();
						showNoResults();
					}
				}
				break;
		}

		hideProgress();
	}
	/**
	 * Re-attaches the empty view with a no-results message and registers this activity as its
	 * click listener.
	 */
	private void showNoResults() {
		if (curPage == 1 || adapter.isEmpty()) {
			resultList.setEmptyView(emptyView);
			emptyView.setText(Html.fromHtml("未检索相关消息"));
			emptyView.setOnClickListener(this);
		}

	}
	@Override
	public void onFailure(String resp, int action) {
		// A later page's failure keeps the rows and ends the load-more; a first page's ends the
		// refresh.
		if (curPage > 1) {
			resultList.stopLoadMore();
		} else {
			resultList.setRefreshFail(resp);
		}
		hideProgress();
	}

	/**
	 * Consumes the IME search action or an Enter key from the search box. Anything else returns
	 * false so default handling runs.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (v.getId()) {
			case R.id.et_search:
				// event is null when the action comes from the IME, so it is checked before its
				// key code is read.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// A search starts from page 1, as a pull to refresh does.
					curPage = 1;
					search();
					AppUtils.hideKeyboard(this);
					return true;
				}
		}

		return false;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.city:
				showCityPopup();
				break;
			case R.id.btn_cancel:
				// finish without setResult leaves the caller with RESULT_CANCELED.
				finish();
				break;
			case R.id.btn_search:
				curPage = 1;
				search();
				break;
		}
	}


	/**
	 * The first tap builds and shows the popup. Later taps dismiss it when it is showing and show
	 * it again otherwise.
	 */
	private void showCityPopup() {
		if (cityPopup == null) {
			cityPopup = new CityPopupWindow(getApplicationContext(), cityList);
			// The popup gets a background drawable together with outside-touchable and focusable.
			cityPopup.setBackgroundDrawable(new BitmapDrawable());
			cityPopup.setOutsideTouchable(true);
			cityPopup.setFocusable(true);
			cityPopup.setSelectCallback(new CitySelectListener());
			// Drops below cityView, offset 5 pixels right and 15 down.
			cityPopup.showAsDropDown(cityView, 5, 15);
		}
		else if (cityPopup != null && cityPopup.isShowing()) {
			cityPopup.dismiss();
		}
		else {
			cityPopup.showAsDropDown(cityView, 5, 15);
		}
	}
	/**
	 * Inner class, so it can update this activity's cityView.
	 */
	class CitySelectListener implements CitySelectCallback {

		@Override
		public void onCitySelected(CityItem item) {
			// Only the label changes; search does not send the city.
			cityView.setText(item.getName());

		}
	}

	/**
	 * Backs the result list with one JSONArray. setItems replaces the array, while load-more
	 * appends to the array getItems returns, and getCount and getView read that same array.
	 */
	public class AddressAdapter extends BaseAdapter{

		/**
		 * Starts empty so getCount is 0 before any response.
		 */
		private JSONArray items = new JSONArray();

		// 列表项点击时用来回传结果
		final SearchAddressActivity activity = SearchAddressActivity.this;

		public void setItems(JSONArray items){
			this.items = items;
		}

		public JSONArray getItems(){
			return this.items;
		}

		@Override
		public int getCount() {
			return items.length();
		}

		@Override
		public Object getItem(int position) {
			return items.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			AddressViewHolder holder = null;
			// Rows are inflated only when no recycled view is passed. The holder sits in the
			// view's plain tag, apart from the keyed tags set below.
			if(convertView==null){
				holder = new AddressViewHolder();

				convertView = LayoutInflater.from(SearchAddressActivity.this).inflate(R.layout.adapter_view_select_list_dialog, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.txtLabel);
				holder.iconView = (ImageView) convertView.findViewById(R.id.btn_select);

				convertView.setTag(holder);
			}
			else {
				holder = (AddressViewHolder) convertView.getTag();
			}

			JSONObject jo = items.optJSONObject(position);
			String address = JsonUtils.getString(jo, "address");
			String name =  JsonUtils.getString(jo, "name");
			String code = JsonUtils.getString(jo, "id");

			StringBuffer res = new StringBuffer();
			// Row text is name(address), e.g. name A and address B give "A(B)". The same string is
			// stored as the label returned on click.
			res.append(name).append("(").append(address).append(")");
			holder.nameView.setText(res.toString());
			convertView.setTag(R.id.list_item_data, res.toString());
			// The id is stored under list_item_data2, which AddressItemClickListener reads as the
			// CommonData id.
			convertView.setTag(R.id.list_item_data2, code);
			// A new listener is attached on every bind, recycled views included.
			convertView.setOnClickListener( new AddressItemClickListener(this));

			return convertView;

		}
		public class AddressViewHolder {
			public TextView nameView;
			public ImageView iconView;

		}

	} // end BaseAdapter

	/**
	 * With null data the screen closes without setResult, so the caller gets RESULT_CANCELED.
	 */
	public void returnResult(CommonData data) {
		if (data != null) {
			Intent i = new Intent();
			i.putExtra("Data", data);
			setResult(RESULT_OK, i);
		}
		finish();
	}

}
