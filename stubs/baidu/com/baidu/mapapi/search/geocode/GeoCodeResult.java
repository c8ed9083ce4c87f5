// Stand-in for the Baidu search SDK's GeoCodeResult: the answer to a forward geocode, which the
// stand-in GeoCoder never gives.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
	GeoCodeResult() {
	}
}
