/*
 * Drives the push pipeline end to end. Incoming messages go from the listener, or from the legacy
 * broadcast receiver, to GcmIntentService, which stores them, notifies, or updates settings.
 * GoogleGCMService handles registration and upstream sending. Robolectric records started services
 * instead of running them, so each test pulls the next started intent from the application shadow
 * and runs that service by hand, in the order a device would. Settings, messages and
 * GoogleCloudMessaging.sent are shared between steps, so every test starts from default values, a
 * saved user and an empty sent list.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dao.models.Message;
import com.galvanor.ramazontaqvimi.gcm.MyGcmListenerService;
import com.galvanor.ramazontaqvimi.gcm.MyInstanceIDListenerService;
import com.galvanor.ramazontaqvimi.receiver.GcmBroadcastReceiver;
import com.galvanor.ramazontaqvimi.receiver.NetworkStateChangeReceiver;
import com.galvanor.ramazontaqvimi.receiver.SendMessageReceiver;
import com.galvanor.ramazontaqvimi.service.GcmIntentService;
import com.galvanor.ramazontaqvimi.service.GoogleGCMService;
import com.galvanor.ramazontaqvimi.service.SendMessageService;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

public class PushTest extends AppTest {
    private Application context;

    @Before
    public void registered() {
        // Runs before every test; sent is a static list, so without the clear, a message sent by
        // one test would be counted by the next.
        context = RuntimeEnvironment.getApplication();
        MyApp.setDefaultValues(context);
        UserInfosDatabase.getInstance(context).SozlamalarniSaqla(new Tuzilma("Foydalanuvchi", "Ramazontaqvimi"), true);
        GoogleCloudMessaging.sent.clear();
    }

    private Tuzilma stored() {
        return UserInfosDatabase.getInstance(context).SozlamalarniOl();
    }

    private static Bundle message(String type, String id, String text) {
        // Builds an incoming Uzbek message with direction 2. uniqueId is the id prefixed with "u",
        // and time is the id followed by three zeros, so id "3" gives time "3000".
        Bundle data = new Bundle();
        data.putString("messageType", type);
        data.putString("id", id);
        data.putString("uniqueId", "u" + id);
        data.putString("message", text);
        data.putString("language", "uz");
        data.putString("email", "Hadis, oyat, yangiliklar");
        data.putString("messageDirection", "2");
        data.putString("time", id + "000");
        return data;
    }

    /** Play services' part: it calls the listener, which hands the message to GcmIntentService. */
    private void deliver(Bundle data) {
        Robolectric.buildService(MyGcmListenerService.class).create().get().onMessageReceived("/topics/rt_feeds", data);
        Intent intent = shadowOf(context).getNextStartedService();
        // Fails at once if the listener started anything other than GcmIntentService.
        assertEquals(GcmIntentService.class.getName(), intent.getComponent().getClassName());
        // handleIntent runs on the test thread, so stored messages and notifications are visible
        // as soon as deliver returns.
        Robolectric.buildIntentService(GcmIntentService.class, intent).create().handleIntent();
    }

    private List<Message> storedMessages() {
        return UserInfosDatabase.getInstance(context).getMessageList(null);
    }

    @Test
    public void messagesOfTypes179AreStoredAndNotified() {
        deliver(message("1", "1", "Hadis"));
        deliver(message("7", "2", "Yangilik"));
        deliver(message("9", "3", "Oyat"));
        deliver(message("5", "4", "Boshqa"));
        Bundle russian = message("1", "5", "Hadis ru");
        russian.putString("language", "ru");
        deliver(russian);
        // Only types 1, 7 and 9 in the app language are kept; the type 5 message and the Russian
        // copy are dropped, leaving 3 of 5.
        assertEquals(3, storedMessages().size());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is expected under id 5.
        assertNotNull(shadowOf(nm).getNotification(5));
    }

    @Test
    public void messageLinkIsReadThroughTheWeb() {
        // With an empty text and a messageLink, the stored text is what the link returns, not the
        // empty string.
        Bundle linked = message("1", "6", "");
        linked.putString("messageLink", "http://hadis.example.uz/kun.txt");
        deliver(linked);
        assertTrue(storedMessages().get(0).getMessage().startsWith("Ro'za tutinglar"));
    }

    @Test
    public void settingsMessagesAndReceipts() {
        // ALT_LOC carries no id or language. Its fields are written to the default
        // SharedPreferences, and the native unit id is stored under the key UNIT_ID_NATIVE.
        Bundle ads = new Bundle();
        ads.putString("messageType", "ALT_LOC");
        ads.putString("loc", "41.3:69.2");
        ads.putString("unit_id_main", "main-unit");
        ads.putString("unit_id_native", "native-unit");
        deliver(ads);
        assertEquals("41.3:69.2", PreferenceManager.getDefaultSharedPreferences(context).getString("ALT_LOC", null));
        assertEquals("native-unit", PreferenceManager.getDefaultSharedPreferences(context).getString("UNIT_ID_NATIVE", null));

        // Type 3 stores its message text as the GCM_OPERATOR_STATUS setting rather than as a
        // message.
        deliver(message("3", "7", "operator"));
        assertEquals("operator", stored().get("GCM_OPERATOR_STATUS"));
        Bundle token = new Bundle();
        token.putString("messageType", "TOKEN_STORED");
        // TOKEN_STORED sets GCM_REGISTERED_ID_SAVED to the text "true".
        deliver(token);
        assertEquals("true", stored().get("GCM_REGISTERED_ID_SAVED"));

        Message outgoing = new Message();
        outgoing.setUniqueId("out-1");
        // Direction 1 marks an outgoing message, which is what getUnsentMessages counts.
        outgoing.setMessageDirection(1);
        UserInfosDatabase.getInstance(context).saveMessage(outgoing);
        assertEquals(1, UserInfosDatabase.getInstance(context).getUnsentMessages().size());
        Bundle receipt = message("4", "8", "");
        receipt.putString("uniqueId", "out-1");
        // A type 4 message acts as a receipt: its uniqueId selects the outgoing message to mark as
        // sent, so the unsent count drops to 0.
        deliver(receipt);
        assertEquals(0, UserInfosDatabase.getInstance(context).getUnsentMessages().size());

        // The outgoing message is saved again, then acknowledged by an upstream send_event whose
        // google.message_id is its uniqueId; this is the second way a message leaves the outbox.
        UserInfosDatabase.getInstance(context).saveMessage(outgoing);
        Intent event = new Intent(context, GcmIntentService.class).putExtra("message_type", "send_event").putExtra("google.message_id", "out-1");
        Robolectric.buildIntentService(GcmIntentService.class, event).create().handleIntent();
        assertEquals(0, UserInfosDatabase.getInstance(context).getUnsentMessages().size());
    }

    @Test
    public void oldPathThroughTheBroadcastReceiver() {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(message("9", "9", "Oyat"));
        // The legacy RECEIVE intent must resolve to GcmBroadcastReceiver in the manifest before it
        // is sent.
        assertEquals(GcmBroadcastReceiver.class.getName(), context.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
        context.sendOrderedBroadcast(push, null);
        // Ordered broadcasts are delivered on the main looper, so it is idled before the started
        // service is collected.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(context).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GcmIntentService.class, service).create().handleIntent();
        assertEquals("Oyat", storedMessages().get(0).getMessage());
        // a message in another language is dropped, and the receiver's wake lock goes with it
        context.sendOrderedBroadcast(push.putExtra("language", "en"), null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(context).getNextStartedService()).create().handleIntent();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void registrationTakesATokenSubscribesAndSendsItOnce() {
        // The connectivity change is expected to start two services. Both are taken off the queue,
        // so the lookup after onTokenRefresh starts from an empty one.
        new NetworkStateChangeReceiver().onReceive(context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        Intent check = shadowOf(context).getNextStartedService();
        Intent store = shadowOf(context).getNextStartedService();
        assertNotNull(check);
        // CHECK_REGISTRATION obtains a token, saves it as GOOGLE_GCM_REGISTERED_ID, subscribes it
        // to the feeds topic and records the app version "1".
        Robolectric.buildIntentService(GoogleGCMService.class, new Intent(context, GoogleGCMService.class).setAction("CHECK_REGISTRATION")).create().handleIntent();
        String token = stored().get("GOOGLE_GCM_REGISTERED_ID").toString();
        assertTrue(GcmPubSub.getInstance(context).subscriptions.contains(token + " /topics/rt_feeds"));
        assertEquals("1", stored().get("PREF_GCM_REGISTERED_APP_VERSION"));

        // The first STORE_TOKEN_ON_SERVER sends one upstream message carrying the token as
        // deviceId and the fixed id REGISTRATION_MESSAGE_ID.
        Robolectric.buildIntentService(GoogleGCMService.class, new Intent(context, GoogleGCMService.class).setAction("STORE_TOKEN_ON_SERVER")).create().handleIntent();
        assertEquals(1, GoogleCloudMessaging.sent.size());
        assertEquals(token, GoogleCloudMessaging.sent.get(0).getString("deviceId"));
        assertEquals("REGISTRATION_MESSAGE_ID", GoogleCloudMessaging.sent.get(0).getString("google.message_id"));
        // The send_event for that id confirms delivery, so the second STORE_TOKEN_ON_SERVER sends
        // nothing and the sent count stays 1.
        Intent saved = new Intent(context, GcmIntentService.class).putExtra("message_type", "send_event").putExtra("google.message_id", "REGISTRATION_MESSAGE_ID");
        Robolectric.buildIntentService(GcmIntentService.class, saved).create().handleIntent();
        Robolectric.buildIntentService(GoogleGCMService.class, new Intent(context, GoogleGCMService.class).setAction("STORE_TOKEN_ON_SERVER")).create().handleIntent();
        assertEquals(1, GoogleCloudMessaging.sent.size());

        // A token refresh only queues a new CHECK_REGISTRATION; the registration runs when that
        // service does.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().get().onTokenRefresh();
        assertEquals("CHECK_REGISTRATION", shadowOf(context).getNextStartedService().getAction());
    }

    @Test
    public void outboxSenderSendsUnsentMessages() throws Exception {
        Message outgoing = new Message();
        outgoing.setUniqueId("out-2");
        outgoing.setMessage("Savol");
        outgoing.setMessageDirection(1);
        UserInfosDatabase.getInstance(context).saveMessage(outgoing);
        // The dirty-outbox and network flags are set first, since the receiver is expected to
        // start SendMessageService under them.
        MyApp.setMessageOutboxIsDirty(true);
        MyApp.setNetworkConnected(true);
        new SendMessageReceiver().onReceive(context, new Intent());
        Intent start = shadowOf(context).getNextStartedService();
        assertEquals(SendMessageService.class.getName(), start.getComponent().getClassName());
        Robolectric.buildService(SendMessageService.class, start).create().startCommand(0, 1);
        Intent send = null;
        // The SEND_MESSAGES request may appear only after startCommand returns, so the shadow is
        // polled every 20 ms for at most 50 tries, about one second.
        for (int i = 0; i < 50 && send == null; i++) {
            Thread.sleep(20);
            send = shadowOf(context).getNextStartedService();
        }
        assertEquals("SEND_MESSAGES", send.getAction());
        // GoogleGCMService sends the unsent text upstream, and no further service is started
        // afterwards.
        Robolectric.buildIntentService(GoogleGCMService.class, send).create().handleIntent();
        assertEquals("Savol", GoogleCloudMessaging.sent.get(0).getString("message"));
        assertNull(shadowOf(context).getNextStartedService());
    }
}
