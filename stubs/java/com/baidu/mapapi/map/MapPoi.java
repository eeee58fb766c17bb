/*
 * Stand-in for the Baidu map SDK's MapPoi, used because no registry serves the SDK. The code only
 * names the type (OnMapClickListener.onMapPoiClick), and the stand-in shows no points of interest.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
