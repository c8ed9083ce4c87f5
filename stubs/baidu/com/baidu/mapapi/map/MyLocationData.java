// Stand-in for the Baidu map SDK's MyLocationData: position, accuracy and heading shown by the
// my-location layer.
package com.baidu.mapapi.map;

public class MyLocationData {
	public static class Builder {
		private float accuracy;
		private float direction;
		private double latitude;
		private double longitude;

		public Builder() {
		}

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(accuracy, direction, latitude, longitude);
		}
	}

	/**
	 * Private in this stub, so nothing reads the values back; the Baidu SDK declares them as
	 * public fields.
	 */
	private final float accuracy;
	private final float direction;
	private final double latitude;
	private final double longitude;

	private MyLocationData(float accuracy, float direction, double latitude, double longitude) {
		this.accuracy = accuracy;
		this.direction = direction;
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
