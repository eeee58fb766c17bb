/*
 * Stand-in for the Baidu map SDK's BitmapDescriptor, used because no registry serves the SDK:
 * it keeps the drawable resource id of an icon.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	final int resId;

	BitmapDescriptor(int resId) {
		this.resId = resId;
	}
}
