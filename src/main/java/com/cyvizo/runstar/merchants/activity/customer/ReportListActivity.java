/*
 * Lists the signed-in user's repair reports in a pull-to-refresh list, where reports can be added
 * or cancelled. Requests go through sendRequest: code 200 fetches a page and 202 cancels a report,
 * and onResponse dispatches on that code. curPage decides whether a page replaces the list or is
 * appended. The right title button opens ReportNew, and a RESULT_OK from it reloads from page 1.
 * Row listeners start cancels through cancelReport.
 */
package com.cyvizo.runstar.merchants.activity.customer;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.activity.merchants.DiscoveryCallDialogListener;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.im.util.ChatUtil;
import com.cyvizo.runstar.merchants.listener.FadeInOnceListener;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.CachedStringHolder;
import com.cyvizo.runstar.merchants.util.DoubleBackExit;
import com.cyvizo.runstar.merchants.util.IntentHelper;
import com.cyvizo.runstar.merchants.util.JsonUtils;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.util.ParseData;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.HeaderView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = ReportListActivity.class.getName();
	private ZrcListView listView;
	private TextView emptyView;
	private ReportAdapter adapter;

	private DoubleBackExit helper;

	private String mobile;

	/**
	 * Set to 1, it makes the next 200 response replace the list. Higher values append to it.
	 */
	int curPage = 1;
	/**
	 * Sent as pageSize. With 1, each response holds at most one report, and onResponse reads only
	 * the first element anyway.
	 */
	private int pageSize = 1;
	/**
	 * Row index removed when a 202 succeeds. It stays -1 until something sets it.
	 */
	int selectedPosition = -1;

	// Lets the item listeners cancel a report
	static void cancelReport(ReportListActivity activity, String mobile, String repairID) {
		activity.deleteReport(mobile, repairID);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentHelper.loginIfNeeded(this, 1,getActivityName(this), true);

		contextHelper.titleBarEntity = new TitleBarEntity("我的报修", "");
		setContentView(R.layout.common_listview_withheader);
		helper = new DoubleBackExit(this);
	}

	@Override
	public void initContentViews() {
		// An empty formatted mobile means there is no usable session, so the login screen is
		// opened with code 101 and the list is not built.
		mobile = ChatUtil.formatMobile(contextHelper.getSessionManager().getUsername());
		if (TextUtils.isEmpty(mobile)) {
			IntentHelper.openLoginForType(this, 101);
		} else {
			contextHelper.getRightButton().setImageResource(R.drawable.ic_add_nor);
			contextHelper.getRightButton().setOnClickListener(this);
			initListView();
			Logger.debug(TAG, CachedStringHolder.getInstance().getValue());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 matches the ReportNew launch in onClick. Only a saved report triggers a reload
		// from page 1.
		if (requestCode == 2 && resultCode == RESULT_OK) {
			curPage = 1;
			listView.refresh();
		}
	}

	private void initListView() {
		listView = (ZrcListView) findViewById(R.id.listview);
		emptyView = (TextView) findViewById(R.id.empty);
		// 设置下拉刷新的样式和头部view
		HeaderView header = new HeaderView(this);
		header.setTextColor(0x0060be74);
		header.setCircleColor(0xff60be74);
		listView.setHeadable(header);

		// 设置加载更多的样式和尾部view
		FooterView footer = new FooterView(this);
		footer.setCircleColor(0);
		listView.setFootable(footer);
		listView.setOnRefreshStartListener(new RefreshResetListener(this));
		listView.setOnLoadMoreStartListener(new LoadMoreListener(this));

		adapter = new ReportAdapter(this);
		listView.setAdapter(adapter);
		listView.refresh();
	}

	final void loadReports() {
		// A fresh map per request keeps a repairID from an earlier cancel out of the list request.
		params = new HashMap<String, String>();
		params.put("curPage", curPage + "");
		params.put("mobile", mobile);
		params.put("pageSize", pageSize + "");
		sendRequest(200, params);
	}

	/**
	 * The cancel request uses code 202. The row itself is removed only in onResponse, and only
	 * when the cancel succeeded.
	 */
	private void deleteReport(String mobile, String repairID) {
		// The submit tip is hidden again in the 202 branch of onResponse.
		showSubmitTip();
		params = new HashMap<String, String>();
		params.put("repairID", repairID);
		params.put("mobile", mobile);
		sendRequest(202, params);
	}

	@Override
	public void onResponse(JSONObject response, int code, boolean successed) {
		switch (code) {
		case 200:
			if (successed) {
				JSONArray array = response.optJSONArray(ParseData.Base.RP_DATA);
				if (array != null && array.length() > 0) {
					// Page 1 replaces the adapter data with the first element and then starts
					// load-more right away.
					if (curPage == 1) {// 第一页
						JSONObject json = array.optJSONObject(0);
						if (json != null) {
							adapter.replaceRepair(json);
							listView.setRefreshSuccess();
						}
						listView.startLoadMore();
					} else if (curPage > 1) {// 上拉加载
						JSONObject json = array.optJSONObject(0);
						if (json != null) {
							adapter.getRepairs().put(json);
							listView.setLoadMoreSuccess();
						}
					}
					adapter.notifyDataSetChanged();
				} else if (curPage > 1) {
					// 没有更多了
					listView.stopLoadMore();
				} else {
					// An empty first page attaches the empty view and ends the refresh spinner.
					updateEmptyView();
					listView.setRefreshSuccess();
				}
			}
			break;
		case 202:
			// A refused cancel keeps its row; onFailure has shown why.
			if (successed) {
				// The list is not reloaded. Only the row at selectedPosition is removed, so it
				// must still point at the cancelled row.
				JsonUtils.removeItem(adapter.getRepairs(), selectedPosition);
				adapter.notifyDataSetChanged();
				updateEmptyView();
			}
			// Progress is hidden whether or not the cancel succeeded.
			hideProgress();
			break;
		default:
			break;
		}
	}

	private void updateEmptyView() {
		// On page 1 the empty view is attached even when rows exist. On later pages it is attached
		// only when the adapter is empty.
		if (curPage == 1 || adapter.isEmpty()) {
			listView.setEmptyView(emptyView);
		}
	}

	@Override
	public void onFailure(String message, int actionTag) {
		// Any failure ends both the refresh and load-more indicators. On page 1 the message also
		// becomes the empty view's text.
		listView.setRefreshFail(message);
		listView.stopLoadMore();
		if (curPage == 1) {
			emptyView.setText(message);
			updateEmptyView();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_right:
			Intent intent = new Intent();
			intent.setClass(this, ReportNew.class);
			startActivityForResult(intent, 2);
			break;
		default:
			break;
		}
	}

	/**
	 * Adapter over a JSONArray of report objects. Each row reads its fields through
	 * JsonUtils.getString and wires its own click listeners.
	 */
	public class ReportAdapter extends BaseAdapter {
		Context context;
		final ReportListActivity activity = ReportListActivity.this;
		private JSONArray repairs = new JSONArray();
		private ImageLoader imageLoader;
		private ImageLoadingListener imageListener;

		public ReportAdapter(Context c) {
			this.context = c;
			imageListener = new FadeInOnceListener();
			imageLoader = ImageLoader.getInstance();
		}

		public void replaceRepair(JSONObject json) {
			// Assigning a new array drops all earlier pages, leaving exactly the given object.
			repairs = new JSONArray();
			repairs.put(json);
		}

		public JSONArray getRepairs() {
			return repairs;
		}

		@Override
		public int getCount() {
			return repairs.length();
		}

		@Override
		public Object getItem(int i) {
			return repairs.optJSONObject(i);
		}

		@Override
		public long getItemId(int i) {
			// The position doubles as the id, so ids shift when a row is removed.
			return i;
		}

		public class ViewHolder {
			public TextView address;
			public TextView publishTime;
			public TextView personInfo;
			public TextView statusName;
			public TextView tipNum;
			public ImageView deleteButton;
			public ImageView imagesButton;
			public TextView description;

		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// Views are looked up once per inflated row and then reused through the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.view_adapter_cus_repair, null);
				holder.address = (TextView) convertView
						.findViewById(R.id.tv_address);
				holder.description = (TextView) convertView
						.findViewById(R.id.tv_repairDescription);
				holder.publishTime = (TextView) convertView
						.findViewById(R.id.tv_publish_time);
				holder.personInfo = (TextView) convertView
						.findViewById(R.id.tv_person_info);
				holder.statusName = (TextView) convertView
						.findViewById(R.id.tv_statusName);
				holder.tipNum = (TextView) convertView
						.findViewById(R.id.tv_tip_num);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.btn_delete);
				holder.imagesButton = (ImageView) convertView
						.findViewById(R.id.btn_images);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			JSONObject json = repairs.optJSONObject(i);
			final String mobile = JsonUtils.getString(json, "mobile");
			final String nickName = JsonUtils.getString(json, "nickName");
			String address = JsonUtils.getString(json, "address");

			final String itemId = JsonUtils.getString(json, "repairID");
			String createTime = JsonUtils.getString(json, "createTime");
			String statusName = JsonUtils.getString(json, "statusName");
			// A non-empty status is rotated through 0°, 135°, 45° and 90° over 3 s around its
			// top-left corner. An empty status hides the view.
			if (!statusName.equals("")) {
				holder.statusName.setText(statusName);
				ViewHelper.setPivotX(holder.statusName, 0f);
				ViewHelper.setPivotY(holder.statusName, 0f);
				ObjectAnimator
						.ofFloat(holder.statusName, "rotation", 0f, 135f,
								45f, 90f).setDuration(3000).start();
				holder.statusName.setVisibility(View.VISIBLE);
			} else {
				holder.statusName.setText("");
				holder.statusName.setVisibility(View.GONE);
			}
			String description = JsonUtils
					.getString(json, "reportDescription");
			// The grey label is kept in both cases. An empty remark gets the placeholder 无.
			if (description.equals("")) {
				description = "<font color='#666666'>上报情况备注：</font>无";
			} else {
				description = "<font color='#666666'>上报情况备注：</font>"
						+ description;
			}
			holder.description.setText(Html.fromHtml(description));
			holder.publishTime.setText(createTime);
			holder.address.setText(address);
			holder.personInfo.setText(nickName + "(" + mobile + ")");
			JSONArray jsonArray = json.optJSONArray("reportImages");
			ArrayList<String> images;
			// Missing or empty reportImages give an empty list, which disables the images button
			// and hides the count.
			if (jsonArray == null || jsonArray.length() == 0) {
				images = new ArrayList<String>();
			} else {
				images = JsonUtils.toStringList(jsonArray);
			}
			if (images != null && images.size() > 0) {
				holder.imagesButton.setEnabled(true);
				holder.tipNum.setText("" + images.size());
				holder.tipNum.setVisibility(View.VISIBLE);
				holder.imagesButton
						.setOnClickListener(new ImageItemClickListener(this,
								images));
			} else {
				holder.imagesButton.setEnabled(false);
				// The listener is cleared because a recycled row may still hold one from an
				// earlier row that had images.
				holder.imagesButton.setOnClickListener(null);
				holder.tipNum.setVisibility(View.GONE);
			}
			holder.personInfo
					.setOnClickListener(new ReportItemClickListener(this,
							mobile, nickName));
			// Statuses containing 已 get the processed-report listener. All others get a cancel
			// listener with the row's position and repairID.
			if (statusName.contains("已")) {
				holder.deleteButton.setOnClickListener(null);
				holder.deleteButton
						.setOnClickListener(new ProcessedReportClickListener(
								this));
			} else {
				holder.deleteButton
						.setOnClickListener(new CancelReportClickListener(this,
								i, mobile, itemId));
			}

			return convertView;
		}

		/**
		 * Confirmation dialog with call and cancel buttons. DiscoveryCallDialogListener receives the
		 * mobile number.
		 */
		final void showCallDialog(final String mobile, final String nickName) {
			AppUtils.showAlertDialog(context, "", nickName
					+ ":" + mobile, "呼叫", "取消", new DiscoveryCallDialogListener(context,
					mobile), new DialogDismissListener(this), false).show();
		}

	}

	@Override
	public void onNetworkChanged(boolean netWorkEnabled) {
		contextHelper.showNetworkTip(netWorkEnabled);
	}

}
