/*
 * Gives every Robolectric test class that extends it one shared teardown, so subclasses add only
 * their own setup and tests.
 */
package com.galvanor.ramazontaqvimi;

import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.WakeLock;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;

import java.lang.reflect.Field;
import java.util.TimeZone;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each test gets a fresh app, as a new install would: the app's own singletons, which outlive one
 * Robolectric application, are dropped after each test, and the default time zone is put back.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * JUnit makes a new instance for each test, so this captures the default zone as it stood
     * before that test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void freshAppForTheNext() throws Exception {
        // The private static fields are found by name through reflection, so renaming mInstance or
        // wakeLock in their classes makes every test fail here.
        Field db = UserInfosDatabase.class.getDeclaredField("mInstance");
        db.setAccessible(true);
        db.set(null, null);
        Field lock = WakeLock.class.getDeclaredField("wakeLock");
        lock.setAccessible(true);
        lock.set(null, null);
        Jadval.updateVariables();
        // Restores the zone so a test that changes it cannot shift dates in the next one.
        TimeZone.setDefault(zone);
    }
}
