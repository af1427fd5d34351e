package com.galvanor.ramazontaqvimi.gcm;

import android.content.Intent;

import com.galvanor.ramazontaqvimi.service.GoogleGCMService;
import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {

    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated.
     */
    @Override
    public void onTokenRefresh() {
        // Ask the GCM service to check the registration again.
        Intent i = new Intent(this, GoogleGCMService.class);
        // A token change runs the same registration check that the network receiver starts on
        // reconnect.
        i.setAction("CHECK_REGISTRATION");
        startService(i);
    }

}
