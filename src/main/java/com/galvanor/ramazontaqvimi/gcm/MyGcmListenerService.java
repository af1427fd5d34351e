/*
 * Receives GCM downstream messages and logs the sender and the "messageType" value. It then starts
 * GcmIntentService with the entire data bundle as intent extras, so that service sees the same
 * keys the sender put in the message.
 */
package com.galvanor.ramazontaqvimi.gcm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galvanor.ramazontaqvimi.service.GcmIntentService;
import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // A message without "messageType" gives null here, which is only logged and passed on.
        String messageType = data.getString("messageType");
        Log.d(TAG, "From: " + from);
        Log.d(TAG, "Message type: " + messageType);
        if (from.startsWith("/topics/")) {
            // message received from some topic.
            handleMessageReceive(data);
        } else {
            // normal downstream message.
            handleMessageReceive(data);
        }
        sendNotification(messageType);
    }

    private void handleMessageReceive(Bundle data) {
        Intent intent = new Intent(this, GcmIntentService.class);
        intent.putExtras(data);
        startService(intent);
    }

    private void sendNotification(String value) {
    }
}
