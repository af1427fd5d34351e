/*
 * Follows the first launch from StartActivity through registration to the main screen, and checks
 * that choosing a language flag stores the choice and restarts the app. Each step is read from the
 * intent the previous activity started.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTest {

    @Test
    public void firstStartRegistersThenOpensMainScreen() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(SahifaRoyhattanOtish.class.getName(), next.getComponent().getClassName());

        ActivityController<SahifaRoyhattanOtish> registration = Robolectric.buildActivity(SahifaRoyhattanOtish.class, next).setup();
        // Two seconds of looper time let the registration screen finish its startup work, after
        // which the default-values flag is expected in the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RadioGroup flags = (RadioGroup) registration.get().findViewById(R.id.lang_radio_group);
        // Seven flags are expected in the language radio group.
        assertEquals(7, flags.getChildCount());
        assertNotNull(UserInfosDatabase.getInstance(registration.get()).SozlamalarniOl().get(MyApp.PREF_DEFAULTVALUES_SET));

        // the screen is turned before Next: Next reaches the page the pager restored
        SahifaRoyhattanOtish reg = registration.recreate().get();
        reg.findViewById(R.id.next).performClick();
        assertEquals(SahifaAsosiyMenu.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        // Next stores the user name "Ramazontaqvimi". After that, a second StartActivity skips
        // registration and goes straight to the main screen.
        assertEquals("Ramazontaqvimi", UserInfosDatabase.getInstance(reg).SozlamalarniOl().get("Foydalanuvchi"));

        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(SahifaAsosiyMenu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickingAFlagStoresTheLanguageAndRestarts() {
        SahifaRoyhattanOtish reg = Robolectric.buildActivity(SahifaRoyhattanOtish.class).setup().get();
        ((RadioGroup) reg.findViewById(R.id.lang_radio_group)).check(R.id.lang_ru);
        assertEquals("4", UserInfosDatabase.getInstance(reg).SozlamalarniOl().get("Til").toString());
        assertEquals("4", PreferenceManager.getDefaultSharedPreferences(reg).getString("Til", null));
        assertEquals(StartActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reg.isFinishing());
    }
}
