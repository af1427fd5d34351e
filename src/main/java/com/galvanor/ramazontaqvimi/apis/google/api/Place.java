/*
 * Holds one nearby-search result (name, vicinity text, icon address and position), filled only
 * through fromJson and read back through getters.
 */
package com.galvanor.ramazontaqvimi.apis.google.api;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Places javobidagi bitta joy.
 */
public class Place {
	private String name;
	private String vicinity;
	private String icon;
	private Location location;

	/**
	 * name and geometry.location with lat and lng are required and throw JSONException when
	 * absent. vicinity and icon are optional and fall back to optString's default.
	 */
	public static Place fromJson(JSONObject json) throws JSONException {
		Place place = new Place();
		place.name = json.getString("name");
		place.vicinity = json.optString("vicinity");
		place.icon = json.optString("icon");
		JSONObject loc = json.getJSONObject("geometry").getJSONObject("location");
		// The place name doubles as the Location provider label. Only latitude and longitude are
		// set, so accuracy, time and the other fields stay at their Location defaults.
		place.location = new Location(place.name);
		place.location.setLatitude(loc.getDouble("lat"));
		place.location.setLongitude(loc.getDouble("lng"));
		return place;
	}

	public String getName() {
		return name;
	}

	public String getVicinity() {
		return vicinity;
	}

	public String getIcon() {
		return icon;
	}

	public Location getLocation() {
		return location;
	}
}
