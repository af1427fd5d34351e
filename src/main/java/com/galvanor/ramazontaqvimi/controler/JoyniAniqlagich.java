/*
 * Finds the device position by polling the last known location every 500 ms while a progress
 * dialog is shown, if any provider is enabled. init loads the stored coordinates as a fallback,
 * registers GPS and network listeners, shows the dialog and starts the showTime loop. The loop
 * ends by removing the listeners, dismissing the dialog and passing a Location to the
 * LocationResult callback. The location listeners ignore their updates, so the position is read
 * through getLocation. starttime and use_network_location are static and shared by every instance
 * and by getLocation.
 */
package com.galvanor.ramazontaqvimi.controler;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.R;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dialogs.CustomDialog;

import java.util.GregorianCalendar;
import java.util.Iterator;

public class JoyniAniqlagich {

	/**
	 * Poll interval of showTime, in milliseconds.
	 */
	private static final int iteration_timeout_step = 500;
	/**
	 * After this many seconds of polling the loop stops and delivers its best result.
	 */
	private static final int timeout_seconds = 60;
	/**
	 * After this many seconds, the network provider's last known fix is also accepted.
	 */
	private static final int timeout_use_network = 30;
	private static final int min_gps_sat_count = 2;
	/**
	 * Start of the current search in epoch milliseconds; static, so a new search restarts the
	 * clock for all instances.
	 */
	private static long starttime = 0;
	/**
	 * Static flag read by getLocation; it starts true and is also set by the dialog button and
	 * after 30 s.
	 */
	private static boolean use_network_location = true;
	public Context context;
	private LocationManager myLocationManager;
	private Handler handler = new Handler();
	LocationResult locationResult;
	private boolean gps_enabled = false, network_enabled = false, doAsync;
	/**
	 * counts is the number of showTime ticks since init; sat_count is the latest satellite count
	 * from gpsStatusListener.
	 */
	private int counts = 0, sat_count = 0;
	/**
	 * Fallback coordinates, replaced by the stored ones when any settings exist.
	 */
	private double lat = MyApp.DEFAULT_LATITUDE, lng = MyApp.DEFAULT_LONGITUDE;
	private CustomDialog myProgressDialog;
	private ProgressDialog progress;
	private Location defaultLocation;
	private Location bestLocation = null;

	/**
	 * Runs once per tick on the handler's thread: past 60 s it forces a stop, and past 30 s it
	 * allows the network fix.
	 */
	private Runnable showTime = new Runnable() {
		public void run() {
			boolean stop = false;
			counts++;
			if ((new GregorianCalendar().getTimeInMillis()-starttime)>timeout_seconds*1000) {
				stop = true;
			}else if ((new GregorianCalendar().getTimeInMillis()-starttime)>timeout_use_network*1000) {
				use_network_location=true;
			}
			bestLocation = getLocation(context);
			// With GPS on and no fix yet, polling continues until the 60 s timeout.
			if (bestLocation == null && gps_enabled && !stop) {
				handler.postDelayed(this, iteration_timeout_step);
			} else {
				if (doAsync) {
					locationResult.gotLocation(bestLocation);
					handler.postDelayed(this, iteration_timeout_step);
				} else if (stop || needToStop() || use_network_location) {
					// Falls back to the stored coordinates or MyApp's default place.
					if (bestLocation == null) {
						bestLocation = defaultLocation;
					}
					// Listeners are removed before the callback, so no updates keep arriving after
					// the result is delivered.
					myLocationManager.removeUpdates(gpsLocationListener);
					myLocationManager.removeUpdates(networkLocationListener);
					myLocationManager.removeGpsStatusListener(gpsStatusListener);
					sat_count = 0;
					locationResult.gotLocation(bestLocation);
					// The dialog is dismissed only if it is still showing; an
					// IllegalArgumentException from dismiss is printed and ignored.
					if (myProgressDialog.isShowing()) {
						try {
							myProgressDialog.dismiss();
						} catch (IllegalArgumentException ex) {
							ex.printStackTrace();
						}
					}
				} else {
					handler.postDelayed(this, iteration_timeout_step);
				}
			}
		}
	};

	/**
	 * True when GPS is off or after more than four ticks (about 2.5 s at 500 ms each); for
	 * example, counts 5 returns true.
	 */
	private Boolean needToStop() {
		if (!gps_enabled)
			return true;
		return (counts <= 4) ? false : true;
	}

