// Stand-in for Google Maps: a camera's target, tilt and zoom.
package com.google.android.gms.maps.model;

public class CameraPosition {
	public final LatLng target;
	public final float tilt, zoom;

	/**
	 * Unchecked; the real class rejects a null target or a tilt outside 0 to 90.
	 */
	private CameraPosition(Builder b) {
		target = b.target;
		tilt = b.tilt;
		zoom = b.zoom;
	}

	public static class Builder {
		private LatLng target;
		private float tilt, zoom;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder tilt(float tilt) {
			this.tilt = tilt;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(this);
		}
	}
}
