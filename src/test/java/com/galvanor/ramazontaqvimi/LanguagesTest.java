/*
 * Walks through every language flag. For each one, the registration screen switches language and
 * reopens with its Next button translated. After a user is stored, the main screen shows the iftar
 * prayer heading in that language while the Arabic prayer text stays the same. NEXT and IFTAR
 * follow the order of MyApp.FLAG_IDS, so a new flag needs a word at the matching index in both.
 */
package com.galvanor.ramazontaqvimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.ext.Ext_HijriCalendar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LanguagesTest extends AppTest {
    /**
     * Indexed like MyApp.FLAG_IDS; if either array is shorter than FLAG_IDS, the loop ends with an
     * index error rather than an assertion failure.
     */
    private static final String[] NEXT = {"Keyingi", "Кейинги", "Next", "التالي", "Далее", "İleri", "Баъдӣ"};
    private static final String[] IFTAR = {"Iftorlik duosi", "Ифторлик дуоси", "Iftar prayer", "دعاء الإفطار", "Дуа ифтара", "İftar duası", "Дуои ифтор"};

    @Test
    public void eachFlagShowsRegistrationAndMainScreenInItsLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        String arabic = context.getString(R.string.OgizOchishDuosiArabcha);
        for (int i = 0; i < MyApp.FLAG_IDS.length; i++) {
            SahifaRoyhattanOtish reg = Robolectric.buildActivity(SahifaRoyhattanOtish.class).setup().get();
            ((RadioGroup) reg.findViewById(R.id.lang_radio_group)).check(MyApp.FLAG_IDS[i]);
            if (i > 0) // the first flag is checked already
                assertEquals(StartActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
            // A new registration screen is built to read the language that the check just chose;
            // the Next label must be the word at the same index.
            SahifaRoyhattanOtish again = Robolectric.buildActivity(SahifaRoyhattanOtish.class).setup().get();
            assertEquals(NEXT[i], ((Button) again.findViewById(R.id.next)).getText().toString());

            // Storing a user name lets the main menu open for the chosen language.
            UserInfosDatabase.getInstance(context).SozlamalarniSaqla(new Tuzilma("Foydalanuvchi", "Ramazontaqvimi"), true);
            SahifaAsosiyMenu menu = Robolectric.buildActivity(SahifaAsosiyMenu.class).setup().get();
            // Only the prefix is compared: the heading, a colon and a space, followed by text that
            // is not checked.
            assertTrue(((TextView) menu.findViewById(R.id.IftorlikDuosi)).getText().toString().startsWith(IFTAR[i] + ": "));
            assertEquals(arabic, ((TextView) menu.findViewById(R.id.IftorlikDuosiArabcha)).getText().toString());
            // two deeds of one day read as two sentences
            assertTrue(MyApp.bugungiAmallarniOl(menu, new Ext_HijriCalendar(menu, new GregorianCalendar(2026, Calendar.FEBRUARY, 20), 0)).contains(". "));
        }
    }
}
