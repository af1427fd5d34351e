/*
 * Shows a satellite map centred on the location held in the app settings and marks that point.
 * onCreate gets the map from the layout's map fragment through initializeMap, then turns on the
 * location layer, map type and gestures. It then reads the Kenglik and Uzunlik settings as
 * latitude and longitude, animates the camera there and adds a marker. Any exception along that
 * path is printed and leaves the rest of the map unconfigured.
 */
package com.galvanor.ramazontaqvimi;

import android.os.Bundle;
import android.widget.Toast;

import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.models.JoyTurlari;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMapActivity extends BaseFragmentActivity {

    private GoogleMap googleMap;

    private JoyTurlari tanlanganTur;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);

        tanlanganTur = (JoyTurlari) getIntent().getSerializableExtra("JoyTuru");

        try {
            // Loading map
            initializeMap();
            // initializeMap can leave googleMap null; the NullPointerException then lands in the
            // catch below and skips all of the map setup.
            googleMap.setMyLocationEnabled(true);
            googleMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);

            UiSettings settings = googleMap.getUiSettings();
            settings.setCompassEnabled(true);
            settings.setZoomGesturesEnabled(true);
            settings.setScrollGesturesEnabled(true);

            UserInfosDatabase sql = UserInfosDatabase.getInstance(this);

            Tuzilma sett = sql.SozlamalarniOl();
            // Both values are parsed from text, so a non-numeric setting throws
            // NumberFormatException here and the camera and marker steps are skipped.
            double kenglik = Double.parseDouble(sett.get("Kenglik").toString());
            double uzunlik = Double.parseDouble(sett.get("Uzunlik").toString());
            LatLng latLng = new LatLng(kenglik, uzunlik);

            // Tilt and zoom are both 15, and animateCamera moves to this position smoothly rather
            // than jumping.
            CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng)
                    .tilt(15)
                    .zoom(15)
                    .build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            googleMap.addMarker(new MarkerOptions().position(new LatLng(kenglik,uzunlik)).title("Here I am"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeMap() {
        // The guard reuses a map that was already obtained, so only the first call looks up the
        // fragment.
        if (googleMap == null) {
            googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                    R.id.map)).getMap();

            // check if map is created successfully or not
            if (googleMap == null) {
                // The toast is the only sign to the user that the fragment returned no map.
                Toast.makeText(getApplicationContext(),
                        "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
