// Stand-in for Google Analytics: hands out trackers that keep what they are sent. Nothing leaves the device.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;
	private final Logger logger = new Logger();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public Logger getLogger() {
		return logger;
	}

	/**
	 * Ignores configResId; the real one reads the tracker's settings from it.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
