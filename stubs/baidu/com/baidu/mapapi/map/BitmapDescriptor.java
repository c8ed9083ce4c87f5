// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon, here only the drawable resource id it
// came from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public void recycle() {
	}
}
