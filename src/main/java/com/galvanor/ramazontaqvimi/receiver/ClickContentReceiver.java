/*
 * On any broadcast, stops the running AzonEslatish via toxtat and then opens SahifaAsosiyMenu.
 */
package com.galvanor.ramazontaqvimi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvanor.ramazontaqvimi.SahifaAsosiyMenu;
import com.galvanor.ramazontaqvimi.controler.AzonEslatish;

public class ClickContentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        AzonEslatish.toxtat();
        Intent i = new Intent(context, SahifaAsosiyMenu.class);
		// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP reuses an
		// existing menu instance by clearing activities above it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(i);
	}
}
