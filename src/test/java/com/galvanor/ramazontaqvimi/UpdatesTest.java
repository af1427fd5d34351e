/*
 * Runs ContentUpdater's jobs and the database's post, qazo and message calls on top of the default
 * settings, checking the files, notifications and rows they leave behind. Update checks are
 * observed through update.txt and notification 474. The online check refreshes the file at most
 * once a day, while the offline check reads the file on a schedule kept as a date in the shared
 * preferences. The database tests use the UserInfosDatabase singleton, except the upgrade check,
 * which opens a fresh instance on a hand-built older file.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.galvanor.ramazontaqvimi.apis.facebook.Post;
import com.galvanor.ramazontaqvimi.apis.facebook.api.FacebookGraph;
import com.galvanor.ramazontaqvimi.apis.google.api.GoogleDrive;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dao.models.Message;
import com.galvanor.ramazontaqvimi.service.ContentUpdater;
import com.google.api.services.drive.Drive;

import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class UpdatesTest extends AppTest {
    /**
     * Application context used for the service, the database, the files and the shared
     * preferences.
     */
    private Application context;
    private NotificationManager notifications;

    @Before
    public void registered() {
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Writes the default settings before each test, so every job runs against a complete
        // settings record.
        MyApp.setDefaultValues(context);
    }

    /**
     * Builds the IntentService, runs onCreate and calls handleIntent on the test thread, so the
     * job has finished when run returns. The action string selects the job.
     */
    private void run(String action) {
        Robolectric.buildIntentService(ContentUpdater.class, new Intent(action).setClass(context, ContentUpdater.class)).create().handleIntent();
    }

    @Test
    public void newerVersionFromTheUpdateDocumentIsNotified() {
        run("CHECK_FOR_UPDATE");
        // The fetched document names version 2 and version name 1.1, newer than the app, so
        // notification 474 is posted.
        assertTrue(UmumiyFunksiyalar.readFromFile("update.txt").contains("\"last_version\": 2"));
        Notification n = shadowOf(notifications).getNotification(474);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).contains("1.1"));
        // the document is fetched once a day
        UmumiyFunksiyalar.writeToFile("update.txt", "{\"last_version\": 1, \"last_version_name\": \"1.0\"}");
        // The file was overwritten with version 1 after the first fetch, and the second run leaves
        // it that way, which shows there was no new fetch on the same day.
        run("CHECK_FOR_UPDATE");
        assertTrue(UmumiyFunksiyalar.readFromFile("update.txt").contains("\"last_version\": 1"));
    }

    @Test
    public void offlineCheckEveryTwoDaysAndOlderVersionIsQuiet() {
        UmumiyFunksiyalar.writeToFile("update.txt", "{\"last_version\": 1, \"last_version_name\": \"1.0\"}");
        // Version 1 is not newer than the app, so nothing is posted.
        run("CHECK_APP_VERSION_OFFLINE");
        assertNull(shadowOf(notifications).getNotification(474));
        UmumiyFunksiyalar.writeToFile("update.txt", "{\"last_version\": 3, \"last_version_name\": \"1.2\"}");
        // Version 3 would be newer, but the check has already run, so the date stored under
        // OHIRGI_DASTUR_VERSIYASINI_TEKSHIRISH_SANASI keeps it quiet.
        run("CHECK_APP_VERSION_OFFLINE");
        assertNull(shadowOf(notifications).getNotification(474));
        // Setting that date to 0 makes the check due again, and the 1.2 notification appears.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("OHIRGI_DASTUR_VERSIYASINI_TEKSHIRISH_SANASI", 0).commit();
        run("CHECK_APP_VERSION_OFFLINE");
        assertTrue(shadowOf(notifications).getNotification(474).extras.getString(Notification.EXTRA_TEXT).contains("1.2"));
    }

    @Test
    public void hijriCorrectionComesFromTheDocumentForTheCountry() {
        // The fetched document carries a hijri correction per country. The adjustment is looked up
        // from Mamlakat_English at each call: 0 for UZ and KZ, -1 for RU.
        run("CHECK_FOR_UPDATE");
        UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
        sql.SozlamalarniSaqla(new Tuzilma("Mamlakat_English", "UZ"), true);
        assertEquals(0, MyApp.getHicriAdjustment(context));
        sql.SozlamalarniSaqla(new Tuzilma("Mamlakat_English", "RU"), true);
        assertEquals(-1, MyApp.getHicriAdjustment(context));
        sql.SozlamalarniSaqla(new Tuzilma("Mamlakat_English", "KZ"), true);
        assertEquals(0, MyApp.getHicriAdjustment(context));
    }

    @Test
    public void facebookPostsWithMessagesAreKept() {
        // The known page yields two posts with their like and comment counts parsed. An unknown
        // page gives an empty list rather than an error.
        List<Post> posts = new FacebookGraph().getPosts("ramazontaqvimi");
        assertEquals(2, posts.size());
        assertEquals("Ramazon muborak!", posts.get(0).message);
        assertEquals(2, posts.get(0).likes);
        assertEquals(1, posts.get(0).comments);
        assertEquals(0, new FacebookGraph().getPosts("nopage").size());

        UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
        sql.syncPosts(posts);
        posts.get(1).message = "Tahrirlangan";
        // Syncing the same posts again with one message edited still leaves two rows and replaces
        // the text, so rows are matched to posts instead of being added again.
        sql.syncPosts(posts);
        Cursor cr = sql.getReadableDatabase().rawQuery("SELECT TABLE_POSTS_MESSAGE FROM POSTS_TABLE ORDER BY TABLE_POSTS_ID", null);
        assertEquals(2, cr.getCount());
        cr.moveToLast();
        assertEquals("Tahrirlangan", cr.getString(0));
        cr.close();
    }

    @Test
    public void driveServiceIsBuiltWithTheServiceAccountKey() throws Exception {
        // Two calls must return equal services, and the root URL must point at the Google APIs
        // host.
        Drive drive = GoogleDrive.getDriveService(context);
        assertNotNull(drive);
        assertEquals(drive, GoogleDrive.getDriveService(context));
        assertTrue(drive.getRootUrl().startsWith("https://www.googleapis.com/"));
    }

    @Test
    public void qazoCountsGoUpAndDown() {
        UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
        // QazoniTahrirlash sets the count outright, QazoniQoshish adds one and QazoniOchirish
        // removes one. The counts of other prayers stay at 0.
        sql.QazoniTahrirlash(MyApp.FARZ_ASR, 5);
        assertEquals(5, sql.QazolarSoniniOl(MyApp.FARZ_ASR));
        sql.QazoniQoshish(MyApp.FARZ_ASR, new GregorianCalendar(2026, 1, 1), null);
        assertEquals(6, sql.QazolarSoniniOl(MyApp.FARZ_ASR));
        sql.QazoniOchirish(MyApp.FARZ_ASR, new GregorianCalendar());
        assertEquals(5, sql.QazolarSoniniOl(MyApp.FARZ_ASR));
        sql.QazoniTahrirlash(MyApp.FARZ_ASR, 2);
        assertEquals(2, sql.QazolarSoniniOl(MyApp.FARZ_ASR));
        assertEquals(0, sql.QazolarSoniniOl(MyApp.FARZ_BOMDOD));

        // a database from before version 8 gets the qazo reminder's defaults when upgraded
        sql.close();
        context.deleteDatabase("NamozVaqti");
        SQLiteDatabase old = context.openOrCreateDatabase("NamozVaqti", 0, null);
        old.execSQL("CREATE TABLE SOZLAMA (TUR TEXT(30), QIYMAT TEXT(20))");
        old.setVersion(7);
        old.close();
        // A new instance is made directly rather than through getInstance, and reading from it
        // brings the version 7 file up, filling in true and -15 for the qazo reminder.
        Tuzilma upgraded = new UserInfosDatabase(context).SozlamalarniOl();
        assertEquals("true", upgraded.get("EslatishQazo"));
        assertEquals("-15", upgraded.get("EslatishQazoEslatma"));
    }

    @Test
    public void messageCalls() {
        UserInfosDatabase sql = UserInfosDatabase.getInstance(context);
        // Messages 1 and 3 go from "me" to "a@uz" with direction 1; message 2 goes the other way
        // with direction 3.
        for (int i = 1; i <= 3; i++) {
            Message m = new Message();
            m.setUniqueId("m" + i);
            m.setMessage("Xabar " + i);
            m.setMessageDirection(i == 2 ? 3 : 1);
            m.setEmail(i == 2 ? "a@uz" : "me");
            m.setRecipientEmail(i == 2 ? "me" : "a@uz");
            m.setLanguage("uz");
            sql.saveMessage(m);
        }
        List<Message> chat = sql.getMessageList("a@uz");
        // All three come back in the chat with a@uz, in the order they were saved. They form a
        // single chat, and two of them are reported as unsent.
        assertEquals(3, chat.size());
        assertEquals("Xabar 1", chat.get(0).getMessage());
        assertEquals("uz", chat.get(0).getLanguage());
        assertEquals(1, sql.getChatList().size());
        assertEquals(2, sql.getUnsentMessages().size());
        assertNotNull(sql.getRandomMessage());
    }
}
