/*
 * Stand-in for the Baidu map SDK's MKOLSearchRecord, used because no registry serves the SDK:
 * a city whose offline map can be downloaded.
 */
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {

	public int cityID;
	public String cityName;
	public int size;

	MKOLSearchRecord(int cityID, String cityName, int size) {
		this.cityID = cityID;
		this.cityName = cityName;
		this.size = size;
	}
}
