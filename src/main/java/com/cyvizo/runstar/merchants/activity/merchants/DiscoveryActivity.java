/*
 * Shows a pull-to-refresh, paged list of repair reports for one district. initContentViews sets up
 * the list and either loads the district cached in contextHelper or opens SelectedDistrict for
 * request 1. loadPage sends request 303 with districtCode, pageSize and curPage. onResponse and
 * onFailure read curPage to decide whether to replace the list, append to it, end load-more or
 * show the empty state. RepairAdapter binds each JSON report to a row and hands its clicks to
 * separate listener classes. Returning from the picker (request 1) or a repair page (request 2)
 * triggers a list refresh.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.JsonUtils;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.HeaderView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryActivity extends BaseActivity {
	private static final String TAG = DiscoveryActivity.class.getName();
	private ZrcListView listView;
	private RepairAdapter adapter;
	/**
	 * Starts empty; filled from the cache in initContentViews or from the picker result in
	 * onActivityResult, and sent as the districtCode parameter of every page request.
	 */
	private String districtCode = "";

	/**
	 * Page sent by loadPage; 1 is treated as a refresh that replaces the whole list, and any
	 * higher value as a load-more that appends to it.
	 */
	int curPage = 1;
	private int pageSize = 10;
	private TextView emptyView;
	private String emptyText;

	/**
	 * Opens the district picker from the title bar's right button.
	 */
	private android.view.View.OnClickListener settingClickListener = new OpenDistrictListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zrclistview_withheader);
		contextHelper.getRightButton().setImageResource(R.drawable.ic_r_m_setting);
		contextHelper.getRightButton().setOnClickListener(settingClickListener);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 is the district picker. A result without data or without a "Data" parcel
		// leaves the current district and list as they are.
		if (requestCode == 1 && data != null) {
			CommonData commonData = data.getExtras().getParcelable("Data");
			if (commonData != null) {
				this.districtCode = commonData.getStrKey();
				listView.refresh();
			}
		}
		// Request 2 is the repair page opened by openRepair; the list is refreshed whatever result
		// code comes back.
		if (requestCode == 2) {
			listView.refresh();
		}
	}

	@Override
	public void onResponse(JSONObject response, int requestCode, boolean isSuccess) {
		switch (requestCode) {
		// Request 303 is the page request sent by loadPage.
		case 303:
			hideProgress();
			if (isSuccess) {
				JSONArray jsonArray = response.optJSONArray(ParseData.Base.RP_DATA);
				System.out.print(String.valueOf(jsonArray));
				if (jsonArray != null && jsonArray.length() > 0) {
					// First page: the new array replaces the adapter data and load-more is started
					// so the list can ask for the next page.
					if (curPage == 1) {
						this.adapter.setData(jsonArray);
						this.listView.setRefreshSuccess();
						this.adapter.notifyDataSetChanged();
						listView.startLoadMore();
					} else if (curPage > 1) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject o = jsonArray.optJSONObject(i);
							this.adapter.getData().put(o);
						}
						this.listView.setLoadMoreSuccess();
						this.adapter.notifyDataSetChanged();
					}
				} else {
					// An empty later page means no more rows, so load-more ends and the list
					// already shown is kept.
					if (curPage > 1) {
						this.listView.setLoadMoreSuccess();
						this.listView.stopLoadMore();
					} else {
						showEmptyState();
					}
				}

			} else {
				// A failed first page clears the list; a failed later page only ends the
				// load-more.
				if (curPage == 1) {
					showEmptyState();
				} else {
					this.listView.setLoadMoreSuccess();
					this.listView.stopLoadMore();
				}

			}
			break;
		}
	}

	/**
	 * Shows the empty state. It restores the text captured in initContentViews, then swaps in an
	 * empty array so getCount returns 0. Both refresh and load-more are stopped.
	 */
	private void showEmptyState() {
		emptyView.setText(emptyText);
		this.adapter.setData(new JSONArray());
		this.adapter.notifyDataSetInvalidated();
		this.listView.setRefreshSuccess();
		this.listView.stopLoadMore();
	}

	@Override
	public void onFailure(String errorMsg, int requestCode) {
		hideProgress();
		// Only first-page failures of request 303 clear the list. A later page's failure keeps the
		// list and ends the load-more, as onResponse does.
		if (curPage == 1 && requestCode == 303) {
			showEmptyState();
			return;
		}
		if (requestCode == 303) {
			this.listView.setLoadMoreSuccess();
			this.listView.stopLoadMore();
		}

	}

	@Override
	public void onNetworkChanged(boolean isNetworkAvailable) {

	}

	/**
	 * Adapter backed by one JSONArray; getCount is that array's length, and getItem returns null
	 * where an entry is not an object.
	 */
	public class RepairAdapter extends BaseAdapter {
		final DiscoveryActivity activity = DiscoveryActivity.this;
		int position;
		private JSONArray jsonArray = new JSONArray();
		Context context;

		public RepairAdapter(Context context) {
			this.context = context;
		}

		public void setData(JSONArray jsonArray) {
			// Keeps the given array by reference; onResponse appends later pages through getData
			// into this same array.
			this.jsonArray = jsonArray;
		}

		public JSONArray getData() {
			return jsonArray;
		}

		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public Object getItem(int position) {
			return jsonArray.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			RepairViewHolder holder;
			if (convertView == null) {
				holder = new RepairViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_adapter_mer_repair, null);
				holder.address = (TextView) convertView.findViewById(R.id.tv_address);
				holder.description = (TextView) convertView.findViewById(R.id.tv_repairDescription);
				holder.publishTime = (TextView) convertView.findViewById(R.id.tv_publish_time);
				holder.personInfo = (TextView) convertView.findViewById(R.id.tv_person_info);
				holder.statusName = (TextView) convertView.findViewById(R.id.tv_statusName);
				holder.tipNum = (TextView) convertView.findViewById(R.id.tv_tip_num);
				holder.repairButton = (TextView) convertView.findViewById(R.id.btn_do_repair);
				holder.imagesView = (ImageView) convertView.findViewById(R.id.btn_images);
				convertView.setTag(holder);
			} else {
				holder = (RepairViewHolder) convertView.getTag();
			}
			final JSONObject jsonObject = jsonArray.optJSONObject(position);
			final String mobile = JsonUtils.getString(jsonObject, "mobile");
			final String nickName = JsonUtils.getString(jsonObject, "nickName");
			final String address = JsonUtils.getString(jsonObject, "address");
			final String repairID = JsonUtils.getString(jsonObject, "repairID");
			final String createTime = JsonUtils.getString(jsonObject, "createTime");
			String _statusName = JsonUtils.getString(jsonObject, "statusName");
			// An empty status hides the label; otherwise it is shown and rotated about its
			// top-left corner through 0, 135, 45 and 90 degrees over 3000 ms, restarting on each
			// bind.
			if (_statusName.equals("")) {
				holder.statusName.setText("");
				holder.statusName.setVisibility(View.GONE);
			} else {
				holder.statusName.setText(_statusName);
				ViewHelper.setPivotX(holder.statusName, 0f);
				ViewHelper.setPivotY(holder.statusName, 0f);
				ObjectAnimator animator = ObjectAnimator.ofFloat(holder.statusName, "rotation", 0, 135, 45, 90);
				animator.setDuration(3000);
				animator.start();
				holder.statusName.setVisibility(View.VISIBLE);
			}

			// A status containing "已" gets the handled-case listener; every other status,
			// including an empty one, gets the action listener with this row's position and
			// repairID.
			if (_statusName.contains("已")) {
				holder.repairButton.setOnClickListener(new DiscoveryHandledClickListener(this));
			} else {
				holder.repairButton.setOnClickListener(new DiscoveryActionClickListener(this, position, repairID));
			}
			final String repairDescription = JsonUtils.getString(jsonObject, "reportDescription");
			// The grey label is always shown; an empty reportDescription is shown as "无" after it.
			String description = repairDescription.equals("") ? "<font color='#666666'>上报情况备注：</font>无" : "<font color='#666666'>上报情况备注：</font>" + repairDescription;
			holder.description.setText(Html.fromHtml(description));
			holder.publishTime.setText(createTime);
			holder.address.setText(address);
			holder.personInfo.setText(nickName + "(" + mobile + ")");
			// Stays empty when reportImages is absent or empty, so the image button goes down the
			// disabled branch below.
			ArrayList<String> imgList = new ArrayList<String>();
			JSONArray imgArray = jsonObject.optJSONArray("reportImages");
			if (imgArray != null && imgArray.length() != 0) {
				imgList = JsonUtils.toStringList(imgArray);
			}
			// The null check covers toStringList returning null. An empty or absent reportImages
			// disables the image button and hides the count.
			if (imgList != null && imgList.size() > 0) {
				holder.imagesView.setEnabled(true);
				holder.tipNum.setText("" + imgList.size());
				holder.tipNum.setVisibility(View.VISIBLE);
				holder.imagesView.setOnClickListener(new DiscoveryImageClickListener(this, imgList));
			} else {
				holder.imagesView.setEnabled(false);
				holder.imagesView.setOnClickListener(null);
				holder.tipNum.setVisibility(View.GONE);
			}
			// Name and address are bound on every pass, so a reused row never keeps a previous
			// report's listeners.
			holder.personInfo.setOnClickListener(new DiscoveryItemClickListener(this, mobile, nickName));
			holder.address.setOnClickListener(new DiscoveryMapClickListener(this, jsonObject));
			return convertView;
		}

		/**
		 * Builds a dialog showing "name：phone" with 呼叫 and 取消 buttons; calling is handled by
		 * DiscoveryCallDialogListener with the given phone.
		 */
		final void showCallDialog(final String phone, final String name) {
			AppUtils.showAlertDialog(context, "", name + "：" + phone, "呼叫", "取消", new DiscoveryCallDialogListener(context, phone), new DiscoveryDismissListener(this), false)
					.show();
		}

		public class RepairViewHolder {
			public TextView address, publishTime, personInfo, statusName, tipNum;
			public TextView repairButton;
			public ImageView imagesView;
			public TextView description;
		}
	}

	@Override
	public void initContentViews() {
		listView = (ZrcListView) findViewById(R.id.listView);
		emptyView = (TextView) findViewById(R.id.empty);
		// Captured before anything changes the view, so showEmptyState can put the layout's
		// original text back.
		emptyText = emptyView.getText().toString();
		listView.setEmptyView(emptyView);
		HeaderView header = new HeaderView(this);
		header.setTextColor(getResources().getColor(R.color.title_bar_bg));
		header.setCircleColor(getResources().getColor(R.color.title_bar_bg));
		listView.setHeadable(header);
		FooterView footer = new FooterView(this);
		footer.setCircleColor(0);
		listView.setFootable(footer);
		adapter = new RepairAdapter(this);
		listView.setOnRefreshStartListener(new DiscoveryRefreshListener(this));
		listView.setOnLoadMoreStartListener(new DiscoveryLoadMoreListener(this));
		listView.setAdapter(adapter);
		// With no cached district, the picker opens and its result (request 1) starts the first
		// load; otherwise the first page loads now behind a "加载中..." tip.
		districtCode = contextHelper.getCacheHelper().getFavDiscCode();
		if (TextUtils.isEmpty(districtCode)) {
			Intent intent = new Intent();
			intent.setClass(this, SelectedDistrict.class);
			startActivityForResult(intent, 1);
		} else {
			showTip("加载中...");
			loadPage();
		}
	}

	/**
	 * Builds a fresh parameter map each call from the current district, page size and curPage; the
	 * reply comes back to onResponse or onFailure as request 303.
	 */
	final void loadPage() {
		params = new HashMap<String, String>();
		params.put("districtCode", this.districtCode);
		params.put("pageSize", pageSize + "");
		params.put("curPage", curPage + "");
		params.put("secret", "YOUR_SECRET");
		this.sendRequest(303, params);
	}

	/**
	 * Opened as request 2 so that onActivityResult refreshes the list when the repair page closes.
	 */
	void openRepair(String objectId) {
		Intent intent = new Intent();
		intent.setClass(this, RepairNew.class);
		intent.putExtra("repairID", objectId);
		startActivityForResult(intent, 2);
	}
}
