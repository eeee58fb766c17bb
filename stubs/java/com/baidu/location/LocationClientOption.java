/*
 * Stand-in for the Baidu location SDK's LocationClientOption, used because no registry serves the
 * SDK: it keeps the options set on it.
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Battery_Saving
	}

	boolean isNeedAddress;
	String coorType;
	LocationMode locationMode;

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
