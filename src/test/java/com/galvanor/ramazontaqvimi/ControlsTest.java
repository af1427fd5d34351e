/*
 * Exercises the app's custom widgets, the calendar adapter and the custom dialogs inside a bare
 * Robolectric activity. Each test puts views into one FrameLayout root and forces a measure and
 * layout at a fixed 480 by 800 pixels through show. It then checks the sizes, positions,
 * selection, visibility and callbacks the views produce, with AppTest clearing shared state
 * afterwards.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.KalendarAdapter;
import com.galvanor.ramazontaqvimi.dialogs.CustomDialog;
import com.galvanor.ramazontaqvimi.dialogs.HadisDialog;
import com.galvanor.ramazontaqvimi.models.JoyTurlari;
import com.galvanor.ramazontaqvimi.widget.ArabicTextView;
import com.galvanor.ramazontaqvimi.widget.CustomNumberPicker;
import com.galvanor.ramazontaqvimi.widget.FlyOutContainer;
import com.galvanor.ramazontaqvimi.widget.FontFitTextView;
import com.galvanor.ramazontaqvimi.widget.JoyTuruButton;
import com.galvanor.ramazontaqvimi.widget.KalendarLayout;
import com.galvanor.ramazontaqvimi.widget.WeightedLayoutView;

import java.time.Duration;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ControlsTest extends AppTest {
    private Activity activity;
    private FrameLayout root;

    @Before
    public void host() {
        // MyApp.setDefaultValues runs before the activity and any widget are created.
        MyApp.setDefaultValues(org.robolectric.RuntimeEnvironment.getApplication());
        // A plain Activity serves only as host: root becomes its whole content, so views under
        // test have a real window and context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    /**
     * Adds the view at the given pixel size, then measures and lays out the root synchronously at
     * exactly 480 x 800. Sizes and positions can therefore be asserted right away.
     */
    private void show(View view, int width, int height) {
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void numberPickerStepsWithinItsRange() {
        CustomNumberPicker picker = new CustomNumberPicker(activity);
        show(picker, 300, 100);
        // With a maximum of 2, three clicks on add must stop at 2. One click on minus must then
        // show 1 in the picker's own text view, not just in getValue.
        picker.setMaxValue(2);
        picker.findViewById(R.id.add_button).performClick();
        picker.findViewById(R.id.add_button).performClick();
        picker.findViewById(R.id.add_button).performClick();
        assertEquals(2, picker.getValue());
        picker.findViewById(R.id.minus_button).performClick();
        assertEquals("1", ((TextView) picker.findViewById(R.id.text)).getText().toString());
    }

    @Test
    public void flyOutMenuOpensFromItsHomeButton() {
        FlyOutContainer container = new FlyOutContainer(activity);
        LinearLayout menu = new LinearLayout(activity);
        menu.setId(R.id.left_drawer);
        LinearLayout content = new LinearLayout(activity);
        content.setId(R.id.content_frame);
        ImageButton home = new ImageButton(activity);
        home.setId(R.id.icon);
        content.addView(home);
        container.addView(menu);
        container.addView(content);
        show(container, 480, 800);
        // The main looper is advanced by two seconds so delayed work started by the click
        // finishes. The container is laid out again before the content's left edge is checked.
        home.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        container.layout(0, 0, 480, 800);
        // Any nonzero left edge counts as opened, since the menu width is not fixed here.
        assertTrue(content.getLeft() != 0);
    }

    @Test
    public void textViewsFitTheirSpace() {
        FontFitTextView fit = new FontFitTextView(activity);
        fit.setText("12:30");
        show(fit, 200, 40);
        // At 200 x 40 px the text 12:30 is expected at a text size of 28 px.
        assertEquals(28f, fit.getTextSize(), 0.01f);

        WeightedLayoutView weighted = new WeightedLayoutView(activity);
        TextView half = new TextView(activity);
        weighted.addView(half, new ViewGroup.LayoutParams(500, 1000));
        weighted.addView(new TextView(activity), new ViewGroup.LayoutParams(500, 1000));
        CheckBox box = new CheckBox(activity);
        box.setTag("2");
        weighted.addView(box, new ViewGroup.LayoutParams(500, 1000));
        // Three children each ask for 500 x 1000 inside a 400 x 100 view. The first must get width
        // 200 and the second must start at x 200, while the CheckBox tagged 2 must end with text
        // size 35.
        show(weighted, 400, 100);
        assertEquals(200, half.getWidth());
        assertEquals(200, weighted.getChildAt(1).getLeft());
        assertEquals(35f, box.getTextSize(), 0.01f);

        ArabicTextView arabic = new ArabicTextView(activity);
        assertNotNull(arabic.getTypeface());
        // ArabicTextView must set a typeface, and one that differs from a plain TextView's.
        assertNotEquals(new TextView(activity).getTypeface(), arabic.getTypeface());
    }

    @Test
    public void placeTypeButtonsFromALayoutSelectOneInTheirRow() {
        LinearLayout row = new LinearLayout(activity);
        // Built through an attribute set, the path layout inflation would take.
        JoyTuruButton mosques = new JoyTuruButton(activity, Robolectric.buildAttributeSet().build());
        JoyTuruButton cafes = new JoyTuruButton(activity, Robolectric.buildAttributeSet().build());
        row.addView(mosques);
        row.addView(cafes);
        mosques.setJoyTuru(JoyTurlari.values()[0]);
        cafes.setJoyTuru(JoyTurlari.values()[1]);
        // Clicking the second button in the same row must select it and deselect the first.
        mosques.performClick();
        cafes.performClick();
        assertTrue(cafes.isSelected());
        assertFalse(mosques.isSelected());
    }

    @Test
    public void kalendarAdapterMarksTodayAndMonthBorders() {
        Calendar today = new GregorianCalendar(2026, Calendar.FEBRUARY, 18, 12, 0);
        // The adapter is centered on a fixed noon date, so the result does not depend on the day
        // the test runs.
        KalendarAdapter adapter = new KalendarAdapter(activity, today);
        int first = -1;
        // Scans every cell for the one showing 18 with its today marker visible; its index must be
        // above 0, so at least one earlier cell comes first.
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, root);
            if (((TextView) cell.findViewById(R.id.gdate)).getText().toString().equals("18")
                    && cell.findViewById(R.id.currentDate).getVisibility() == View.VISIBLE)
                first = i;
        }
        assertTrue(first > 0);
        View day = adapter.getView(first, null, root);
        // The today cell's Hijri label must read 1. Its KalendarLayout must mark the current month
        // both through isCurrentMonth and through state_current_month in its drawable state.
        assertEquals("1", ((TextView) day.findViewById(R.id.hdate)).getText().toString());
        KalendarLayout layout = (KalendarLayout) day.findViewById(R.id.date);
        assertTrue(layout.isCurrentMonth());
        boolean border = false;
        for (int state : layout.getDrawableState())
            border |= state == R.attr.state_current_month;
        assertTrue(border);
        // the same cell handed back for a day of the month before loses today's marks
        adapter.getView(0, day, root);
        assertFalse(layout.isCurrentMonth());
        assertEquals(View.INVISIBLE, day.findViewById(R.id.currentDate).getVisibility());
    }

    @Test
    public void dialogsShowTheirButtonsAndList() {
        // Slot 0 records the button position and slot 1 the list position, both starting at -1 so
        // a missing callback fails the asserts.
        final int[] clicked = {-1, -1};
        CustomDialog dialog = new CustomDialog(activity, new String[] {"A", "B"}, new CustomDialog.OnButtonClick() {
            @Override
            public void buttonClick(CustomDialog d, int position) {
                clicked[0] = position;
            }
        });
        dialog.setTitle("T");
        dialog.setAdapter(new ArrayAdapter<>(activity, R.layout.custom_spinner, new String[] {"x", "y"}), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                clicked[1] = which;
            }
        });
        dialog.show();
        ViewGroup buttons = (ViewGroup) dialog.findViewById(R.id.buttons_layout);
        // Two button labels must give three children in the button row. Clicking the child at
        // index 2 must report position 1, and a list click at position 1 must reach the adapter
        // listener with which = 1.
        assertEquals(3, buttons.getChildCount());
        buttons.getChildAt(2).performClick();
        ((ListView) dialog.findViewById(R.id.list)).performItemClick(null, 1, 1);
        assertEquals(1, clicked[0]);
        assertEquals(1, clicked[1]);
        // The title set before show must appear in the dialog's own title view.
        assertEquals("T", ((TextView) dialog.findViewById(R.id.title)).getText().toString());

        HadisDialog hadis = new HadisDialog(activity, new String[] {"OK"}, null);
        hadis.setMessage("M");
        hadis.show();
        // HadisDialog must use the AnimatedDialog window animation and show its message view once
        // setMessage is called. Its first button must carry the single label given.
        assertEquals(R.style.AnimatedDialog, hadis.getWindow().getAttributes().windowAnimations);
        assertEquals(View.VISIBLE, hadis.findViewById(R.id.message).getVisibility());
        assertEquals("OK", ((Button) ((ViewGroup) hadis.findViewById(R.id.buttons_layout)).getChildAt(0)).getText().toString());
    }
}
