/*
 * Receives a GCM broadcast and forwards the same intent, redirected to GcmIntentService, as a
 * wakeful service start.
 */
package com.galvanor.ramazontaqvimi.receiver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.galvanor.ramazontaqvimi.service.GcmIntentService;

/**
 * GCM xabarini uyg'oq holda GcmIntentService ga uzatadi.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
		// startWakefulService takes a wake lock and holds it until completeWakefulIntent is called
		// with this intent, which keeps the device awake while the service handles the message.
		startWakefulService(context, intent.setComponent(comp));
		// Reports success to the sender of the ordered broadcast.
		setResultCode(Activity.RESULT_OK);
	}
}
