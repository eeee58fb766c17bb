/*
 * Stand-in for the Baidu map SDK's MKOfflineMap, used because no registry serves the SDK.
 * It keeps a small city list and, in memory per instance, the cities started on this device with
 * their state. Nothing is downloaded: start marks a city downloading (ratio 0) and reports
 * TYPE_DOWNLOAD_UPDATE with the city id to the listener; pause marks it suspended.
 */
package com.baidu.mapapi.map.offline;

import java.util.ArrayList;

public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private static final MKOLSearchRecord[] CITIES = {
		new MKOLSearchRecord(131, "北京市", 98000000),
		new MKOLSearchRecord(289, "上海市", 86000000),
		new MKOLSearchRecord(257, "广州市", 67000000),
		new MKOLSearchRecord(340, "深圳市", 59000000),
	};

	private final ArrayList<MKOLUpdateElement> elements = new ArrayList<MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public void init(MKOfflineMapListener listener) {
		this.listener = listener;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord city : CITIES) {
			records.add(city);
		}
		return records;
	}

	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> records = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord city : CITIES) {
			if (name != null && city.cityName.contains(name)) {
				records.add(city);
			}
		}
		return records;
	}

	public boolean start(int cityID) {
		MKOLUpdateElement element = getUpdateInfo(cityID);
		if (element == null) {
			for (MKOLSearchRecord city : CITIES) {
				if (city.cityID == cityID) {
					element = new MKOLUpdateElement(city.cityID, city.cityName);
					elements.add(element);
				}
			}
			if (element == null) {
				return false;
			}
		}
		element.status = MKOLUpdateElement.DOWNLOADING;
		if (listener != null) {
			listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityID);
		}
		return true;
	}

	public boolean pause(int cityID) {
		MKOLUpdateElement element = getUpdateInfo(cityID);
		if (element == null) {
			return false;
		}
		element.status = MKOLUpdateElement.SUSPENDED;
		return true;
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		for (MKOLUpdateElement element : elements) {
			if (element.cityID == cityID) {
				return element;
			}
		}
		return null;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(elements);
	}
}
