/*
 * Opens the places screen with default settings and checks the list of places it loads, the switch
 * between kinds of place, the map button and the lifetime of the loading dialog. loaded() polls
 * the looper until the adapter has rows, then lays the list out so that its row views exist. The
 * place data and the map are read through Place getters and through public fields of the map
 * classes, such as markers and cameraPosition.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.apis.google.api.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class PlacesTest extends AppTest {
    private Context context;

    @Before
    public void registeredInTashkent() {
        context = RuntimeEnvironment.getApplication();
        MyApp.setDefaultValues(context);
    }

    private static ListView loaded(SahifaJoylar joylar) throws InterruptedException {
        ListView list = (ListView) joylar.findViewById(R.id.JoylarRoyhati);
        // Waits until the adapter exists and has at least one row. It tries up to 100 rounds of a
        // 50 ms sleep and 100 ms of looper time, about 5 s of real time.
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A fixed 480 by 800 layout creates the row views that getChildAt reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void listsPlacesOfAKindNearestFirst() throws Exception {
        SahifaJoylar joylar = Robolectric.buildActivity(SahifaJoylar.class).setup().get();
        ListView list = loaded(joylar);
        Place first = (Place) list.getAdapter().getItem(0);
        assertEquals("Nurafshon masjidi", first.getName());
        View row = list.getChildAt(0);
        // The distance is shown with two decimals and the kilometre unit.
        assertEquals("2.24 " + context.getString(R.string.Kilometr), ((TextView) row.findViewById(R.id.place_distance)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) row.findViewById(R.id.place_icon)).getDrawable()).getBitmap());

        row.performClick();
        Intent chooser = shadowOf(joylar).getNextStartedActivity();
        Intent geo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Tapping a row offers a chooser for a geo URI at the place's coordinates, with a query
        // added.
        assertTrue(geo.getDataString().startsWith("geo:41.2795,69.203?q="));

        ((ViewGroup) joylar.findViewById(R.id.JoyTurlari)).getChildAt(1).performClick();
        // Clearing the adapter makes loaded() wait for the new kind's list instead of returning
        // the old one at once. Meanwhile the empty-list view shows.
        list.setAdapter(null);
        assertEquals(View.VISIBLE, joylar.findViewById(R.id.BoshRoyhat).getVisibility());
        ListView cafes = loaded(joylar);
        // The tapped kind stays marked as selected.
        assertTrue(((ViewGroup) joylar.findViewById(R.id.JoyTurlari)).getChildAt(1).isSelected());
        assertEquals("Kofe uyi", ((Place) cafes.getAdapter().getItem(0)).getName());
    }

    @Test
    public void closingWhileTheListLoadsTakesItsDialogAlong() {
        PausedExecutorService fetches = new PausedExecutorService();
        // Background fetches wait on a paused executor, so the screen can be destroyed while its
        // task is still pending.
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        ActivityController<SahifaJoylar> joylar = Robolectric.buildActivity(SahifaJoylar.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        joylar.pause().stop().destroy();
        // Destroying the screen must dismiss the loading dialog.
        assertFalse(loading.isShowing());
        // Running the held fetch afterwards and idling the looper makes the task finish for a
        // destroyed screen; any exception there fails the test.
        fetches.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rightMenuOpensTheMapWhereThePlayServicesAre() throws Exception {
        SahifaJoylar joylar = Robolectric.buildActivity(SahifaJoylar.class).setup().get();
        joylar.findViewById(R.id.rightButton).performClick();
        // With no Play services installed, the map button starts nothing.
        assertNull(shadowOf(joylar).getNextStartedActivity());

        // Installs the Play services and store packages with the given version codes and reports
        // OpenGL ES 2.0. After that, the same click starts GoogleMapActivity.
        for (String[] p : new String[][] {{"com.google.android.gms", "9000000"}, {"com.android.vending", "80000"}}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p[0];
            info.versionCode = Integer.parseInt(p[1]);
            shadowOf(context.getPackageManager()).installPackage(info);
        }
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x00020000;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        joylar.findViewById(R.id.rightButton).performClick();
        Intent map = shadowOf(joylar).getNextStartedActivity();
        assertEquals(GoogleMapActivity.class.getName(), map.getComponent().getClassName());

        // The started intent is passed on, so the map activity gets whatever extras the places
        // screen set.
        GoogleMapActivity activity = Robolectric.buildActivity(GoogleMapActivity.class, map).setup().get();
        GoogleMap googleMap = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
        assertEquals(41.26, googleMap.cameraPosition.target.latitude, 1e-9);
        assertEquals(69.21, googleMap.markers.get(0).options.position.longitude, 1e-9);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, googleMap.mapType);
    }
}
