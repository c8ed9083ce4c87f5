// Stand-in for the Baidu map SDK's MapPoi: the point of interest passed to onMapPoiClick.
package com.baidu.mapapi.map;

public class MapPoi {
	MapPoi() {
	}
}
