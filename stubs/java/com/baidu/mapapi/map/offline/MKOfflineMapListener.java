/*
 * Stand-in for the Baidu map SDK's MKOfflineMapListener, used because no registry serves the SDK.
 */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

	void onGetOfflineMapState(int type, int state);
}
