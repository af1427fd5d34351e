/*
 * Drives the main screen activity under Robolectric after a setup that fixes the time zone and
 * stores a registered user with settings and location flags. Tests read views by id or resource
 * name and compare them with values computed separately, such as the dawn time from Jadval. They
 * step through days with the next-day button, open each screen from the floating menu, share the
 * day, check the ad request and screen tracking, fetch a position when none is stored, and show
 * the rating dialog. Every test builds its own activity, so the only shared state is what the
 * @Before method writes to the database.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.location.LocationServices;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTest {
    private Context context;

    @Before
    public void registeredInTashkent() {
        // The zone is set before any time is computed, so the times the screen shows and those
        // bomdod computes agree on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tashkent"));
        context = RuntimeEnvironment.getApplication();
        MyApp.setDefaultValues(context);
        // The user and the two flags let the screen open without asking for setup. The location
        // test deletes the PREF_LOKATSIYA_SET row to undo one of them.
        UserInfosDatabase.getInstance(context).SozlamalarniSaqla(new Tuzilma("Foydalanuvchi,PREF_SETTINGS_OPENED,PREF_LOKATSIYA_SET",
                "Ramazontaqvimi", "true", "true"), true);
    }

    /**
     * Looks a view up by its resource name, so numbered views such as FarzSoati0 can be reached
     * from strings.
     */
    private static String text(SahifaAsosiyMenu menu, String name) {
        return ((TextView) menu.findViewById(UmumiyFunksiyalar.getResourceId(menu, name, "id"))).getText().toString();
    }

    /**
     * Takes the first of Jadval's farz times for the day and formats it as the screen does. This
     * gives an expected value that does not come from the activity.
     */
    private static String bomdod(Calendar day) {
        Jadval jadval = new Jadval(RuntimeEnvironment.getApplication(), day);
        return MyApp.FORMAT_SOAT_DAQIQA.format(jadval.getFarzVaqtlari()[0].getTime());
    }

    private static boolean bold(SahifaAsosiyMenu menu, int id) {
        // Masks the BOLD bit, because the style may carry other bits such as ITALIC.
        return (((TextView) menu.findViewById(id)).getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    @Test
    public void showsTheDayAndStepsToTheNext() {
        SahifaAsosiyMenu menu = Robolectric.buildActivity(SahifaAsosiyMenu.class).setup().get();
        Calendar today = UmumiyFunksiyalar.kunniOrtasiniOl(Calendar.getInstance());
        assertEquals(bomdod(today), text(menu, "FarzSoati0"));
        assertEquals("-40", text(menu, "FarzSoatiSurilish0"));
        assertEquals("", text(menu, "FarzSoatiSurilish4"));
        // Comparing the two booleans with != requires exactly one of the two names to be bold,
        // whichever is the highlighted one when the test runs.
        assertTrue(bold(menu, R.id.FarzNomi0) != bold(menu, R.id.FarzNomi4));
        String label = ((TextView) menu.findViewById(R.id.date_label)).getText().toString();
        // The label's first line is the Gregorian day presentation; its second line holds the
        // hijri date that hijri() splits off.
        assertTrue(label.startsWith(UmumiyFunksiyalar.getDayPresentation(menu, today.get(Calendar.DAY_OF_WEEK),
                today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH), today.get(Calendar.YEAR))));

        menu.findViewById(R.id.ertangi_kun).performClick();
        // The click moves the screen one day ahead, so the test's own calendar is moved by one day
        // to compute what should appear.
        today.add(Calendar.DATE, 1);
        String next = ((TextView) menu.findViewById(R.id.date_label)).getText().toString();
        // The second line must change too, showing that the hijri date moves with the Gregorian
        // one.
        assertNotEquals(label.split("\n")[1], next.split("\n")[1]);
        assertTrue(next.startsWith(UmumiyFunksiyalar.getDayPresentation(menu, today.get(Calendar.DAY_OF_WEEK),
                today.get(Calendar.DAY_OF_MONTH), today.get(Calendar.MONTH), today.get(Calendar.YEAR))));
        assertEquals(bomdod(today), text(menu, "FarzSoati0"));
        assertEquals(60, ((android.widget.ListView) menu.findViewById(R.id.kalendarList)).getAdapter().getCount());
    }

    private static String hijri(SahifaAsosiyMenu menu) {
        // Returns the second line of the date label, where the hijri month name is searched for.
        return ((TextView) menu.findViewById(R.id.date_label)).getText().toString().split("\n")[1];
    }

    @Test
    public void shabanShowsTheDaysLeftToRamadan() {
        SahifaAsosiyMenu menu = Robolectric.buildActivity(SahifaAsosiyMenu.class).setup().get();
        String shaban = context.getResources().getStringArray(R.array.HijriyOylar)[7];
        String ramazon = context.getResources().getStringArray(R.array.HijriyOylar)[8];
        // Stops after 400 steps, so a month name that never appears fails the next assertion
        // instead of hanging. A hijri year is shorter than 400 days, so Sha'ban is always reached.
        for (int i = 0; i < 400 && !hijri(menu).contains(shaban); i++)
            menu.findViewById(R.id.ertangi_kun).performClick();
        assertTrue(hijri(menu).contains(shaban));
        // The message is read on the first Sha'ban day reached, before the test steps on.
        String message = ((TextView) menu.findViewById(R.id.kund_hadisi)).getText().toString();
        int days = 0;
        // Counts clicks until the Ramadan month name shows. This loop has no cap.
        while (!hijri(menu).contains(ramazon)) {
            menu.findViewById(R.id.ertangi_kun).performClick();
            days++;
        }
        // The count fills the RamazonBoshlanishiga template. For example, 29 clicks must match the
        // message read earlier with 29 filled in.
        assertEquals(String.format(context.getString(R.string.RamazonBoshlanishiga), days), message);
    }

    @Test
    public void floatingMenuOpensEveryScreen() {
        SahifaAsosiyMenu menu = Robolectric.buildActivity(SahifaAsosiyMenu.class).setup().get();
        int[] buttons = {R.id.button_fast, R.id.button_fast_invalidate, R.id.button_hadiths, R.id.button_calendar,
                R.id.button_places, R.id.button_settings, R.id.button_about};
        Class<?>[] screens = {SahifaRoza.class, SahifaRozaniBuzadiganAmallar.class, SahifaOyatHadislar.class,
                SahifaKalendar.class, SahifaJoylar.class, SahifaSozlash.class, SahifaHaqida.class};
        FloatingActionsMenu floating = (FloatingActionsMenu) menu.findViewById(R.id.button_menu);
        // buttons and screens are parallel arrays. Each pass expands the menu, taps the button at
        // i and expects the activity at i to start. The menu must then be collapsed, so the next
        // pass starts closed.
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(R.id.fab_expand_menu_button).performClick();
            assertTrue(floating.isExpanded());
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
            assertFalse(floating.isExpanded());
        }
    }

    @Test
    public void sharesTheDayThroughDialogShare() {
        SahifaAsosiyMenu menu = Robolectric.buildActivity(SahifaAsosiyMenu.class).setup().get();
        menu.findViewById(R.id.namoz_vaqtlari_share).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The share dialog's others button opens a system chooser instead of a specific target.
        dialog.findViewById(R.id.others).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        // The chooser carries the actual send intent under EXTRA_INTENT, so the text is read from
        // that inner intent.
        String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains(text(menu, "FarzSoati0")));
        assertTrue(shared.contains(context.getString(R.string.OgizOchishDuosiArabcha)));
    }

    @Test
    public void bannerAndScreenViewGoToTheirStandIns() {
        SahifaAsosiyMenu menu = Robolectric.buildActivity(SahifaAsosiyMenu.class).setup().get();
        // The banner is the first child that the activity adds to adView_Layout, and it must have
        // made a request.
        AdView banner = (AdView) ((LinearLayout) menu.findViewById(R.id.adView_Layout)).getChildAt(0);
        assertTrue(banner.lastRequest != null);
        // The tracker records screen names; the activity's title must be among them.
        assertTrue(((MyApp) menu.getApplication()).getTracker().sentScreens.contains(menu.getTitle().toString()));
    }

    @Test
    public void placeComesFromTheFusedProviderWhenNoneIsStored() {
        // Removing the location-set row makes the screen look for a position on its own.
        UserInfosDatabase.getInstance(context).getWritableDatabase().delete("SOZLAMA", "TUR=?", new String[] {"PREF_LOKATSIYA_SET"});
        Location samarkand = new Location(LocationManager.NETWORK_PROVIDER);
        samarkand.setLatitude(39.65);
        samarkand.setLongitude(66.96);
        samarkand.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Enabling the network provider and simulating a fix near Samarkand gives the lookup a
        // position to report.
        shadowOf(lm).simulateLocation(samarkand);
        ActivityController<SahifaAsosiyMenu> main = Robolectric.buildActivity(SahifaAsosiyMenu.class);
        // The first instance is kept before setup, so the test can later check that it stopped
        // listening once the screen was recreated.
        SahifaAsosiyMenu first = main.get();
        main.setup();
        // Idling the main looper runs the posted work, including the recreation.
        shadowOf(Looper.getMainLooper()).idle();
        // the screen that asked is recreated, and stops asking
        assertFalse(LocationServices.FusedLocationApi.listeners.contains(first));
        Tuzilma sozlama = UserInfosDatabase.getInstance(context).SozlamalarniOl();
        // The city name and latitude come from the simulated fix; the latitude is stored as
        // decimal text, and Uslub is set to OZM.
        assertEquals("Samarkand", sozlama.get("Shahar"));
        assertEquals("39.65", sozlama.get("Kenglik"));
        assertEquals("OZM", sozlama.get("Uslub"));
    }

    @Test
    public void opinionDialogAfterThirtyDays() {
        String opinion = context.getString(R.string.BahoBering);
        Robolectric.buildActivity(SahifaAsosiyMenu.class).setup();
        // A fresh start must not show the rating request. String.valueOf keeps a null message from
        // throwing.
        assertNotEquals(opinion, String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // A stored date of 0 lies far more than thirty days back, so the next start shows the
        // rating request.
        UserInfosDatabase.getInstance(context).SozlamalarniSaqla(new Tuzilma("OHIRHI_FOYDALANICHI_FIKRI_SANA", "0"), true);
        Robolectric.buildActivity(SahifaAsosiyMenu.class).setup();
        assertEquals(opinion, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
