/*
 * Stand-in for the Baidu map SDK's MKOLUpdateElement, used because no registry serves the SDK:
 * a city's offline map on this device and its download state.
 */
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {

	public static final int DOWNLOADING = 1;
	public static final int SUSPENDED = 2;

	public int cityID;
	public String cityName;
	public int ratio;
	public int status;

	MKOLUpdateElement(int cityID, String cityName) {
		this.cityID = cityID;
		this.cityName = cityName;
	}
}
