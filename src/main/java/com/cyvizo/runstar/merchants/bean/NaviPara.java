/*
 * Mutable holder of start and end Baidu map points and names for navigation.
 */
package com.cyvizo.runstar.merchants.bean;

import com.baidu.mapapi.model.LatLng;

public class NaviPara{
	public LatLng startPoint;
	public LatLng endPoint;
	public String startName;
	public String endName;
}
