/*
 * Checks the prayer-time calculator, the Hijri calendar and the date helpers against fixed places
 * and days. Each test builds a fresh NamozVaqtHisoblagich, configures it and formats the resulting
 * hour array as clock strings. In that array, index 0 is Bomdod, 1 sunrise, 2 noon, 3 Asr, 5 Shom
 * and 6 Xufton. times sets the process default zone before every calculation, so expected local
 * times follow the named zone, and any later calculation in the same JVM sees the last zone set.
 * The Hijri tests share settings stored through UserInfosDatabase and a file written by
 * UmumiyFunksiyalar, so the order of their steps matters.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvanor.ramazontaqvimi.controler.HisoblashUsullari;
import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.NamozVaqtHisoblagich;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.controler.YuqoriKengliklardagiMoslashishlar;
import com.galvanor.ramazontaqvimi.controler.YuridikUslublar;
import com.galvanor.ramazontaqvimi.controler.ext.Ext_HijriCalendar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Times checked against sunrise, sunset and twilight worked out independently with NOAA's solar
 * position formulas: Tashkent (41.26 N, 69.21 E, UTC+5) on 20 March 2026 has sunrise 06:27, solar
 * noon 12:31, sunset 18:35, 18 degrees twilight at 04:54, 17 degrees at 20:02, Asr 15:56 (one shadow)
 * and 16:47 (two); Oslo (59.91 N, 10.75 E, UTC+2) on 21 June 2026 has sunrise 03:54, sunset 22:44,
 * a 5.17 h night, and no 18 degrees twilight; Delhi (28.61 N, 77.21 E, UTC+5:30) on 16 December 2026
 * has 18 degrees twilight at 05:42 and sunset 17:27.
 */
