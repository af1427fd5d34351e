/*
 * Queries the Google Places nearby-search endpoint for one place type around a coordinate and
 * turns each entry of the response's results array into a Place. The request goes out
 * synchronously through UmumiyFunksiyalar.getUrlContents, so findPlaces blocks the calling thread
 * for the whole download and parsing.
 */
package com.galvanor.ramazontaqvimi.apis.google.api;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Google Places "nearby search" orqali berilgan turdagi yaqin joylar.
 */
public class GooglePlacesService {
	private static final String API_KEY = "YOUR_API_KEY";
	private static final String NEARBY_URL = "https://maps.googleapis.com/maps/api/place/nearbysearch/json";

	/**
	 * rankBy berilsa (masalan "distance") natija shu tartibda keladi, aks holda radius metr ichida.
	 */
	public List<Place> findPlaces(double lat, double lng, String type, int radius, String rankBy) throws JSONException {
		// Locale.ENGLISH makes %f print a dot as the decimal separator whatever the device
		// language is. Only one of rankby and radius is ever sent: radius is appended only when
		// rankBy is null.
		String url = String.format(Locale.ENGLISH, "%s?location=%f,%f&type=%s&language=%s&key=%s", NEARBY_URL, lat, lng,
				type, MyApp.getLanguage(), API_KEY) + (rankBy != null ? "&rankby=" + rankBy : "&radius=" + radius);
		JSONObject response = new JSONObject(UmumiyFunksiyalar.getUrlContents(url));
		List<Place> places = new ArrayList<Place>();
		// A response without a results array yields an empty list rather than an error. Any entry
		// lacking name or geometry.location makes Place.fromJson throw, which drops the whole
		// list.
		JSONArray results = response.optJSONArray("results");
		for (int i = 0; results != null && i < results.length(); i++)
			places.add(Place.fromJson(results.getJSONObject(i)));
		return places;
	}
}
