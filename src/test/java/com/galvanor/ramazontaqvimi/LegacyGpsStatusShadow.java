/*
 * Lets tests register and remove a GPS status listener on LocationManager without an error.
 */
package com.galvanor.ramazontaqvimi;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Android keeps the GpsStatus listener working for apps that target SDK 30 or lower (this one targets
 * 28); Robolectric's location manager refuses it on every SDK past 30. Registering and removing one is accepted here.
 */
@Implements(LocationManager.class)
public class LegacyGpsStatusShadow extends ShadowLocationManager {
    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // Reporting success is all it does: the listener is not kept, so it never receives a
        // status event.
        return true;
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    }
}