public class PrayerTimesTest extends AppTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Rounds fractional hours to whole minutes before splitting: 18.5833 h gives 1115 min, which
     * prints as 18:35. The hour is taken modulo 24, so a time past midnight such as 24.2 h (1452
     * min) prints as 00:12. NaN, which the calculator returns when a time cannot be reached,
     * prints as that literal text.
     */
    private static String hhmm(double hours) {
        if (Double.isNaN(hours))
            return "NaN";
        int m = (int) Math.round(hours * 60);
        return String.format("%02d:%02d", (m / 60) % 24, m % 60);
    }

    /**
     * Applies the method, the Asr rule and the high-latitude rule to the given calculator, then
     * calls the three-argument getPrayerTimes, which takes no zone; that is why the default zone
     * is set first. The result is the calculator's array mapped through hhmm.
     */
    private String[] times(HisoblashUsullari method, YuridikUslublar madhab, YuqoriKengliklardagiMoslashishlar rule,
            NamozVaqtHisoblagich his, Calendar day, double lat, double lng, String tz) {
        TimeZone.setDefault(TimeZone.getTimeZone(tz));
        his.setCalculationMethod(method);
        his.setAsrJurusticionType(madhab);
        his.setHighLatsMethod(rule);
        double[] t = his.getPrayerTimes(day, lat, lng);
        String[] s = new String[t.length];
        for (int i = 0; i < t.length; i++)
            s[i] = hhmm(t[i]);
        return s;
    }

    /**
     * Tashkent always uses Qollama, the rule under which Oslo's Bomdod comes out NaN below; here
     * the twilight times are still expected to be real values.
     */
    private String[] tashkent(HisoblashUsullari method, YuridikUslublar madhab, NamozVaqtHisoblagich his) {
        return times(method, madhab, YuqoriKengliklardagiMoslashishlar.Qollama, his,
                new GregorianCalendar(2026, Calendar.MARCH, 20, 12, 0), 41.26, 69.21, "Asia/Tashkent");
    }

    /**
     * Oslo always uses MWL and Boshqalar, so only the high-latitude rule varies between calls.
     */
    private String[] oslo(YuqoriKengliklardagiMoslashishlar rule) {
        return times(HisoblashUsullari.MWL, YuridikUslublar.Boshqalar, rule, new NamozVaqtHisoblagich(context),
                new GregorianCalendar(2026, Calendar.JUNE, 21, 12, 0), 59.91, 10.75, "Europe/Oslo");
    }

    @Test
    public void minuteMethodCountsFromSunriseAndSunset() {
        // OZM: Bomdod 90 min before sunrise, Asr 120 min before Shom, Xufton 90 min after it
        String[] t = tashkent(HisoblashUsullari.OZM, YuridikUslublar.Boshqalar, new NamozVaqtHisoblagich(context));
        // 06:27 less 90 minutes is 04:57.
        assertEquals("04:57", t[0]);
        assertEquals("06:27", t[1]);
        assertEquals("12:31", t[2]);
        // Asr under OZM counts back from Shom, not forward from noon: 18:35 less 120 minutes is
        // 16:35.
        assertEquals("16:35", t[3]);
        assertEquals("18:35", t[5]);
        // 18:35 plus 90 minutes is 20:05.
        assertEquals("20:05", t[6]);
    }

    @Test
    public void angleMethodAndMadhab() {
        String[] shafii = tashkent(HisoblashUsullari.MWL, YuridikUslublar.Boshqalar, new NamozVaqtHisoblagich(context));
        String[] hanafi = tashkent(HisoblashUsullari.MWL, YuridikUslublar.Hanafi, new NamozVaqtHisoblagich(context));
        // Either minute is accepted, so a small difference that moves the value across a rounding
        // boundary in hhmm does not fail the check.
        assertTrue(shafii[0].equals("04:54") || shafii[0].equals("04:55"));
        assertEquals("20:02", shafii[6]);
        assertEquals("15:56", shafii[3]);
        // The Hanafi Asr comes 51 minutes after the Boshqalar one on the same day (15:56 to
        // 16:47).
        assertEquals("16:47", hanafi[3]);
        // A second angle method, Karachi, in a zone with a half-hour offset, so the half hour of
        // the zone must reach the result.
        String[] delhi = times(HisoblashUsullari.Karachi, YuridikUslublar.Boshqalar, YuqoriKengliklardagiMoslashishlar.Qollama,
                new NamozVaqtHisoblagich(context), new GregorianCalendar(2026, Calendar.DECEMBER, 16, 12, 0), 28.61, 77.21, "Asia/Kolkata");
        assertEquals("05:42", delhi[0]);
        assertEquals("17:27", delhi[5]);
    }

    @Test
    public void minuteOffsetsMoveTheirTimes() {
        NamozVaqtHisoblagich his = new NamozVaqtHisoblagich(context);
        his.setFajrMinutes(5);
        his.setMaghribMinutes(-3);
        String[] t = tashkent(HisoblashUsullari.OZM, YuridikUslublar.Boshqalar, his);
        // The +5 Fajr offset moves 04:57 to 05:02.
        assertEquals("05:02", t[0]);
        // The -3 Maghrib offset moves both index 4 and index 5 from 18:35 to 18:32.
        assertEquals("18:32", t[4]);
        assertEquals("18:32", t[5]);
        // Asr follows the shifted Shom (18:32 less 120 minutes is 16:32), so the Maghrib offset is
        // applied before OZM counts back for Asr.
        assertEquals("16:32", t[3]);
    }

    @Test
    public void highLatitudeRules() {
        String[] none = oslo(YuqoriKengliklardagiMoslashishlar.Qollama);
        // With this rule the 18 degree depression is never reached, so Bomdod is NaN while sunrise
        // and sunset still exist.
        assertEquals("NaN", none[0]);
        assertEquals("03:54", none[1]);
        assertEquals("22:44", none[5]);
        // angle / 60 of the night: 0.3 before sunrise, 17/60 after sunset
        String[] angle = oslo(YuqoriKengliklardagiMoslashishlar.Burchakli);
        // MWL's 18 degree Fajr angle gives 18/60 = 0.3 of the 5.17 h night, which is 93 minutes;
        // 03:54 less 1:33 is 02:21.
        assertEquals("02:21", angle[0]);
        // 17/60 of 5.17 h is 88 minutes after 22:44, giving 24:12, which hhmm wraps to 00:12.
        assertEquals("00:12", angle[6]);
        // 03:10 is sunrise less a seventh of the night: 5.17 h / 7 is about 44 minutes.
        assertEquals("03:10", oslo(YuqoriKengliklardagiMoslashishlar.YettidanBiri)[0]);
        // 01:19 is sunrise less half the night: 5.17 h / 2 is about 155 minutes.
        assertEquals("01:19", oslo(YuqoriKengliklardagiMoslashishlar.TunYarmi)[0]);
        // YaqinNormalKenglik is only required to produce a real Bomdod, not a particular minute.
        assertFalse(oslo(YuqoriKengliklardagiMoslashishlar.YaqinNormalKenglik)[0].equals("NaN"));
        // the same rule through the call that is given the zone
        NamozVaqtHisoblagich his = new NamozVaqtHisoblagich(context);
        his.setHighLatsMethod(YuqoriKengliklardagiMoslashishlar.YaqinNormalKenglik);
        // The fourth argument passes the offset itself (2 hours for Oslo in summer), so this
        // overload gets the zone from its caller.
        assertFalse(Double.isNaN(his.getPrayerTimes(new GregorianCalendar(2026, Calendar.JUNE, 21, 12, 0), 59.91, 10.75, 2)[0]));
    }

    @Test
    public void hijriDatesOfRamadanAndShawwal1447() {
        Ext_HijriCalendar ramadan = new Ext_HijriCalendar(context, new GregorianCalendar(2026, Calendar.FEBRUARY, 18, 12, 0), 0);
        // With shift 0 this day is 1 Ramazon 1447, and it carries the start-of-Ramadan holiday
        // code.
        assertEquals(1, ramadan.getHijriDay());
        assertEquals(Ext_HijriCalendar.RAMAZON, ramadan.getHijriMonth());
        assertEquals(1447, ramadan.getHijriYear());
        // getDayOfWeek numbers this Wednesday as 2 and the Tuesday before it as 1, a different
        // scale from getWeekDay in dateHelpers.
        assertEquals(2, ramadan.getDayOfWeek()); // chorshanba
        assertEquals(R.string.BayramRamazonBoshlanishi, ramadan.getHoliday());
        Ext_HijriCalendar shawwal = new Ext_HijriCalendar(context, new GregorianCalendar(2026, Calendar.MARCH, 20, 12, 0), 0);
        assertEquals(1, shawwal.getHijriDay());
        assertEquals(Ext_HijriCalendar.SHAVVOL, shawwal.getHijriMonth());
        // The first of Shavvol returns -1, meaning no holiday code.
        assertEquals(-1, shawwal.getHoliday());
        // a shift of one day moves the Hijri date, not the weekday
        Ext_HijriCalendar shifted = new Ext_HijriCalendar(context, new GregorianCalendar(2026, Calendar.FEBRUARY, 17, 12, 0), 1);
        assertEquals(1, shifted.getHijriDay());
        assertEquals(1, shifted.getDayOfWeek());
        // Months here count from 1, so month 10, day 1, shift 0 converts back to the same
        // Gregorian day as the Shavvol object above. Calendar.MARCH itself is 0-based.
        Calendar back = Ext_HijriCalendar.convertHijriToGregorianCalendar(context, 1447, 10, 1, 0);
        assertEquals(Calendar.MARCH, back.get(Calendar.MONTH));
        assertEquals(20, back.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void hijriShiftFromSettingsAndCorrections() {
        // Each save below goes through the shared UserInfosDatabase and overrides the previous
        // value read by MyApp.getHicriAdjustment.
        UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
        // "avto" makes the shift depend on the country; with no corrections file yet, the result
        // is 0.
        sql.SozlamalarniSaqla(new Tuzilma("HijriyKunMoslashishi,Mamlakat_English", "avto", "RU"), true);
        assertEquals(0, MyApp.getHicriAdjustment(context));
        // The country was saved as "RU" but the corrections entry is keyed "ru", and the expected
        // -1 requires them to match; the "UZ" entry does not apply.
        UmumiyFunksiyalar.writeToFile("update.txt", "{\"hicri_corrections\":{\"UZ\":0,\"ru\":-1}}");
        assertEquals(-1, MyApp.getHicriAdjustment(context));
        // An explicit "+1" takes precedence over the file's correction.
        sql.SozlamalarniSaqla(new Tuzilma("HijriyKunMoslashishi", "+1"), true);
        assertEquals(1, MyApp.getHicriAdjustment(context));
        // the table's Ramadan reminder follows the shift: 17 February is 1 Ramadan with +1
        sql.SozlamalarniSaqla(new Tuzilma("RamazonOyidaEslatilsin", "true"), true);
        // With +1, the day before the Ramadan start above is 1 Ramazon, so the table's Ramadan
        // reminder applies; with 0 the same day is outside Ramadan and it does not.
        assertTrue(new Jadval(context, new GregorianCalendar(2026, Calendar.FEBRUARY, 17, 12, 0)).isRamazondaEslatilsin());
        sql.SozlamalarniSaqla(new Tuzilma("HijriyKunMoslashishi", "0"), true);
        assertFalse(new Jadval(context, new GregorianCalendar(2026, Calendar.FEBRUARY, 17, 12, 0)).isRamazondaEslatilsin());
    }

    @Test
    public void dateHelpers() {
        // julianDate counts from midnight, hence the .5 fraction.
        assertEquals(2451544.5, UmumiyFunksiyalar.julianDate(2000, 1, 1), 1e-9);
        Calendar morning = new GregorianCalendar(2026, Calendar.DECEMBER, 15, 7, 30);
        // calculateJulianDate drops the 07:30 time of day and equals the midnight value of the
        // same date.
        assertEquals(UmumiyFunksiyalar.julianDate(2026, 12, 15), UmumiyFunksiyalar.calculateJulianDate(morning), 1e-9);
        assertEquals(12, UmumiyFunksiyalar.kunniOrtasiniOl(morning).get(Calendar.HOUR_OF_DAY));
        assertEquals(0, UmumiyFunksiyalar.kunniBoshiniOl(morning).get(Calendar.HOUR_OF_DAY));
        // The two helpers above return new calendars; morning itself still reads 7.
        assertEquals(7, morning.get(Calendar.HOUR_OF_DAY));
        // getWeekDay counts Monday as 1, so this Tuesday is 2 and the Sunday below is 7.
        assertEquals(2, UmumiyFunksiyalar.getWeekDay(morning)); // seshanba
        assertEquals(7, UmumiyFunksiyalar.getWeekDay(new GregorianCalendar(2026, Calendar.DECEMBER, 20)));
        // Counts whole calendar days regardless of the hour: 16 to the end of December, 31 in
        // January and 18 in February make 65.
        assertEquals(65, UmumiyFunksiyalar.getDateDifference(morning, new GregorianCalendar(2027, Calendar.FEBRUARY, 18, 23, 0)));
        // The month is passed 0-based (11 for Dekabr) and the weekday as Calendar.DAY_OF_WEEK.
        assertEquals("Seshanba, 15 Dekabr 2026", UmumiyFunksiyalar.getDayPresentation(context, morning.get(Calendar.DAY_OF_WEEK), 15, 11, 2026));
        assertEquals("1 Ramazon 1447", UmumiyFunksiyalar.getHijriDayPresentation(context,
                new Ext_HijriCalendar(context, new GregorianCalendar(2026, Calendar.FEBRUARY, 18), 0)));
    }

    @Test
    public void todaysDeeds() {
        String ramadanFriday = MyApp.bugungiAmallarniOl(context, new Ext_HijriCalendar(context, new GregorianCalendar(2026, Calendar.FEBRUARY, 20), 0));
        // On a Ramadan Friday the two deed texts are joined in this order with no separator.
        assertEquals(context.getString(R.string.amallar_roza_farz_kun) + context.getString(R.string.amallar_juma), ramadanFriday);
        String eid = MyApp.bugungiAmallarniOl(context, new Ext_HijriCalendar(context, new GregorianCalendar(2026, Calendar.MARCH, 20), 0));
        // On 1 Shavvol the text starts with amallar_roza_man_qilingan_kun; anything appended after
        // it is not checked.
        assertTrue(eid.startsWith(context.getString(R.string.amallar_roza_man_qilingan_kun)));
        String monday = MyApp.bugungiAmallarniOl(context, new Ext_HijriCalendar(context, new GregorianCalendar(2026, Calendar.DECEMBER, 14), 0));
        // A Monday outside Ramadan yields amallar_dush_pays_nafl_rozasi and nothing else.
        assertEquals(context.getString(R.string.amallar_dush_pays_nafl_rozasi), monday);
    }
}
