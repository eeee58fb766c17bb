/*
 * Shows one level of a district tree as a list and lets the user drill down. The parent district
 * arrives as the "Data" argument. Once the activity exists, the fragment registers itself as the
 * response callback, posts request 306 with that district's key as parentID, and fills the adapter
 * from the response's data array. DistrictAdapter draws the rows and marks the one whose id equals
 * its selected id. Row clicks, back and close go to separate listener classes, which reach back
 * into data, closeView and the adapter.
 */
package com.cyvizo.runstar.merchants.activity.merchants;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvizo.runstar.merchants.R;
import com.cyvizo.runstar.merchants.activity.BaseContextHelper;
import com.cyvizo.runstar.merchants.bean.CommonData;
import com.cyvizo.runstar.merchants.fragment.BaseFragment;
import com.cyvizo.runstar.merchants.util.JsonUtils;
import com.cyvizo.runstar.merchants.util.ParseData;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DistrictSelectFragment extends BaseFragment implements BaseContextHelper.ResponseCallback {
	
	/**
	 * Parent district whose children are listed; it is read from the arguments and replaced by the
	 * chosen district when a final-level row is clicked.
	 */
	CommonData data;	
	
	
	private TextView backView;
	/**
	 * Package-visible so the listeners can switch its label between 放弃 and 完成.
	 */
	TextView closeView;
	
	private ListView listView;
	private TextView emptyView;
	private DistrictAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			data = bundle.getParcelable("Data");	
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_dist_select, null);
		
		listView = (ListView) v.findViewById(R.id.listView2);
		emptyView = (TextView) v.findViewById(R.id.empty);
		
		backView = (TextView) v.findViewById(R.id.tv_back);
		closeView = (TextView) v.findViewById(R.id.tv_close);
		
		
		
		backView.setOnClickListener(new BackClickListener(this));	
		
		closeView.setOnClickListener(new CloseClickListener(this));
		
		listView.setEmptyView(emptyView);
		
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Set before the superclass call; data must be non-null here, so the fragment needs a Data
		// argument.
		title = data.getStrValue();
		super.onActivityCreated(savedInstanceState);
		
		contextHelper.setCallback(this);
		
		adapter = new DistrictAdapter();
		
		listView.setAdapter(adapter);
		
		loadDistricts();
	}
	
	/**
	 * The loading text stays in the empty view until onResponse or onFailure replaces it; the
	 * result arrives through the callback registered in onActivityCreated.
	 */
	public void loadDistricts() {
		emptyView.setText("加载中...");
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("parentID", data.getStrKey());
		this.contextHelper.postParams(306, params);		
	}


	@Override
	public void onResponse(JSONObject ret, int what, boolean success) {
		if(success) {
			JSONArray array = ret.optJSONArray(ParseData.Base.RP_DATA);
			// A missing or empty array keeps the previous rows and only changes the empty text.
			if(array != null && array.length() > 0) {
				this.adapter.setData(array);
				this.adapter.notifyDataSetChanged();
			} else {
				this.emptyView.setText("未发现信息");
			}
		}
		
	}
	
	@Override
	public void onFailure(String info, int what) {
		this.emptyView.setText(info);
	}
	
	public class DistrictAdapter extends BaseAdapter {
		private JSONArray data = new JSONArray();
		/**
		 * Starts as the cached code from getFavDiscCode, so that district is marked until a
		 * final-level click replaces it.
		 */
		String selectedId = contextHelper.getCacheHelper().getFavDiscCode();
		// enclosing fragment, reached from the item click listeners
		final DistrictSelectFragment fragment = DistrictSelectFragment.this;
		
		public void setData(JSONArray data) {
			this.data = data;
		}
		
		@Override
		public int getCount() {		
			return data.length();
		}

		@Override
		public Object getItem(int position) {
			return data.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			DistrictItemHolder holder;
			if (convertView == null) {
				holder = new DistrictItemHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.adapter_view_select_list_dialog, null);

				holder.label = (TextView) convertView
						.findViewById(R.id.txtLabel);

				convertView.setTag(holder);
			} else {
				holder = (DistrictItemHolder) convertView.getTag();
			}
			JSONObject json = data.optJSONObject(position);
			
			String districtid = JsonUtils.getString(json, "id");
			String name = JsonUtils.getString(json, "name");
			
			CommonData district = new CommonData(districtid, name);
			
			
			if (selectedId.equals(districtid)) {
				
				holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.ic_more_menu_selected, 0);
			} else {
				holder.label
				.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			
			
			holder.label.setText(name);
			// A new listener is created on each bind, so a recycled row clicks through to the
			// district it now shows.
			convertView.setOnClickListener(new DistrictItemClickListener(this, district));
			return convertView;
		}
		
		public class DistrictItemHolder {
			private TextView label;
		}
	}

	}
