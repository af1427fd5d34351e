/*
 * Builds each activity in turn from a first-in-first-out queue of intents, so screens are visited
 * breadth-first starting at StartActivity. Each activity class is built at most once. After a
 * screen is set up and idled, its window is drawn into a bitmap and the taps are made. Every
 * intent the activity started that names a component is then queued for a later round.
 */
package com.galvanor.ramazontaqvimi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): Android's part under Robolectric. It launches StartActivity, follows each
 * activity that is started, and writes a PNG of each screen to target/screens/. As a user would, it
 * taps Next on the registration screen and each button of the main screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    /**
     * Menu buttons in the order they are tapped; the floating menu is expanded again before each
     * one.
     */
    private static final int[] MENU = {R.id.button_fast, R.id.button_fast_invalidate, R.id.button_hadiths,
            R.id.button_calendar, R.id.button_places, R.id.button_settings, R.id.button_about};

    @Test
    public void start() throws Exception {
        // the device's own id, as every Android device has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1c0ffee0ddba11");
        Deque<Intent> shown = new ArrayDeque<>();
        shown.add(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartActivity.class));
        Set<String> seen = new HashSet<>();
        File dir = new File("target/screens");
        dir.mkdirs();
        // n counts every intent polled, skipped ones included, so the numbers in the file names
        // can have gaps.
        for (int n = 1; !shown.isEmpty(); n++) {
            Intent intent = shown.poll();
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // Duplicates are recognised by class name only, so a screen reached twice is captured
            // once, with the first intent's extras.
            if (!seen.add(type.getName()))
                continue;
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            for (int i = 0; i < 20; i++) {          // lets what the screen started in the background finish
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // Each round advances the looper's own clock by 500 ms, while the real sleep gives
                // background threads time to run. Twenty rounds make 10 s of looper time and 2 s
                // of wall time.
                Thread.sleep(100);
            }
            View root = activity.getWindow().getDecorView().getRootView();
            // A root that was never laid out has width zero, which createBitmap rejects. Finishing
            // activities are skipped as well.
            if (root.getWidth() > 0 && !activity.isFinishing()) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // With n equal to 3 the name is, for example, "03-SahifaAsosiyMenu.png".
                File png = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
                try (FileOutputStream out = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("screen: " + png);
            }
            if (activity instanceof SahifaRoyhattanOtish)
                activity.findViewById(R.id.next).performClick();
            if (activity instanceof SahifaAsosiyMenu)
                for (int button : MENU) {
                    activity.findViewById(R.id.fab_expand_menu_button).performClick();
                    activity.findViewById(button).performClick();
                }
            // Drains every intent the activity started. Intents without a component are dropped
            // because Class.forName needs a class name.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
                if (next.getComponent() != null)
                    shown.add(next);
        }
    }
}
