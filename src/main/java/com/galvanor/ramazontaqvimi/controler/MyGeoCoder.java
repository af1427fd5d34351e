/*
 * Turns coordinates or a place reference into an android.location.Address by calling Google's
 * Geocoding and Places web services through UmumiyFunksiyalar.getUrlContents and parsing the JSON
 * reply. It also offers city-name suggestions from the Places autocomplete service. The public
 * lookups run the fetch in an AsyncTask and then block on get(), so callers wait for the network.
 * They receive null when the request, the status check or the parsing fails. Both parsers copy
 * each address component's long_name into successive address lines and use the component's first
 * type to fill country, locality and postal code, plus admin area for place details.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.models.CityRef;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyGeoCoder {

	private static String MY_API_KEY = "YOUR_API_KEY";

	public MyGeoCoder(){}
	
	public Address getLocationInfo(Context ctx, double lat, double lng, String lang) {
		Address address = null;
		
		// Both branches perform the same web lookup; when Geocoder is absent and no network is
		// available, no request is made and null is returned.
		if(Geocoder.isPresent())
			address = getLocationInfo2(lat, lng, lang);
		else if(UmumiyFunksiyalar.isNetworkAvailable(ctx))
			address = getLocationInfo2(lat, lng, lang);
		
		return address;
	}
    private Address getLocationInfo2(double lat, double lng, String lang) {

		Address address = null;
        GeoCoderTask GeoCode = new GeoCoderTask();
		try {
			// get() blocks the calling thread until doInBackground finishes; an interrupt or
			// execution failure is printed and null is returned.
			AsyncTask<Object, Void, Address> res = GeoCode.execute(lat, lng, lang);
			address = res.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return address;
	}

	public List<CityRef> autoCompleteCitiesByName(String inputQuery) {
		
		List<CityRef> cities = new ArrayList<CityRef>();
		try {
			// If encoding fails, the query is used unencoded.
			inputQuery = URLEncoder.encode(inputQuery, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		String url = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + inputQuery + "&sensor=false&types=(cities)&key=" + MY_API_KEY + 
				"&language=" + MyApp.getLanguage();
        
		// This request runs on the calling thread, not in a task.
		String jsonString = UmumiyFunksiyalar.getUrlContents(url);
		try {
			JSONObject response = new JSONObject(jsonString);
			// Any status other than OK yields an empty list; a parse error part way through
			// returns the cities already added.
			if(response.get("status").toString().equals("OK")){
	        	JSONArray predictions = response.getJSONArray("predictions");
	    		for (int i = 0; i < predictions.length(); i++) {
	    			JSONObject place = (JSONObject) predictions.get(i);
	    			CityRef cityRef = new CityRef();
	    			cityRef.name = place.getString("description");
	    			// This reference is what getLocationByCityRef later passes to the place
	    			// details service.
	    			cityRef.ref = place.getString("reference");
	    			cities.add(cityRef);
	    		}
	    	}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return cities;
	}

	public Address getLocationByCityRef(String ref, String lang) {
		Address address = null;
		try {
			// Same blocking pattern as getLocationInfo2: the caller waits on get() while
			// fetchByCityRef runs in the background.
			AsyncTask<String, Void, Address> res = new CityCoderTask().execute(ref, lang);
			address = res.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		return address;
	}
	
	private Address fetchByCityRef(String ref, String lang) {
		
		Address address = null;
	
        String url = String.format(Locale.ENGLISH,"https://maps.googleapis.com/maps/api/place/details/json?reference=" +ref + "&sensor=true&key=" + MY_API_KEY + 
        		"&language=" + lang);
		
		String jsonString = UmumiyFunksiyalar.getUrlContents(url);
        
		try {
			JSONObject response = new JSONObject(jsonString);
			String status = response.get("status").toString();
			if(status.equals("OK")){
				// The Address locale comes from the app language, not from lang, which only
				// selects the reply language.
				address = new Address(new Locale(MyApp.getLanguage()));
				JSONObject jsonObj = response.getJSONObject("result");
				JSONArray adresComponents = jsonObj.getJSONArray("address_components");
	    		for (int i = 0; i < adresComponents.length(); i++) {
	    			JSONObject addr = (JSONObject) adresComponents.get(i);
	    			// Address line i holds component i's long_name, in the order the reply lists
	    			// them.
	    			address.setAddressLine(i, addr.get("long_name").toString());
		 	    	
	    			JSONArray typesOfAddr = addr.getJSONArray("types");
		 	    	// Only the first listed type counts, so a component typed [locality,
		 	    	// political] sets the locality, while one listing political first sets
		 	    	// nothing.
		 	    	if(typesOfAddr.get(0).toString().equals("country")){
		 	    		address.setCountryName(addr.get("long_name").toString());
		 	    		address.setCountryCode(addr.get("short_name").toString());
		 	    	}
		 	    	if(typesOfAddr.get(0).toString().equals("locality")) {
		 	    		address.setLocality(addr.get("long_name").toString());
		 	    	}
		 	    		
		 	    	if(typesOfAddr.get(0).toString().equals("postal_code")) {
		 	    		address.setPostalCode(addr.get("long_name").toString());			 	    		
		 	    	}
		 	    	if(typesOfAddr.get(0).toString().equals("administrative_area_level_1")) {
		 	    		address.setAdminArea(addr.get("long_name").toString());			 	    		
		 	    	}
	    		}
					
				JSONObject geometry = jsonObj.getJSONObject("geometry");
				JSONObject location = geometry.getJSONObject("location");
				// Coordinates are read as strings and parsed back to double.
				address.setLatitude(Double.valueOf(location.getString("lat")));
				address.setLongitude(Double.valueOf(location.getString("lng")));
			}
			
		} catch (Exception ex) {
			// An exception after the Address is created is printed, and the partly filled Address
			// is still returned.
			ex.printStackTrace();
		}

		return address;
	}
	
	/**
	 * Static lookup for coordinates: it reads only the first result and, unlike fetchByCityRef,
	 * fills no admin area or coordinates.
	 */
	private static Address fetchFromApi(double lat, double lng, String lang) {
		Address address = null;

        String url = String.format(Locale.ENGLISH,"https://maps.googleapis.com/maps/api/geocode/json?latlng="+ Double.toString(lat) + "," + Double.toString(lng) + "&sensor=true&language=" +lang);
		
		String jsonString = UmumiyFunksiyalar.getUrlContents(url);
        
		try {
			JSONObject response = new JSONObject(jsonString);
	    	if(response.get("status").toString().equals("OK")){
	        	JSONArray venue = response.getJSONArray("results");
				// An OK reply with no results leaves address null.
				if(venue.length() > 0) {
					address = new Address(new Locale(MyApp.getLanguage()));
					
					JSONObject resObj = (JSONObject) venue.get(0);
			    	JSONArray adresComponents = resObj.getJSONArray("address_components");
			    		for (int i = 0; i < adresComponents.length(); i++) {
			    			JSONObject addr = (JSONObject) adresComponents.get(i);
			    			address.setAddressLine(i, addr.get("long_name").toString());
				 	    	
			    			JSONArray typesOfAddr = addr.getJSONArray("types");
				 	    	if(typesOfAddr.get(0).toString().equals("country")){
				 	    		address.setCountryName(addr.get("long_name").toString());
				 	    		address.setCountryCode(addr.get("short_name").toString());
				 	    	}
				 	    	if(typesOfAddr.get(0).toString().equals("locality")) {
				 	    		address.setLocality(addr.get("long_name").toString());
				 	    	}
				 	    		
				 	    	if(typesOfAddr.get(0).toString().equals("postal_code")) {
				 	    		address.setPostalCode(addr.get("long_name").toString());			 	    		
				 	    	}
			    		}
				}
			}
			 
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	return address;
	}
	
	private class CityCoderTask extends AsyncTask<String, Void, Address> {
		Address address;

		@Override
		protected Address doInBackground(String... args) {
			address = null;
			try {
				Log.i(MyApp.TAG,
						"Retrieving places at ");
				address = MyGeoCoder.this.fetchByCityRef(args[0], args[1]);
			} catch (Exception ex) {
				Log.e(MyApp.TAG, "Error retrieving venues", ex);
			}
			return address;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Address result) {
		}
	}

	private class GeoCoderTask extends AsyncTask<Object, Void, Address> {
		Address address;

		@Override
		protected Address doInBackground(Object... args) {
			address = null;
			try {
				Log.i(MyApp.TAG,
						"Retrieving places at ");
				address = MyGeoCoder.fetchFromApi((Double) args[0], (Double) args[1], (String) args[2]);
			} catch (Exception ex) {
				Log.e(MyApp.TAG, "Error retrieving venues", ex);
			}
			return address;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Address result) {
		}
	}


}
