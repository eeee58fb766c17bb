/*
 * Works on the MKOfflineMap shared through OfflineMapManager. It registers itself as the map's
 * listener in onCreate and clears that in onDestroy. A ViewPager holds two ListViews: page 0 lists
 * localMaps from getAllUpdateInfo, and page 1 lists the search records. Each download state
 * callback reloads localMaps and refreshes the local list, while row buttons act through
 * StartDownloadClickListener, PauseDownloadClickListener and SearchRecordClickListener.
 */
package com.cyvizo.runstar.merchants.activity.map;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.cyvizo.runstar.merchants.R;

import java.util.ArrayList;

/**
 * 离线地图管理: a pager of two lists, the cities on this device with their download state, and
 * the cities that can be downloaded. Started with "cityID" and "cityName" it starts that city's
 * download and searches for that city.
 */
public class OfflineMapManagerActivity extends Activity implements MKOfflineMapListener, View.OnClickListener {
	/**
	 * Shared, not owned: downloads started here keep going under the same instance after this
	 * screen closes.
	 */
	MKOfflineMap offlineMap;
	private ViewPager viewPager;
	/**
	 * Replaced as a whole on each state callback; the adapter reads this field every time, so
	 * notifyDataSetChanged picks up the new list.
	 */
	private ArrayList<MKOLUpdateElement> localMaps = new ArrayList<MKOLUpdateElement>();
	private LocalMapAdapter localMapAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);
		OfflineMapManager manager = OfflineMapManager.getInstance(this);
		// Registered before any start call so the state changes it causes reach this screen;
		// whichever screen registers after this one takes those callbacks over.
		manager.setOfflineMapListener(this);
		offlineMap = manager.offlineMap;
		localMaps = offlineMap.getAllUpdateInfo();

		String cityID = getIntent().getStringExtra("cityID");
		String cityName = getIntent().getStringExtra("cityName");
		// Without a city name every city that can be downloaded is listed.
		ArrayList<MKOLSearchRecord> records = TextUtils.isEmpty(cityName)
				? offlineMap.getOfflineCityList() : offlineMap.searchCity(cityName);

		ListView localList = new ListView(this);
		localMapAdapter = new LocalMapAdapter(this);
		localList.setAdapter(localMapAdapter);
		ListView recordList = new ListView(this);
		recordList.setAdapter(new SearchRecordAdapter(this, records));
		ArrayList<View> views = new ArrayList<View>();
		views.add(localList);
		views.add(recordList);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new ViewPagerAdapter(views));
		findViewById(R.id.tv_local_map).setOnClickListener(this);
		findViewById(R.id.tv_city_list).setOnClickListener(this);

		if (!TextUtils.isEmpty(cityID)) {
			// cityID must hold a decimal city code, since parseInt throws on any other text.
			start(Integer.parseInt(cityID), cityName);
		}
		// With nothing on the device yet the city list opens instead, e.g. on first use page 1 is
		// shown.
		viewPager.setCurrentItem(localMaps.isEmpty() ? 1 : 0);
	}

	/**
	 * Starts or resumes a city's download. The state change reaches onGetOfflineMapState, which
	 * refreshes the local list.
	 */
	void start(int id, String name) {
		// When start returns false no toast is shown.
		if (offlineMap.start(id)) {
			Toast.makeText(this, "开始下载离线地图: " + name, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		// The type and state arguments are ignored; the whole list is read again.
		localMaps = offlineMap.getAllUpdateInfo();
		localMapAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// Only the two tab views use this listener, so any id other than tv_local_map means the
		// city list.
		viewPager.setCurrentItem(v.getId() == R.id.tv_local_map ? 0 : 1);
	}

	@Override
	protected void onDestroy() {
		// Unregisters this screen from the shared map before it is destroyed.
		OfflineMapManager.getInstance(this).setOfflineMapListener(null);
		super.onDestroy();
	}

	/**
	 * 本地离线地图: each row shows either its download or its pause button.
	 */
	static class LocalMapAdapter extends BaseAdapter {
		final OfflineMapManagerActivity activity;

		LocalMapAdapter(OfflineMapManagerActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return activity.localMaps.size();
		}

		@Override
		public Object getItem(int position) {
			return activity.localMaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// The row's views are looked up once, when it is inflated, and cached in a ViewHolder
			// tag for reuse.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.view_adapter_offline_local_map, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.cityName = (TextView) convertView.findViewById(R.id.tv_city_name);
				viewHolder.ratio = (TextView) convertView.findViewById(R.id.tv_ratio);
				viewHolder.downloadButton = (Button) convertView.findViewById(R.id.btn_download);
				viewHolder.pauseButton = (Button) convertView.findViewById(R.id.btn_pause);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			MKOLUpdateElement element = activity.localMaps.get(position);
			viewHolder.cityName.setText(element.cityName);
			// ratio is a percentage, e.g. 42 shows "已下载 42%".
			viewHolder.ratio.setText("已下载 " + element.ratio + "%");
			// Only DOWNLOADING shows the pause button; every other status, finished ones included,
			// shows the download button.
			boolean downloading = element.status == MKOLUpdateElement.DOWNLOADING;
			viewHolder.downloadButton.setVisibility(downloading ? View.GONE : View.VISIBLE);
			viewHolder.pauseButton.setVisibility(downloading ? View.VISIBLE : View.GONE);
			// New listeners are set on each bind because a reused row may have shown another city.
			viewHolder.downloadButton.setOnClickListener(new StartDownloadClickListener(this, element, viewHolder));
			viewHolder.pauseButton.setOnClickListener(new PauseDownloadClickListener(this, element, viewHolder));
			return convertView;
		}

		static class ViewHolder {
			TextView cityName;
			TextView ratio;
			Button downloadButton;
			Button pauseButton;
		}
	}

	/**
	 * 城市列表: each row's button starts that city's download.
	 */
	static class SearchRecordAdapter extends BaseAdapter {
		final OfflineMapManagerActivity activity;
		/**
		 * Fixed when the adapter is built and never refreshed.
		 */
		final ArrayList<MKOLSearchRecord> records;

		SearchRecordAdapter(OfflineMapManagerActivity activity, ArrayList<MKOLSearchRecord> records) {
			this.activity = activity;
			this.records = records;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.view_adapter_offline_city, parent, false);
			}
			// The size is shown as bytes in whole megabytes by integer division, e.g. 5767168 /
			// 1024 / 1024 = 5, so "5M"; anything under 1 MB shows "0M".
			MKOLSearchRecord record = records.get(position);
			((TextView) convertView.findViewById(R.id.tv_city_name)).setText(record.cityName);
			((TextView) convertView.findViewById(R.id.tv_size)).setText(record.size / 1024 / 1024 + "M");
			convertView.findViewById(R.id.btn_download).setOnClickListener(new SearchRecordClickListener(this, record));
			return convertView;
		}
	}
}
