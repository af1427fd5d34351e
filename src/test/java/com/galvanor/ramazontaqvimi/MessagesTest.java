/*
 * Fills the message store with twenty hadith rows through the content provider, then opens the
 * hadith screen under two device ids. One id sees the edit control and the compose menu; the other
 * does not. Tests wait for the list adapter to load, then check newest-first order with an ad row
 * and paging on scroll. They follow a row's share and link, and send a composed message through
 * the GCM intent service, reading the outgoing bundles from GoogleCloudMessaging.sent.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.dao.ProviderContract;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dao.models.Message;
import com.galvanor.ramazontaqvimi.service.GoogleGCMService;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

public class MessagesTest extends AppTest {
    private Context context;

    @Before
    public void registeredWithMessages() {
        context = RuntimeEnvironment.getApplication();
        MyApp.setDefaultValues(context);
        UserInfosDatabase.getInstance(context).SozlamalarniSaqla(new Tuzilma("Foydalanuvchi", "Ramazontaqvimi"), true);
        // Ids 1 to 20 get times 1000 ms apart, so id 20 is the newest; only it carries the #roza
        // tag, which is later checked as a link.
        for (int i = 1; i <= 20; i++) {
            Message m = new Message();
            m.setId(i);
            m.setMessage("Hadis " + i + (i == 20 ? " #roza" : ""));
            m.setTime(1000L * i);
            m.setUniqueId("u" + i);
            m.setMessageType(1);
            // Rows go in through the provider URI, the same path the screen reads from.
            context.getContentResolver().insert(ProviderContract.Messages.CONTENT_URI, m.toValues());
        }
    }

    private SahifaOyatHadislar open(String deviceId) {
        // The screen decides on operator controls from ANDROID_ID, so the id must be set before
        // the activity is built.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        return Robolectric.buildActivity(SahifaOyatHadislar.class).setup().get();
    }

    private static ListView loaded(SahifaOyatHadislar screen) throws InterruptedException {
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The adapter is set by background loading. Up to 100 rounds of a 20 ms sleep and 100 ms
        // of looper time allow about 2 s of real time before the list is returned, loaded or not.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A fixed 480 by 300 size gives the list rows to lay out and room to scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 300);
        return list;
    }

    private static Menu menu(SahifaOyatHadislar screen) {
        // A RoboMenu filled by onCreateOptionsMenu shows which items the screen adds for this
        // device.
        Menu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void listsNewestFirstInPagesWithAnAdRow() throws Exception {
        ListView list = loaded(open("5a1c0ffee0ddba11"));
        // Nine rows: messages 20 down to 13, plus one ad row at position 1.
        assertEquals(9, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Hadis 20 #roza", ((TextView) first.findViewById(R.id.content_text)).getText().toString());
        assertTrue(((LinearLayout) list.getAdapter().getView(1, null, list)).getChildAt(0) instanceof NativeExpressAdView);
        assertEquals("Hadis 19", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.content_text)).getText().toString());
        // The edit control is hidden for this device id.
        assertEquals(View.GONE, first.findViewById(R.id.edit).getVisibility());

        // The scroll listener is a private field of AbsListView, so it is read by reflection and
        // told that a touch scroll started, as a finger drag would do.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(list);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        // Forty 100 px steps run the list past its end, which loads the following pages.
        for (int i = 0; i < 40; i++)
            list.scrollListBy(100);
        // After paging there are 23 rows: all twenty messages and three ad rows. Hadis 12 at
        // position 9 shows the earlier rows kept their places, and the last row holds the oldest
        // message.
        assertEquals(23, list.getAdapter().getCount());
        assertEquals("Hadis 12", ((TextView) list.getAdapter().getView(9, null, list).findViewById(R.id.content_text)).getText().toString());
        assertEquals("Hadis 1", ((TextView) list.getAdapter().getView(22, null, list).findViewById(R.id.content_text)).getText().toString());
    }

    @Test
    public void rowSharesItsTextAndLinksTheScreens() throws Exception {
        SahifaOyatHadislar screen = open("5a1c0ffee0ddba11");
        ListView list = loaded(screen);
        View first = list.getAdapter().getView(0, null, list);
        first.findViewById(R.id.share).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.others).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the raw message with its tag still in it.
        assertEquals("Hadis 20 #roza", share.getStringExtra(Intent.EXTRA_TEXT));

        TextView text = (TextView) first.findViewById(R.id.content_text);
        // The tag in the row text has become a link span. Resolving its URL through the package
        // manager must reach SahifaRoza.
        URLSpan[] links = ((android.text.Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(links[0].getURL()));
        assertEquals(SahifaRoza.class.getName(), context.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    public void operatorComposesAMessageThatGoesThroughGcm() throws Exception {
        // sent is a static list; clearing it makes index 0 this test's message.
        GoogleCloudMessaging.sent.clear();
        SahifaOyatHadislar screen = open("b1a073a8831a2fe5");
        ListView list = loaded(screen);
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.edit).getVisibility());
        assertNotNull(menu(screen).findItem(R.id.action_send_hadith));
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_send_hadith));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.buttons_layout);
        // With the text field still empty, the button at index 2, which sends later in this test,
        // leaves the dialog open and starts nothing.
        buttons.getChildAt(2).performClick();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedService());

        ((EditText) dialog.findViewById(0)).setText("Yangi hadis");
        // The button at index 0 closes the dialog without sending, even with text entered.
        buttons.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(screen).getNextStartedService());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_send_hadith));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(0)).setText("Yangi hadis");
        ((ViewGroup) dialog.findViewById(R.id.buttons_layout)).getChildAt(2).performClick();
        // Sending starts the GCM service with action SEND_MESSAGES. Running its handler directly
        // puts the outgoing bundle into GoogleCloudMessaging.sent.
        Intent send = shadowOf(screen).getNextStartedService();
        assertEquals("SEND_MESSAGES", send.getAction());
        Robolectric.buildIntentService(GoogleGCMService.class, send).create().handleIntent();
        Bundle sent = GoogleCloudMessaging.sent.get(0);
        assertEquals("Yangi hadis", sent.getString("message"));
        // Composed messages go out as type 9 with language uz, unlike the type 1 rows stored in
        // setup.
        assertEquals("9", sent.getString("messageType"));
        assertEquals("uz", sent.getString("language"));

        // a message stored again under its UUID keeps its row
        Message again = new Message();
        again.setUniqueId("u5");
        again.setMessage("Hadis 5");
        assertEquals(5, ContentUris.parseId(context.getContentResolver().insert(ProviderContract.Messages.CONTENT_URI, again.toValues())));
    }

    @Test
    public void otherDevicesHaveNoComposeMenu() {
        SahifaOyatHadislar screen = open("5a1c0ffee0ddba11");
        // Without the operator device id, the menu lacks the compose item.
        assertNull(menu(screen).findItem(R.id.action_send_hadith));
    }
}
