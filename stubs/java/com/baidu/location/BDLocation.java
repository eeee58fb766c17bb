/*
 * Stand-in for the Baidu location SDK's BDLocation, used because no registry serves the SDK:
 * one location fix as LocationClient reports it.
 */
package com.baidu.location;

public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	String province;
	String city;
	String cityCode;
	String district;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
