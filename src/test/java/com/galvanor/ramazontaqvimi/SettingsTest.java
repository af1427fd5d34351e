/*
 * Drives the settings screen SahifaSozlash under Robolectric and checks that each change is
 * mirrored into the settings record of UserInfosDatabase. Every test gets a fresh activity, built
 * after the default values are written. The helpers find a top-level preference by key, fire its
 * click listener and drain the main looper, so the dialog it opens becomes ShadowDialog's latest;
 * a button in that dialog is then found by its label. The location tests steer the shadow
 * LocationManager and the looper clock to choose which branch the location dialog takes.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.HisoblashUsullari;
import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.JoyniAniqlagich;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTest {
    /**
     * Application context shared by the database, the system services and the string lookups of
     * every test.
     */
    private Context context;
    /**
     * Activity under test, rebuilt before each test so that no dialog state carries over from one
     * test to the next.
     */
    private SahifaSozlash settings;

    @Before
    public void openSettings() {
        context = RuntimeEnvironment.getApplication();
        // Writes the default settings before the activity is built, so its setup already finds
        // them stored.
        MyApp.setDefaultValues(context);
        settings = Robolectric.buildActivity(SahifaSozlash.class).setup().get();
    }

    /**
     * Scans only the direct children of the screen and skips categories that share the key. A
     * preference nested inside a category is therefore not found and null comes back, after which
     * callers fail with a NullPointerException.
     */
    private Preference preference(String key) {
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++)
            if (key.equals(screen.getPreference(i).getKey()) && !(screen.getPreference(i) instanceof PreferenceCategory))
                return screen.getPreference(i);
        return null;
    }

    /**
     * Calls the click listener directly instead of performClick, so the preference must have a
     * listener. Idling the main looper runs what the listener posted. The latest dialog is
     * returned, which is an older one if this click opened none.
     */
    private Dialog click(String key) {
        Preference p = preference(key);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Looks only among the direct children of buttons_layout and matches the label exactly. A
     * missing label fails the test with that label as the message.
     */
    private static Button button(Dialog dialog, String text) {
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.buttons_layout);
        for (int i = 0; i < buttons.getChildCount(); i++)
            if (buttons.getChildAt(i) instanceof Button && ((Button) buttons.getChildAt(i)).getText().toString().equals(text))
                return (Button) buttons.getChildAt(i);
        throw new AssertionError(text);
    }

    /**
     * Reads the settings record afresh, so it reflects every write made since the previous call.
     */
    private Tuzilma stored() {
        return UserInfosDatabase.getInstance(context).SozlamalarniOl();
    }

    @Test
    public void everyPreferenceShowsItsSummary() {
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference p = screen.getPreference(i);
            // Check boxes and categories are skipped. String.valueOf turns a null summary into
            // "null", which is not empty, so null has to be tested on its own.
            if (!(p instanceof PreferenceCategory) && !(p instanceof CheckBoxPreference))
                assertFalse(p.getKey(), String.valueOf(p.getSummary()).isEmpty() || p.getSummary() == null);
        }
        // Opening the screen alone is expected to record PREF_SETTINGS_OPENED as true.
        assertEquals("true", stored().get("PREF_SETTINGS_OPENED").toString());
    }

    @Test
    public void cityPickedByItsFirstLettersIsStoredWithItsMethod() {
        Dialog dialog = click("Lokatsiya");
        AutoCompleteTextView city = (AutoCompleteTextView) dialog.findViewById(R.id.viloyat);
        city.requestFocus();
        // Three letters are typed, and one second of looper time lets the suggestions arrive
        // before the first one is read.
        city.setText("New");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("New York, United States", city.getAdapter().getItem(0).toString());
        // Picks suggestion 0 through the listener with a null parent view, as a tap would, before
        // OK saves the dialog.
        city.getOnItemClickListener().onItemClick(null, city, 0, 0);
        button(dialog, context.getString(R.string.OK)).performClick();

        Tuzilma s = stored();
        assertEquals("New York", s.get("Shahar"));
        assertEquals("United States", s.get("Mamlakat"));
        assertEquals("US", s.get("Mamlakat_English"));
        assertEquals("40.7128", s.get("Kenglik"));
        // The United States maps to ISNA. A latitude of 40.7128 gives the rule Qollama, as 48 does
        // in latitudeRuleBranches.
        assertEquals(HisoblashUsullari.ISNA.name(), s.get("Uslub"));
        assertEquals("Qollama", s.get("YuqoriKenglikMoslashishi"));
        assertEquals("true", s.get("PREF_LOKATSIYA_SET"));
    }

    @Test
    public void placeFoundAutomaticallyIsStoredWithItsMethod() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the network provider is on, so the simulated fix at 43.25, 76.9 is the only one the
        // automatic search can get.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location almaty = new Location(LocationManager.NETWORK_PROVIDER);
        almaty.setLatitude(43.25);
        almaty.setLongitude(76.9);
        almaty.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(almaty);
        Dialog dialog = click("Lokatsiya");
        avtomat(dialog).performClick();
        // Three seconds of looper time let the search receive the fix and fill the dialog before
        // OK is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        button(dialog, context.getString(R.string.OK)).performClick();

        Tuzilma s = stored();
        assertEquals("Almaty", s.get("Shahar"));
        assertEquals("43.25", s.get("Kenglik"));
        assertEquals(HisoblashUsullari.KAZAKISTAN.name(), s.get("Uslub"));
        assertEquals("Qollama", s.get("YuqoriKenglikMoslashishi"));
    }

    /**
     * Takes the first child of the last row in custom_views_layout, so this depends on the dialog
     * keeping the automatic button in that place.
     */
    private Button avtomat(Dialog dialog) {
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.custom_views_layout);
        return (Button) ((ViewGroup) rows.getChildAt(rows.getChildCount() - 1)).getChildAt(0);
    }

    @Test
    public void locationOffAsksToTurnItOn() throws Exception {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        // With both providers off, an alert asking to turn GPS on is expected.
        avtomat(click("Lokatsiya")).performClick();
        assertEquals(context.getString(R.string.TogriMalumotOlishUchunGPSniYoqing),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // GPS on but no fix: the search gives up after a minute of the wall clock it reads
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        avtomat(click("Lokatsiya")).performClick();
        Dialog searching = ShadowDialog.getLatestDialog();
        assertTrue(searching.isShowing());
        // starttime is static, so set(null, ...) changes it for the search already running.
        // Putting it 61 seconds back makes the next check see more than a minute gone, and one
        // second of looper time lets that check run and close the dialog.
        Field started = JoyniAniqlagich.class.getDeclaredField("starttime");
        started.setAccessible(true);
        started.set(null, System.currentTimeMillis() - 61000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(searching.isShowing());
    }

    @Test
    public void latitudeRuleBranches() {
        Dialog dialog = click("Lokatsiya");
        ((TextView) dialog.findViewById(R.id.KenglikQator)).setText("48");
        button(dialog, context.getString(R.string.OK)).performClick();
        assertEquals("Qollama", stored().get("YuqoriKenglikMoslashishi"));
        dialog = click("Lokatsiya");
        ((TextView) dialog.findViewById(R.id.KenglikQator)).setText("48.5");
        button(dialog, context.getString(R.string.OK)).performClick();
        assertEquals("Burchakli", stored().get("YuqoriKenglikMoslashishi"));
        dialog = click("Lokatsiya");
        ((TextView) dialog.findViewById(R.id.KenglikQator)).setText("");
        button(dialog, context.getString(R.string.OK)).performClick();
        assertEquals("Burchakli", stored().get("YuqoriKenglikMoslashishi"));
    }

    @Test
    public void countryToMethodTable() {
        SharedPreferences.Editor editor = settings.getPreferenceScreen().getSharedPreferences().edit();
        // Lower-case "uz" still maps to OZM. Either the editor or the Tuzilma may be null; when a
        // Tuzilma is given, the chosen method's name is written into its Uslub entry.
        assertEquals(HisoblashUsullari.OZM, UmumiyFunksiyalar.autoFindCalculationMethod("uz", null, editor));
        assertEquals(HisoblashUsullari.MWL, UmumiyFunksiyalar.autoFindCalculationMethod("DE", null, editor));
        assertEquals(HisoblashUsullari.ISNA, UmumiyFunksiyalar.autoFindCalculationMethod("CA", null, editor));
        assertEquals(HisoblashUsullari.CzechRepublic, UmumiyFunksiyalar.autoFindCalculationMethod("CZ", null, editor));
        Tuzilma t = new Tuzilma();
        assertEquals(HisoblashUsullari.UOIF, UmumiyFunksiyalar.autoFindCalculationMethod("FR", t, null));
        assertEquals("UOIF", t.get("Uslub"));
        // An unknown code gives null and leaves the Uslub already in the Tuzilma untouched.
        assertNull(UmumiyFunksiyalar.autoFindCalculationMethod("null", t, editor));
        assertEquals("UOIF", t.get("Uslub"));
    }

    @Test
    public void methodPickedFromItsListIsStoredByItsValue() {
        ListPreference uslub = (ListPreference) preference("Uslub");
        // Clicking the ListPreference opens its choice dialog. Item 1 is then clicked, and what
        // gets stored is its entry value, not its label.
        uslub.performClick(settings.getPreferenceScreen());
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list)).performItemClick(null, 1, 1);
        assertEquals(uslub.getEntryValues()[1].toString(), stored().get("Uslub"));
    }

    @Test
    public void languageDialogSwitchesTheLanguage() {
        Dialog dialog = click("Til");
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // Position 4 stores "4", switches the activity's locale to Russian and rewrites the
        // preference's summary in that language.
        list.performItemClick(null, 4, 4);
        assertEquals("4", stored().get("Til"));
        assertEquals("ru", settings.getResources().getConfiguration().locale.getLanguage());
        assertEquals("Русский", preference("Til").getSummary());
    }

    @Test
    public void remindersAndOffsetsAreMirroredIntoTheDatabase() {
        SharedPreferences prefs = settings.getPreferenceScreen().getSharedPreferences();
        // Values are written straight into the shared preferences. The commit alone must make the
        // screen copy them into the database and reschedule the reminders.
        prefs.edit().putString("MoslashShom", "3").putString("EslatishShom", "true").putString("EslatishShomEslatma", "-10")
                .putString("EslatishShomEslatmaMusiqa", "0").putString("Uslub", "MWL").putString("HijriyKunMoslashishi", "-1")
                .putBoolean("RamazonOyidaEslatilsin", false).putString("EslatishBomdodEslatma", "-30")
                .putString("EslatishBomdodEslatmaMusiqa", "0").commit();
        // the pending alarm of the next reminder follows at once, with its new offset and sound
        int slot = Jadval.bugun(context).keyingiFarzEslatmaIndeksi() % 2;
        Intent next = null;
        long at = 0;
        // Searches every scheduled alarm for the one whose FARZ_INDEKS extra equals the slot,
        // which is the next reminder's index modulo 2. The last match wins; if none matches, next
        // stays null and the test fails below.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms())
            if (shadowOf(a.operation).getSavedIntent().getIntExtra("FARZ_INDEKS", -1) == slot) {
                next = shadowOf(a.operation).getSavedIntent();
                at = a.triggerAtTime;
            }
        // A default of 1 makes a missing sound extra fail this check rather than pass it.
        assertEquals(0, next.getIntExtra("EslatmaMusiqa", 1));
        // Trigger time minus prayer time must equal the slot's offset in minutes times 60000. An
        // offset of -10, for example, gives -600000, so the alarm fires ten minutes before the
        // prayer.
        assertEquals(60000L * Jadval.getEslatmaSurilishlari()[slot], at - next.getLongExtra("FARZ_VAQTI", 0));
        Tuzilma s = stored();
        assertEquals("3", s.get("MoslashShom"));
        assertEquals("true", s.get("EslatishShom"));
        assertEquals("-10", s.get("EslatishShomEslatma"));
        assertEquals("MWL", s.get("Uslub"));
        assertEquals("false", s.get("RamazonOyidaEslatilsin"));
        // The HijriyKunMoslashishi value of -1 is read back through MyApp rather than from the
        // record.
        assertEquals(-1, MyApp.getHicriAdjustment(context));
        // A summary is the stored number followed by a unit string, for example "3" plus Daqiqa.
        assertEquals("3 " + context.getString(R.string.Daqiqa), preference("MoslashShom").getSummary());
        assertEquals("-10 " + context.getString(R.string.DaqiqaQoshish), preference("EslatishShom").getSummary());
    }

    @Test
    public void mainScreenShowsTheNewTimesWhenItComesBack() {
        // A user name is stored first, as registration does, before the main screen is built.
        UserInfosDatabase.getInstance(context).SozlamalarniSaqla(new Tuzilma("Foydalanuvchi", "Ramazontaqvimi"), true);
        org.robolectric.android.controller.ActivityController<SahifaAsosiyMenu> main = Robolectric.buildActivity(SahifaAsosiyMenu.class).setup();
        // FarzSoati4 is looked up by name through getResourceId, and its text from before the
        // change is kept for comparison.
        String before = ((TextView) main.get().findViewById(UmumiyFunksiyalar.getResourceId(context, "FarzSoati4", "id"))).getText().toString();
        main.pause().stop();
        // Shom is moved by 31 minutes while the screen is stopped. The text can only differ if the
        // times are recomputed when the screen restarts, not only when it is created.
        settings.getPreferenceScreen().getSharedPreferences().edit().putString("MoslashShom", "31").commit();
        main.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        View shom = main.get().findViewById(UmumiyFunksiyalar.getResourceId(context, "FarzSoati4", "id"));
        assertFalse(before.equals(((TextView) shom).getText().toString()));
    }
}
