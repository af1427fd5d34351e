/*
 * Checks the prayer reminders. Settings saved for Tashkent decide which times get alarms and at
 * what minute offset. StartAlarmReceiver turns a fired alarm into notification 565 with a sound
 * and a wake lock, and the click and delete receivers close it down again. The default zone and
 * settings are set before each test, and Jadval.updateVariables reloads them into the static state
 * behind getEslatmaSurilishlari. MyApp.isRunning is set only inside the test that needs the main
 * screen and is reset at its end.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.galvanor.ramazontaqvimi.controler.AzonEslatish;
import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.receiver.ClickContentReceiver;
import com.galvanor.ramazontaqvimi.receiver.DeleteAlarmReceiver;
import com.galvanor.ramazontaqvimi.receiver.StartAlarmReceiver;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

public class RemindersTest extends AppTest {
    private Application context;
    private NotificationManager notifications;

    @Before
    public void registeredInTashkent() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tashkent"));
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        MyApp.setDefaultValues(context);
        // Turns the Shom reminder on with a -15 minute offset and the Ramadan reminder off; other
        // reminders keep the values from setDefaultValues.
        UserInfosDatabase.getInstance(context).SozlamalarniSaqla(new Tuzilma("Shahar,RamazonOyidaEslatilsin,EslatishShom,EslatishShomEslatma",
                "Toshkent", "false", "true", "-15"), true);
        Jadval.updateVariables();
    }

    private List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void eachTimeGetsItsAlarmAtItsOffset() {
        MyApp.updateSettings();
        Jadval today = Jadval.bugun(context);
        int index = today.keyingiFarzEslatmaIndeksi();
        // The trigger is the prayer time plus its offset in minutes; for example, Shom at 18:35
        // with -15 fires at 18:20.
        long expected = today.getFarzVaqtlari()[index].getTimeInMillis() + 60000L * Jadval.getEslatmaSurilishlari()[index == 2 ? 0 : index];
        long next = 0, shown = 0;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms())
            if (shadowOf(a.operation).getSavedIntent().hasExtra("FARZ_INDEKS")) {
                next = a.triggerAtTime;
                shown = shadowOf(a.operation).getSavedIntent().getLongExtra("FARZ_VAQTI", 0);
            }
        assertEquals(expected, next);
        assertEquals(today.getFarzVaqtlari()[index].getTimeInMillis(), shown);

        // Schedules a NOTIFY alarm for each of slots 0 to 2. Each must fire at its saved time plus
        // its offset, no earlier than now and within two days.
        StartAlarmReceiver.scheduleAdhanNotificationForAll(context);
        long now = System.currentTimeMillis();
        for (int slot = 0; slot < 3; slot++) {
            Intent notify = null;
            long at = 0;
            for (ShadowAlarmManager.ScheduledAlarm a : alarms()) {
                Intent i = shadowOf(a.operation).getSavedIntent();
                if ("com.galvanor.ramazontaqvimi.NOTIFY".equals(i.getAction()) && i.getIntExtra("FARZ_INDEKS", -1) == slot) {
                    notify = i;
                    at = a.triggerAtTime;
                }
            }
            long offset = 60000L * Jadval.getEslatmaSurilishlari()[slot];
            assertEquals(notify.getLongExtra("FARZ_VAQTI", 0) + offset, at);
            assertTrue(at >= now);
            assertTrue(at - now < 2 * 24 * 3600 * 1000L);
        }
        // Slot 1 holds the Shom offset saved above, -15 minutes.
        assertEquals(-15 * 60000L, 60000L * Jadval.getEslatmaSurilishlari()[1]);
    }

    private Notification fire(int index) {
        // The alarm time is today at 17:21 in the default zone, and the notification, if any, is
        // looked up under id 565.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, 17);
        time.set(Calendar.MINUTE, 21);
        new StartAlarmReceiver().onReceive(context, new Intent(context, StartAlarmReceiver.class)
                .putExtra("FARZ_INDEKS", index).putExtra("FARZ_VAQTI", time.getTimeInMillis()).putExtra("EslatmaMusiqa", 0));
        return shadowOf(notifications).getNotification(565);
    }

    @Test
    public void firedReminderPostsItsNotificationWithSound() throws Exception {
        // With isRunning set, the fired reminder is expected to open SahifaAsosiyMenu in a new
        // task, as checked below.
        MyApp.isRunning = true;
        Notification n = fire(1);
        assertEquals("Shom vaqti bo'ldi (Toshkent)", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.layout.namozni_oz_vaqtida_oqing, n.contentView.getLayoutId());
        // The sound is a file path ending in azan_madina.mp3 that exists and has content.
        assertTrue(n.sound.getPath().endsWith("azan_madina.mp3"));
        assertTrue(new File(n.sound.getPath()).length() > 0);
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        Intent main = shadowOf(context).getNextStartedActivity();
        assertEquals(SahifaAsosiyMenu.class.getName(), main.getComponent().getClassName());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        boolean rescheduled = false;
        for (ShadowAlarmManager.ScheduledAlarm a : alarms())
            rescheduled |= "com.galvanor.ramazontaqvimi.NOTIFY".equals(shadowOf(a.operation).getSavedIntent().getAction());
        // Firing also schedules the next NOTIFY alarm.
        assertTrue(rescheduled);

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ClickContentReceiver.class.getName(), tap.getComponent().getClassName());
        assertEquals(DeleteAlarmReceiver.class.getName(), shadowOf(n.deleteIntent).getSavedIntent().getComponent().getClassName());
        // The tap releases the wake lock, cancels 565 and opens the main menu.
        new ClickContentReceiver().onReceive(context, tap);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(shadowOf(notifications).getNotification(565));
        assertEquals(SahifaAsosiyMenu.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        MyApp.isRunning = false;
    }

    @Test
    public void reminderThatIsOffPostsNothing() {
        // Index 0's reminder is not on in these settings, so firing it posts nothing and takes no
        // wake lock; the delete receiver given an empty intent leaves the lock released as well.
        Notification n = fire(0);
        assertNull(n);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        new DeleteAlarmReceiver().onReceive(context, new Intent());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void updateNotificationOpensTheStorePage() {
        // The update notice uses id 474 and includes the version in its text. Its content intent
        // goes through StartAlarmReceiver, which opens the store page without taking a wake lock.
        new AzonEslatish().createUpdateAvailableNotification(context, "1.1");
        Notification n = shadowOf(notifications).getNotification(474);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains("1.1"));
        new StartAlarmReceiver().onReceive(context, shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(MyApp.GOOGLE_PLAY_APP_LINK + context.getPackageName(), shadowOf(context).getNextStartedActivity().getDataString());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
