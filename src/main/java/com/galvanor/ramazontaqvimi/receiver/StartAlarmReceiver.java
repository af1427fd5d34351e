/*
 * Schedules and handles reminder alarms built from Jadval's farz times. Each alarm broadcasts back
 * to this receiver with FARZ_INDEKS, the unshifted FARZ_VAQTI and EslatmaMusiqa, and fires at that
 * time plus the index's shift in minutes. On receipt, a valid index starts AzonEslatish; then
 * every index is rescheduled, and SahifaAsosiyMenu is shown if MyApp.isRunning. An
 * OPEN_UPDATE_PAGE broadcast only opens the app page. Request codes equal the index, so each index
 * keeps one pending alarm per intent action.
 */
package com.galvanor.ramazontaqvimi.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.SahifaAsosiyMenu;
import com.galvanor.ramazontaqvimi.controler.AzonEslatish;
import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.controler.WakeLock;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class StartAlarmReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// The WakeLock is acquired here; handleReceive releases it itself only on the update-page
		// path and when FARZ_INDEKS is missing.
		WakeLock.acquire(context);
        handleReceive(context, intent);
        // completeWakefulIntent only acts on intents passed through startWakefulService, which the
        // alarm intents built in this class are not.
        completeWakefulIntent(intent);
	}
	
	public void handleReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // Any other action, including NOTIFY and the action-less intents from set, is treated
            // as a reminder.
            if ("com.galvanor.ramazontaqvimi.OPEN_UPDATE_PAGE".equals(action)) {
                UmumiyFunksiyalar.goToAppPage(context);
                WakeLock.release();
            } else {
                //Farz vaqti alarm orqali notification keldi
                int index = intent.getIntExtra("FARZ_INDEKS", -1);
                long farzVaqti = intent.getLongExtra("FARZ_VAQTI", 0);

                //Eslatma musiqasi:
                int eslatmaMusiqa = intent.getIntExtra("EslatmaMusiqa", 0);

                // -1 is the default for a missing FARZ_INDEKS; no reminder starts in that case,
                // but the rescheduling below still runs.
                if (index == -1) {
                    WakeLock.release();
                } else {
                    AzonEslatish.boshla(context, index, farzVaqti, eslatmaMusiqa);
                }

                // Together with the pause inside scheduleAdhanNotificationForAll, the receiving
                // thread waits about one second before the alarms are replaced. By then the alarm
                // that just fired lies in the past, so its index rolls over to tomorrow's time.
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                //Boshqa alarmlarni *indexi bo'yicha* qayta qo'yish
                scheduleAdhanNotificationForAll(context);

                if (MyApp.isRunning) {
                    //AsosiyMenu display
                    Intent i = new Intent(context, SahifaAsosiyMenu.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(i);
                }
            }
        }
	}

    public static void setNextAlarm(Context context) {
        //Sekundomer uchun keyingi farz vaqtini topish:
        Jadval jvl = Jadval.bugun(context);
        int jadval_index = jvl.keyingiFarzEslatmaIndeksi();
        int index;
        // Jadval index 2 borrows index 0's shift, music and request code while keeping index 2's
        // farz time. For example, with an index 0 shift of -15 and a time of 12:30 at index 2, the
        // alarm fires at 12:15 and carries FARZ_INDEKS 0.
        if (jadval_index == 2) {
            index = 0; //bomdod farzi
        } else {
            //Barchasida - sekundomer o'sha farzni eslatish uchun o'rnatiladi:
            index = jadval_index;
        }
        int surilish = Jadval.getEslatmaSurilishlari()[index];
        set(context, index, jvl.getFarzVaqtlari()[jadval_index], surilish, Jadval.getEslatmaMusiqalari()[index]);
    }

    /**
     * Fires at farz_vaqti plus surilish minutes. For example, 05:10 with -15 gives 04:55.
     * FARZ_VAQTI carries the unshifted farz time.
     */
    private static void set(Context context, int index, Calendar farz_vaqti, int surilish, int musiqa) {
        GregorianCalendar actualTime = new GregorianCalendar();
        actualTime.setTimeInMillis(farz_vaqti.getTimeInMillis());
        actualTime.add(Calendar.MINUTE, surilish);

        Intent i = new Intent(context, StartAlarmReceiver.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("FARZ_INDEKS", index);
        i.putExtra("FARZ_VAQTI", farz_vaqti.getTimeInMillis());
        i.putExtra("EslatmaMusiqa", musiqa);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This intent has no action while scheduleNextAdhanNotification sets NOTIFY, so the two
        // yield distinct PendingIntents even for the same index and do not replace each other.
        mgr.set(AlarmManager.RTC_WAKEUP, actualTime.getTimeInMillis(),
                PendingIntent.getBroadcast(context, index, i, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void scheduleAdhanNotificationForAll(Context context) {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        Jadval jvl = Jadval.bugun(context);
        ArrayList<HashMap<String, Object>> jadval = jvl.jadvalniOl();
        // Schedules indices 0 to size-1 of jadvalniOl(), so the farz, shift and music arrays must
        // have at least that many entries; an empty table schedules nothing.
        for (int index=0;index<jadval.size();index++) {
            scheduleNextAdhanNotification(context, index);
        }
    }

    public static void scheduleNextAdhanNotification(Context context, int index) {
        //####Alarm  o'rnatish: ma'lumotlarni o'qish####
        //### Bugungi yoki Ertangi alarm o'rnatilsin
        Jadval jvl = Jadval.bugun(context);
        Calendar farzVaqti = jvl.getFarzVaqtlari()[index];
        //Hozirgi vaqt:
        Calendar cal = Calendar.getInstance();

        int eslatmaSurilishi = Jadval.getEslatmaSurilishlari()[index];

        Calendar calActual = Calendar.getInstance();
        calActual.setTimeInMillis(farzVaqti.getTimeInMillis());
        calActual.add(Calendar.MINUTE, eslatmaSurilishi);

        //Agar bugungi eslatma vaqti o'tib ketgan bo'lsa
        if (calActual.getTimeInMillis() < cal.getTimeInMillis()) {
            //Demak, keyingi kunga - ertangi kunga qo'yiladi:
            farzVaqti = Jadval.ertaga(context).getFarzVaqtlari()[index];
            // Reached only when the shifted time is strictly earlier than now; a reminder due
            // exactly now stays today. For example, farz 13:00 with shift -10 gives 12:50, and at
            // 12:55 that has passed, so tomorrow's 13:00 from Jadval.ertaga is used with the same
            // shift.
            calActual.setTimeInMillis(farzVaqti.getTimeInMillis());
            calActual.add(Calendar.MINUTE, eslatmaSurilishi);
        }

        //################################
        Intent i = new Intent(context, StartAlarmReceiver.class);
        i.setAction("com.galvanor.ramazontaqvimi.NOTIFY");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("FARZ_INDEKS", index);
        i.putExtra("FARZ_VAQTI", farzVaqti.getTimeInMillis());
        i.putExtra("EslatmaMusiqa", Jadval.getEslatmaMusiqalari()[index]);

        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The request code equals the index with FLAG_UPDATE_CURRENT, so each call replaces that
        // index's earlier NOTIFY alarm and updates its extras.
        mgr.set(AlarmManager.RTC_WAKEUP, calActual.getTimeInMillis(),
                PendingIntent.getBroadcast(context, index, i, PendingIntent.FLAG_UPDATE_CURRENT));
    }
}
