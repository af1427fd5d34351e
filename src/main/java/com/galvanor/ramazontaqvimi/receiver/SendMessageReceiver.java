/*
 * setSender arms a one-shot RTC_WAKEUP alarm 30 seconds ahead that broadcasts to this receiver.
 * onReceive takes the WakeLock and starts SendMessageService with the received intent's extras.
 */
package com.galvanor.ramazontaqvimi.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvanor.ramazontaqvimi.controler.WakeLock;
import com.galvanor.ramazontaqvimi.service.SendMessageService;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class SendMessageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		WakeLock.acquire(context);
        context.startService(new Intent(context, SendMessageService.class).putExtras(intent));
	}

    public static void setSender(Context context) {
        GregorianCalendar now = new GregorianCalendar();
        now.add(Calendar.SECOND, 30); //30 sekunddan keyin ishga tushuramiz
        Intent i = new Intent(context, SendMessageReceiver.class);
        AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // The fixed request code 100 with FLAG_UPDATE_CURRENT makes every call reuse one
        // PendingIntent, and set replaces its pending alarm, so repeated calls only push the time
        // later. For example, calling at 12:00:00 and again at 12:00:10 fires once, at 12:00:40.
        mgr.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(),
                PendingIntent.getBroadcast(context, 100, i,
                        PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
