/*
 * Shows one repair record as a single-row pull-to-refresh list. onCreate reads "repairID" from the
 * intent, and loadRepair sends request 307 with that id. onResponse wraps the returned object in a
 * one-element array for RepairListAdapter. The adapter binds the address, description, time,
 * contact, status and image count, and hands clicks to the contact, image and action listeners.
 * When the edit screen returns RESULT_OK, the record is loaded again.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseActivity;
import com.cyvizo.runstar.merchants.activity.SelectItemDialog;
import com.cyvizo.runstar.merchants.bean.TitleBarEntity;
import com.cyvizo.runstar.merchants.util.AppUtils;
import com.cyvizo.runstar.merchants.util.JsonUtils;
import com.cyvizo.runstar.merchants.util.Logger;
import com.cyvizo.runstar.merchants.view.listview.widget.FooterView;
import com.cyvizo.runstar.merchants.view.listview.widget.HeaderView;
import com.cyvizo.runstar.merchants.view.listview.widget.ZrcListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RepairListDetailActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = RepairListDetailActivity.class.getName();
	private ZrcListView listView;
	private TextView emptyView;
	private ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
	private RepairListAdapter adapter;
	/**
	 * Set once from the intent extra and sent with every 307 request.
	 */
	private String repairId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contextHelper.titleBarEntity = new TitleBarEntity("详情", "");
		setContentView(R.layout.zrclistview_withheader);
		if (getIntent() != null) {
			repairId = getIntent().getStringExtra("repairID");
		}
		// The dialog's listener decides what happens next. Execution here goes on to loadRepair in
		// either case.
		if (TextUtils.isEmpty(repairId)) {
			AppUtils.showConfirmDialog(this, "无法完成请求(YT50)", "", new RepairDetailFinishListener(this));
		}
		loadRepair();
	}

	@Override
	public void initContentViews() {
		initListView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both request codes lead to a reload on RESULT_OK. Code 1 is the one openRepairEdit uses.
		if ((requestCode == R.id.btn_right && resultCode == RESULT_OK) || (requestCode == 1 && resultCode == RESULT_OK)) {
			loadRepair();
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initListView() {
		listView = (ZrcListView) findViewById(R.id.listView);
		emptyView = (TextView) findViewById(R.id.empty);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		HeaderView header = new HeaderView(this);
		header.setTextColor(0);
		header.setCircleColor(0);
		listView.setHeadable(header);

		FooterView footerView = new FooterView(this);
		footerView.setCircleColor(0);
		listView.setFootable(footerView);

		// onResponse dereferences adapter, so initListView must have run before a 307 response is
		// handled.
		adapter = new RepairListAdapter();
		listView.setAdapter(adapter);

	}

	@Override
	public void onResponse(JSONObject json, int requstType, boolean isOK) {
		// Every response is logged, whatever its type or isOK value.
		Logger.error(TAG, json + "+++++++++++++++++++");
		switch (requstType) {
		case 307:
			// A failed 307 response leaves the list showing its earlier rows.
			if (isOK) {
				// The response object is itself the repair, so it is wrapped in a one-element
				// array. setRepairs also makes backupRepairs point at this same array.
				JSONArray repairs = new JSONArray();
				repairs.put(json);
				adapter.setRepairs(repairs);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onFailure(String errorInfo, int requsetType) {
		// The error text is shown as a toast for every request type.
		contextHelper.tipHelper.showToast(errorInfo);
	}

	private void loadRepair() {
		// params is replaced by a new map on each load, so no keys from an earlier request carry
		// over.
		params = new HashMap<String, String>();
		params.put("repairID", repairId);
		sendRequest(307, params);
	}

	/**
	 * Request code 1 matches the reload check in onActivityResult, so a successful edit refreshes
	 * this screen.
	 */
	void openRepairEdit(String repairId) {
		Intent intent = new Intent();
		intent.setClass(this, RepairNew.class);
		intent.putExtra("repairID", repairId);
		startActivityForResult(intent, 1);
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Adapter over a JSONArray of repair objects. Count and items are read from repairs, not
	 * backupRepairs.
	 */
	public class RepairListAdapter extends BaseAdapter implements Filterable {
		final RepairListDetailActivity activity = RepairListDetailActivity.this;

		JSONArray repairs = new JSONArray();
		/**
		 * Holds the unfiltered source. setRepairs points it at the same array as repairs.
		 */
		JSONArray backupRepairs = null;

		/**
		 * setRepairs does not notify the list. Callers call notifyDataSetChanged themselves, as
		 * onResponse does.
		 */
		public void setRepairs(JSONArray repairs) {
			this.repairs = repairs;
			this.backupRepairs = this.repairs;
		}

		@Override
		public int getCount() {
			return this.repairs.length();
		}

		@Override
		public Object getItem(int position) {
			return this.repairs.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, so it does not follow a record if the order changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A new row is inflated and its views are cached in the tag. A recycled row reuses
			// that holder, so every field below must be set or reset on each bind.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(RepairListDetailActivity.this).inflate(R.layout.view_adapter_mer_repair, null);

				viewHolder.addressText = (TextView) convertView.findViewById(R.id.tv_address);
				viewHolder.descriptionText = (TextView) convertView.findViewById(R.id.tv_repairDescription);
				viewHolder.publishTimeText = (TextView) convertView.findViewById(R.id.tv_publish_time);
				viewHolder.personInfoText = (TextView) convertView.findViewById(R.id.tv_person_info);
				viewHolder.statusText = (TextView) convertView.findViewById(R.id.tv_statusName);
				viewHolder.tipNumText = (TextView) convertView.findViewById(R.id.tv_tip_num);
				viewHolder.doRepairButton = (Button) convertView.findViewById(R.id.btn_do_repair);
				viewHolder.imagesView = (ImageView) convertView.findViewById(R.id.btn_images);
				// The address drawables and background are cleared once, at inflation. Recycled
				// rows keep that state.
				viewHolder.addressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				viewHolder.addressText.setBackgroundResource(0);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			JSONObject json = this.repairs.optJSONObject(position);
			String mobile = JsonUtils.getString(json, "mobile");
			final String nickname = JsonUtils.getString(json, "nickName");
			String address = JsonUtils.getString(json, "address");
			final String repairId = JsonUtils.getString(json, "repairID");
			String publishTime = JsonUtils.getString(json, "createTime");
			String statusName = JsonUtils.getString(json, "statusName");

			// A non-empty status sets the pivot to the view's top-left corner. It then runs a 3000
			// ms rotation through 0, 135, 45 and 90 degrees, ending at 90. The animation starts
			// again every time this row is bound.
			if (!statusName.equals("")) {
				viewHolder.statusText.setText(statusName);
				ViewHelper.setPivotX(viewHolder.statusText, 0);
				ViewHelper.setPivotY(viewHolder.statusText, 0);
				ObjectAnimator orbit = ObjectAnimator.ofFloat(viewHolder.statusText, "rotation", 0f, 135f, 45f, 90f).setDuration(3000);
				orbit.start();
				viewHolder.statusText.setVisibility(View.VISIBLE);
			} else {
				viewHolder.statusText.setText("");
				viewHolder.statusText.setVisibility(View.GONE);
			}

			String description = JsonUtils.getString(json, "reportDescription");
			// The description is turned into HTML with a grey label. An empty description gets a
			// fixed fallback word in place of the text.
			if (description.equals("")) {
				description = "<font color='#666666'>上报情况备注：</font>" + "无";
			} else {
				description = "<font color='#666666'>上报情况备注：</font>" + (description);
			}
			viewHolder.descriptionText.setText(Html.fromHtml(description));
			viewHolder.publishTimeText.setText(publishTime);
			viewHolder.addressText.setText(address);
			viewHolder.personInfoText.setText(nickname + "(" + mobile + ")");
			// A missing or empty reportImages array gives an empty list, which disables the image
			// button below. For example, three entries show "3" in the tip and hand those three
			// paths to RepairDetailImageClickListener.
			JSONArray images = json.optJSONArray("reportImages");
			ArrayList<String> imagePaths = null;
			if (images == null || images.length() == 0) {
				imagePaths = new ArrayList<String>();
			} else {
				imagePaths = JsonUtils.toStringList(images);
			}
			if (imagePaths != null && imagePaths.size() > 0) {
				viewHolder.imagesView.setEnabled(true);
				viewHolder.tipNumText.setText("" + imagePaths.size());
				viewHolder.tipNumText.setVisibility(View.VISIBLE);
				viewHolder.imagesView.setOnClickListener(new RepairDetailImageClickListener(this, imagePaths));
			} else {
				viewHolder.imagesView.setEnabled(false);
				// Clearing the listener matters for recycled rows, which may still hold a listener
				// bound to another repair's images.
				viewHolder.imagesView.setOnClickListener(null);
				viewHolder.tipNumText.setVisibility(View.GONE);
			}
			// Tapping the contact line passes this row's mobile and nickname to
			// RepairDetailItemClickListener.
			viewHolder.personInfoText.setOnClickListener(new RepairDetailItemClickListener(this, mobile, nickname));
			// Status names containing "已" mark repairs that are already handled
			if (statusName.contains("已")) {
				// Handled repairs get a listener that carries no id. Pending ones get a listener
				// bound to this row's repairId.
				viewHolder.doRepairButton.setOnClickListener(new RepairDetailHandledClickListener(this));
			} else {
				viewHolder.doRepairButton.setOnClickListener(new RepairDetailActionClickListener(this, repairId));
			}

			return convertView;
		}

		public class ViewHolder {
			public TextView addressText;
			public TextView publishTimeText;
			public TextView personInfoText;
			public TextView statusText;
			public TextView tipNumText;
			public Button doRepairButton;
			public ImageView imagesView;
			public TextView descriptionText;
		}

		@Override
		public Filter getFilter() {
			// Each call returns a new RepairDetailFilter that wraps this adapter.
			return new RepairDetailFilter(this);
		}

		/**
		 * Builds a SelectItemDialog whose items and selection handling come from
		 * RepairDetailMoreMenuListener for this mobile and nickname, then shows it.
		 */
		final void showContactDialog(final String mobile, final String nickname) {
			SelectItemDialog selectItemDialog = new SelectItemDialog(RepairListDetailActivity.this);
			selectItemDialog.setDataSource(new RepairDetailMoreMenuListener(this, mobile, nickname));
			selectItemDialog.buildDialog().show();
		}

	}

	@Override
	public void onNetworkChanged(boolean isConn) {
		if (isConn) {
			// listView is assigned in initContentViews. A reload happens only when the connection
			// comes back.
			listView.refresh();
		}

	}

}