	/**
	 * Must run before any tick. It parses Kenglik and Uzunlik when settings exist; if neither
	 * provider is enabled, it delivers the fallback at once with no dialog and no polling.
	 */
	public void init(Context ct_, LocationResult result) {
		context = ct_;
		locationResult = result;
		UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
		Tuzilma sozlamalar = sql.SozlamalarniOl();
		if (sozlamalar.size() > 0) {
			lat = Double.parseDouble(sozlamalar.get("Kenglik").toString());
			lng = Double.parseDouble(sozlamalar.get("Uzunlik").toString());
		}
		defaultLocation = new Location("Default");
		defaultLocation.setLatitude(lat);
		defaultLocation.setLongitude(lng);
		myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		gps_enabled = myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		network_enabled = myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!network_enabled && !gps_enabled) {
			result.gotLocation(defaultLocation);
		} else {
			bestLocation = null;
			counts = 0;
			// Zero time and distance ask for updates as often as the provider can give them.
			if (network_enabled) myLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkLocationListener);
			if (gps_enabled) {
				myLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsLocationListener);
				myLocationManager.addGpsStatusListener(gpsStatusListener);
			}
			// The dialog's only button accepts the network fix; the change takes effect on the
			// next tick.
			myProgressDialog = new CustomDialog(context, new String[]{context.getString(R.string.KordinatalarniTarmoqdanOl)}, new CustomDialog.OnButtonClick() {
				public void buttonClick(CustomDialog dialog, int iindex) {
					use_network_location=true;
				}
			});
			myProgressDialog.setTitle(context.getString(R.string.IltimosKuting));
			myProgressDialog.setMessage(context.getString(R.string.JoyingizAniqlanmoqda));
			myProgressDialog.setWithProgressBar(true);
			try {
				myProgressDialog.show();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// The clock starts just before the first tick, which is posted 500 ms later.
			starttime = new GregorianCalendar().getTimeInMillis();
			handler.postDelayed(showTime, iteration_timeout_step);
		}
	}

	/**
	 * Recounts the satellites on each satellite-status event; if reading the status fails, the
	 * count is set to 3.
	 */
	public final GpsStatus.Listener gpsStatusListener = new GpsStatus.Listener() {
		public void onGpsStatusChanged(int event) {
			GpsStatus status;
			switch (event) {
				case GpsStatus.GPS_EVENT_SATELLITE_STATUS: // Satellite Status
					try {
						status = myLocationManager.getGpsStatus(null);
						Iterable<GpsSatellite> satellites = status.getSatellites();
						sat_count = 0;
						Iterator<GpsSatellite> satI = satellites.iterator();
						while (satI.hasNext()) {
							satI.next();
							sat_count++;
						}
					} catch (Exception e) {
						e.printStackTrace();
						sat_count = 3;
					}
					break;
			}
		}
	};

	/**
	 * Empty: updates are requested but not used, and the fix is taken from getLastKnownLocation
	 * instead.
	 */
	public final LocationListener gpsLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(final String provider) {
		}

		@Override
		public void onProviderEnabled(final String provider) {
		}

		@Override
		public void onStatusChanged(final String provider,
									final int status, final Bundle extras) {
		}
	};

	/**
	 * Empty, like gpsLocationListener.
	 */
	public final LocationListener networkLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onProviderDisabled(final String provider) {
		}

		@Override
		public void onProviderEnabled(final String provider) {
		}

		@Override
		public void onStatusChanged(final String provider,
									final int status, final Bundle extras) {
		}
	};

	/**
	 * Asks for the best enabled provider with fine accuracy, no altitude or bearing, and cost
	 * allowed, then returns its last known fix. If there is none and use_network_location is set,
	 * it tries the network provider's last fix. Any exception is printed and yields null.
	 */
	public static Location getLocation(Context ct_) {
		Location location = null;
		try {
			LocationManager lm = (LocationManager) ct_.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			String strLocationProvider = lm.getBestProvider(criteria, true);
			location = lm.getLastKnownLocation(strLocationProvider);
			if (location == null) {
				if (use_network_location) {
					location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (location != null) {
						return location;
					}
				}
				location = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			location = null;
		}
		return location;
	}

	/**
	 * Receives the result; on the finishing path it gets the stored or default place when no fix
	 * was found.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
