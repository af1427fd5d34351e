// Stand-in for Google Play services: a location request that keeps its priority.
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
	public int priority;

	public static LocationRequest create() {
		// Priority starts at 0; the real default is balanced power (102).
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
