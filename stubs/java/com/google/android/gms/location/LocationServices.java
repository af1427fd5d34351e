// Stand-in for Google Play services: the fused location provider. It keeps each listener it is given
// and hands it the device's last known location (from Android's own location providers), if any.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public class LocationServices {
	public static final Api API = new Api("LocationServices.API");
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

	public static class FusedLocationProviderApi {
		public final List<LocationListener> listeners = new ArrayList<LocationListener>();

		/**
		 * Ignores the request and reports at most once, with the newest last known fix; the real
		 * provider keeps sending updates.
		 */
		public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
			listeners.add(listener);
			LocationManager lm = (LocationManager) client.context.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
			if (best != null)
				listener.onLocationChanged(best);
		}

		public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
			listeners.remove(listener);
		}
	}
}
