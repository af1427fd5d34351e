/*
 * Builds the calendar, book and about screens and checks what they show and which intents their
 * buttons start. The calendar test moves the month through CalendarDataGridView and the arrow
 * buttons, reading holiday names from the list adapter. book saves the language setting before
 * each screen is built, so the page it loads follows that value. Every started activity is read
 * back from the shadow queue in the order of the clicks.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.widget.CalendarDataGridView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class ScreensTest extends AppTest {
    private Context context;

    @Before
    public void registered() {
        context = RuntimeEnvironment.getApplication();
        MyApp.setDefaultValues(context);
    }

    private static List<String> holidays(SahifaKalendar kalendar) {
        // Each adapter item is a map whose SHARH entry holds the holiday's text.
        ListAdapter list = ((ListView) kalendar.findViewById(R.id.holidays)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++)
            names.add(((Map<?, ?>) list.getItem(i)).get("SHARH").toString());
        return names;
    }

    @Test
    public void calendarMovesAMonthAndListsItsHolidays() {
        SahifaKalendar kalendar = Robolectric.buildActivity(SahifaKalendar.class).setup().get();
        CalendarDataGridView grid = (CalendarDataGridView) kalendar.findViewById(R.id.calendar);
        TextView title = (TextView) kalendar.findViewById(R.id.month_name);
        ViewGroup days = (ViewGroup) grid.findViewById(R.id.calendar_gridview);
        int marked = 0;
        // The cell with a visible today marker must have a positive height, which shows setup ran
        // a full layout pass.
        for (int i = 0; i < days.getChildCount(); i++)
            if (days.getChildAt(i).findViewById(R.id.today).getVisibility() == View.VISIBLE)
                marked = days.getChildAt(i).findViewById(R.id.today).getHeight();
        assertTrue(marked > 0);
        // updateCurrentMonth jumps straight to the given month, and the title starts with the
        // month name and year.
        grid.updateCurrentMonth(new GregorianCalendar(2026, Calendar.FEBRUARY, 15, 12, 0));
        String february = title.getText().toString();
        assertTrue(february, february.startsWith("Fevral, 2026"));

        // keyingi_oy moves one month forward and otgan_oy one month back, and the holiday list
        // follows the month shown.
        kalendar.findViewById(R.id.keyingi_oy).performClick();
        assertTrue(title.getText().toString().startsWith("Mart, 2026"));
        assertTrue(holidays(kalendar).contains(context.getString(R.string.BayramRamazonHayiti)));
        kalendar.findViewById(R.id.otgan_oy).performClick();
        assertEquals(february, title.getText().toString());
        List<String> inFebruary = holidays(kalendar);
        assertTrue(inFebruary.contains(context.getString(R.string.BayramBarot)));
        assertTrue(inFebruary.contains(context.getString(R.string.BayramRamazonBoshlanishi)));
        // A jump across a year boundary, checking that the year in the title changes too.
        grid.updateCurrentMonth(new GregorianCalendar(2027, Calendar.FEBRUARY, 15, 12, 0));
        assertTrue(title.getText().toString().startsWith("Fevral, 2027"));
    }

    private String book(Class<? extends Activity> screen, String til) throws Exception {
        UserInfosDatabase.getInstance(context).SozlamalarniSaqla(new Tuzilma("Til", til), true);
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The loaded asset folder follows the Til value: in the checks below, 1 is uz, 2 en, 3 and
        // 4 ru, and 5 tr.
        String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Opening the asset throws if the file is not packaged, so a URL to a missing page fails
        // the test.
        context.getAssets().open(url.replace("file:///android_asset/", "")).close();
        return url;
    }

    @Test
    public void booksOpenInTheAppLanguage() throws Exception {
        assertEquals("file:///android_asset/roza/uz/kitob.htm", book(SahifaRoza.class, "1"));
        assertEquals("file:///android_asset/roza/en/kitob.htm", book(SahifaRoza.class, "2"));
        assertEquals("file:///android_asset/roza/ru/kitob.htm", book(SahifaRoza.class, "3"));
        assertEquals("file:///android_asset/roza/tr/rozabuzadiganamallar.htm", book(SahifaRozaniBuzadiganAmallar.class, "5"));
        assertEquals("file:///android_asset/roza/ru/rozabuzadiganamallar.htm", book(SahifaRozaniBuzadiganAmallar.class, "4"));
    }

    @Test
    public void aboutActionsFireTheirIntents() {
        SahifaHaqida about = Robolectric.buildActivity(SahifaHaqida.class).setup().get();
        ((ViewGroup) about.findViewById(R.id.EmailJonating)).getChildAt(0).performClick();
        // The email action starts a chooser whose wrapped intent carries the developer address.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:" + MyApp.DASTURCHI_EMAILI, mail.getDataString());
        ((ViewGroup) about.findViewById(R.id.BahoBering)).getChildAt(0).performClick();
        assertEquals(MyApp.GOOGLE_PLAY_APP_LINK + context.getPackageName(), shadowOf(about).getNextStartedActivity().getDataString());
        // Each social button must start a view intent, and the hosts are checked in the same order
        // as the ids.
        int[] pages = {R.id.facbook_page, R.id.ok_page, R.id.twitter_page};
        String[] hosts = {"www.facebook.com", "ok.ru", "twitter.com"};
        for (int i = 0; i < pages.length; i++) {
            about.findViewById(pages[i]).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(hosts[i], page.getData().getHost());
        }
        ((ViewGroup) about.findViewById(R.id.BahamKoring)).getChildAt(0).performClick();
        // Sharing first shows a dialog; its others button starts a chooser whose intent carries
        // the app name as text and has a MIME type set.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.others).performClick();
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(context.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_TEXT));
        assertNotEquals(null, share.getType());
    }
}
