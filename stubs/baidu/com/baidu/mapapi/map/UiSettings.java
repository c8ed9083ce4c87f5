// Stand-in for the Baidu map SDK's UiSettings: gesture and compass switches, all on by default.
package com.baidu.mapapi.map;

/**
 * Setters only store flags here; Baidu's UiSettings switches the map's gestures and compass.
 */
public class UiSettings {
	private boolean overlookingGesturesEnabled = true;
	private boolean zoomGesturesEnabled = true;
	private boolean rotateGesturesEnabled = true;
	private boolean scrollGesturesEnabled = true;
	private boolean compassEnabled = true;

	UiSettings() {
	}

	public void setAllGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
		zoomGesturesEnabled = enabled;
		rotateGesturesEnabled = enabled;
		scrollGesturesEnabled = enabled;
	}

	public void setOverlookingGesturesEnabled(boolean enabled) {
		overlookingGesturesEnabled = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGesturesEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}

	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}
}
