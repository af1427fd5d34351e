/*
 * Subscribes or unsubscribes a GCM registration token to a topic, always sending the name with a
 * "/topics/" prefix. It then records the outcome in the default SharedPreferences under the bare
 * topic name: true after subscribing, false after unsubscribing.
 */
package com.galvanor.ramazontaqvimi.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.GcmPubSub;

import java.io.IOException;

public class GcmSubscriber {
    /*
    Bu Programma istalgan mavzuga obuna bo'lishi (mavzlarga reyestratsiya bo'lishi) mumkin
    */

    public static void subscribeToTopic(Context context, String token, String topic) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(context);
        pubSub.subscribe(token, "/topics/" + topic, null);

        // This runs only after the GCM call returns, so if that call throws IOException the stored
        // flag keeps its previous value.
        SharedPreferences.Editor editor
                = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(topic, true);
        editor.apply();
    }

    public static void unsubscribeFromTopic(Context context, String token, String topic) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(context);
        pubSub.unsubscribe(token, "/topics/" + topic);

        SharedPreferences.Editor editor
                = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(topic, false);
        editor.apply();
    }

}
