// Stand-in for Google Analytics: a tracker that keeps the screens it was sent.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Tracker {
	public final List<String> sentScreens = new ArrayList<String>();
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		if ("screenview".equals(hit.get("&t")))
			sentScreens.add(screenName);
	}

	/**
	 * Ignored here; the real tracker starts collecting the advertising ID.
	 */
	public void enableAdvertisingIdCollection(boolean enabled) {
	}
}
