/*
 * Calls AzonEslatish.toxtat for every broadcast it receives, without reading the intent or its
 * extras.
 */
package com.galvanor.ramazontaqvimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvanor.ramazontaqvimi.controler.AzonEslatish;

public class DeleteAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AzonEslatish.toxtat();
    }
}
