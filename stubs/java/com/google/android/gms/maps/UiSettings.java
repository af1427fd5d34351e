// Stand-in for Google Maps: the map's gesture and compass settings, kept.
package com.google.android.gms.maps;

public class UiSettings {
	/**
	 * These start false; in the real map they start enabled.
	 */
	public boolean compass, zoomGestures, scrollGestures;

	public void setCompassEnabled(boolean enabled) {
		compass = enabled;
	}

	public void setZoomGesturesEnabled(boolean enabled) {
		zoomGestures = enabled;
	}

	public void setScrollGesturesEnabled(boolean enabled) {
		scrollGestures = enabled;
	}
}
