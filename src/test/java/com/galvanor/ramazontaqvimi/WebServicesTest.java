/*
 * Calls the app's geocoder, places search and prayer-time calculator along their web paths and
 * checks the parsed answers. The month tests show how the calculator works with the database for
 * countries that have an external source. The first request for a day finds nothing stored, brings
 * in the whole month and files six values per day under the city, and a later read returns the
 * same values. A city without such a source gets computed times.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.location.Address;

import com.galvanor.ramazontaqvimi.apis.google.api.GooglePlacesService;
import com.galvanor.ramazontaqvimi.apis.google.api.Place;
import com.galvanor.ramazontaqvimi.controler.HisoblashUsullari;
import com.galvanor.ramazontaqvimi.controler.MyGeoCoder;
import com.galvanor.ramazontaqvimi.controler.NamozVaqtHisoblagich;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.models.CityRef;
import com.galvanor.ramazontaqvimi.models.JoyTurlari;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The app's own callers against the web stand-in (stubs/web). */
public class WebServicesTest extends AppTest {

    @Test
    public void geocoderFindsNearestCityAndSearchesByPrefix() {
        // Reverse geocoding of 41.33, 69.30 must name Tashkent in UZ.
        Address address = new MyGeoCoder().getLocationInfo(RuntimeEnvironment.getApplication(), 41.33, 69.30, "en");
        assertEquals("Tashkent", address.getLocality());
        assertEquals("UZ", address.getCountryCode());

        // Suggestions for the prefix "Sa" come in a fixed order, and a suggestion's ref resolves
        // to its full address and coordinates.
        List<CityRef> cities = new MyGeoCoder().autoCompleteCitiesByName("Sa");
        assertEquals("Samarkand, Uzbekistan", cities.get(0).toString());
        assertEquals("Saint Petersburg, Russia", cities.get(1).toString());
        Address picked = new MyGeoCoder().getLocationByCityRef(cities.get(0).ref, "en");
        assertEquals(39.6542, picked.getLatitude(), 1e-6);
        assertEquals("Uzbekistan", picked.getCountryName());
    }

    @Test
    public void placesComeNearestFirstWithTheirIcons() throws Exception {
        // Places are requested sorted by distance. The loop checks that each place is no farther
        // than the next one from the same point distance measures from.
        List<Place> places = new GooglePlacesService().findPlaces(41.2795, 69.2030, JoyTurlari.Masjid.getCatName(), 0, "distance");
        assertEquals("Nurafshon masjidi", places.get(0).getName());
        for (int i = 1; i < places.size(); i++)
            assertTrue(distance(places.get(i - 1)) <= distance(places.get(i)));
        assertNotNull(UmumiyFunksiyalar.getBitmap(places.get(0).getIcon()));
        assertTrue(new GooglePlacesService().findPlaces(41.31, 69.28, "cafe", 0, "distance").get(0).getName().startsWith("Choyxona"));
    }

    /**
     * A Location with an empty provider serves only as a point; distanceTo gives the distance in
     * metres.
     */
    private static double distance(Place p) {
        android.location.Location here = new android.location.Location("");
        here.setLatitude(41.2795);
        here.setLongitude(69.2030);
        return here.distanceTo(p.getLocation());
    }

    @Test
    public void kazakhstanMonthIsFetchedStoredAndReadBack() {
        // The default time zone is set to the city's own, so today() and the stored days fall in
        // that zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Almaty"));
        assertMonthStored(today(), HisoblashUsullari.KAZAKISTAN, 2, "KZ", "Almaty", 43.2389, 76.8897);
    }

    @Test
    public void russiaMonthIsFetchedStoredAndReadBack() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
        assertMonthStored(today(), HisoblashUsullari.Russia, 1, "RU", "Moscow", 55.7558, 37.6173);
    }

    @Test
    public void czechMonthIsFetchedStoredAndReadBack() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Prague"));
        // each day of the month asked for, not only the current one, is filed under its own date
        assertMonthStored(new GregorianCalendar(2027, Calendar.JANUARY, 1, 12, 0), HisoblashUsullari.CzechRepublic, 3, "CZ", "Brno", 49.1951, 16.6068);
    }

    private static Calendar today() {
        // The date is passed through kunniOrtasiniOl before it is used as a lookup key.
        return UmumiyFunksiyalar.kunniOrtasiniOl(Calendar.getInstance());
    }

    /**
     * source is the number tashqiManbaVaqtlariniOl takes: 2, 1 and 3 in the three tests above.
     * Nothing is stored before the call. Afterwards, values 0 and 5 read back must match the
     * computed ones, and the city must hold six rows for each day of the month, for example 186
     * for the 31 days of January.
     */
    private void assertMonthStored(Calendar today, HisoblashUsullari method, int source, String country, String city, double lat, double lng) {
        UserInfosDatabase sql = UserInfosDatabase.getInstance(RuntimeEnvironment.getApplication());
        NamozVaqtHisoblagich his = new NamozVaqtHisoblagich(RuntimeEnvironment.getApplication());
        his.setCalculationMethod(method);
        his.setCountryCode(country);
        his.setCityName(city);
        assertNull(sql.tashqiManbaVaqtlariniOl(source, today, country, city));

        double[] times = his.getPrayerTimes(today, lat, lng);

        double[] stored = sql.tashqiManbaVaqtlariniOl(source, today, country, city);
        assertNotNull(stored);
        assertEquals(stored[0], times[0], 1e-9);
        assertEquals(stored[5], times[5], 1e-9);
        long rows = DatabaseUtils.queryNumEntries(sql.getReadableDatabase(), "TASHQI_MANBA_VAQTLARI",
                "TASHQI_MANBA_VAQTLARI_SHAHAR=?", new String[] {city});
        assertEquals(6L * today.getActualMaximum(Calendar.DAY_OF_MONTH), rows);
    }

    @Test
    public void cityWithoutExternalSourceFallsBackToComputedTimes() {
        Calendar today = UmumiyFunksiyalar.kunniOrtasiniOl(Calendar.getInstance());
        NamozVaqtHisoblagich his = new NamozVaqtHisoblagich(RuntimeEnvironment.getApplication());
        his.setCalculationMethod(HisoblashUsullari.Russia);
        his.setCountryCode("RU");
        his.setCityName("Vladivostok");
        // With no external source for Vladivostok the calculator still returns seven values, and
        // values 0, 1 and 4 must come in ascending order.
        double[] times = his.getPrayerTimes(today, 43.1155, 131.8855);
        assertEquals(7, times.length);
        assertTrue(times[0] < times[1] && times[1] < times[4]);
    }
}
