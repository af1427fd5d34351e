/*
 * Builds the app's settings screen in code on a PreferenceActivity, with an AppCompatDelegate
 * supplying the support action bar and receiving the activity's lifecycle and content-view calls.
 * onCreate assembles categories and preferences for location, language, calculation method,
 * high-latitude adjustment, prayer reminders, Hijri day shift and minute offsets. It then
 * registers the activity as a SharedPreferences listener and fills the summaries. Each later
 * change flows through onSharedPreferenceChanged, which refreshes that key's summary, copies the
 * key and value into UserInfosDatabase and asks MyApp to reload settings. Location and language
 * are edited in CustomDialogs opened by click listeners that write several keys through one
 * editor. City names are suggested by CityAutoCompleteAdapter, whose filter queries MyGeoCoder.
 */
package com.galvanor.ramazontaqvimi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatCallback;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvanor.ramazontaqvimi.controler.HisoblashUsullari;
import com.galvanor.ramazontaqvimi.controler.IViewPagerChild;
import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.JoyniAniqlagich;
import com.galvanor.ramazontaqvimi.controler.MyGeoCoder;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;
import com.galvanor.ramazontaqvimi.controler.YuqoriKengliklardagiMoslashishlar;
import com.galvanor.ramazontaqvimi.controler.YuridikUslublar;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;
import com.galvanor.ramazontaqvimi.dialogs.CustomDialog;
import com.galvanor.ramazontaqvimi.dialogs.EnableGPSDialog;
import com.galvanor.ramazontaqvimi.models.CityRef;
import com.galvanor.ramazontaqvimi.widget.CustomEditTextPreference;
import com.galvanor.ramazontaqvimi.widget.CustomListPreference;
import com.galvanor.ramazontaqvimi.widget.EditTextPreferenceSummaryCheckBox;
import com.galvanor.ramazontaqvimi.widget.EditTextPreferenceSummaryIcon;
import com.galvanor.ramazontaqvimi.widget.MenuListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Acts as its own SharedPreferences change listener, so every preference edit on this screen comes
 * back through onSharedPreferenceChanged; the IViewPagerChild hooks further down are empty.
 */
public class SahifaSozlash extends PreferenceActivity implements
        SharedPreferences.OnSharedPreferenceChangeListener, IViewPagerChild, AppCompatCallback {

    /**
     * Offset preferences by key, so setSummary can reach the MoslashBomdod or MoslashShom entry
     * from nothing but the changed key.
     */
    private Hashtable<String, EditTextPreference> moslashishlar_royhati =
            new Hashtable<>();
    /**
     * Reminder preferences by key; setSummary reduces any key containing EslatishBomdod or
     * EslatishShom to one of these entries.
     */
    private Hashtable<String, EditTextPreferenceSummaryCheckBox> eslatmalar_royhati =
            new Hashtable<>();
    private ListPreference yuqoriKenglik;
    private EditTextPreference lokatsiya;
    private ListPreference hijriyKun;
    private ListPreference mazhab;
    private ListPreference uslub;
    private PreferenceScreen prefScr;
    private SharedPreferences prefs;
    private EditTextPreferenceSummaryIcon til;
    private UserInfosDatabase sql;
    private EditTextPreference qazoPassw;
    /**
     * Labels shown for the Hijri day shift, index-aligned with hijriyKunSurilishlariValue: the
     * stored value at position i is displayed as the label at position i.
     */
    private String[] hijriyKunSurilishlari;
    private String[] hijriyKunSurilishlariValue;
    private GregorianCalendar lastUpdate = new GregorianCalendar();
    private boolean isDirty = false;

    /**
     * Receives the lifecycle and content-view calls forwarded below, which it uses to build and
     * keep the support action bar on this non-AppCompat activity.
     */
    private AppCompatDelegate delegate;

    // AppCompat


    @Override
    public void onSupportActionModeStarted(ActionMode mode) {

    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {

    }

    /**
     * Returning null lets AppCompat create the action mode itself rather than using one supplied
     * here.
     */
    @Nullable
    @Override
    public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return null;
    }
    // end AppCompat

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // AppCompat
        delegate = AppCompatDelegate.create(this, null /* callback */);
        // installViewFactory has to run before super.onCreate so AppCompat's view factory is in
        // place before any view is inflated; delegate.onCreate is called ahead of super for the
        // same reason.
        delegate.installViewFactory();
        delegate.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        // end AppCompat

        MyApp.setLanguage(this);

        // The title is kept in mTitle and set on the delegate's support action bar, not on a
        // framework action bar.
        mTitle = getString(R.string.Sozlash);
        delegate.getSupportActionBar().setTitle(mTitle);

        // The home button enabled here is handled in onOptionsItemSelected, which finishes the
        // activity.
        delegate.getSupportActionBar().setHomeButtonEnabled(true);

        // The whole hierarchy is built in code; nothing is inflated from XML, and none of it is
        // shown until setPreferenceScreen further down.
        prefScr = getPreferenceManager().createPreferenceScreen(this);
        sql = UserInfosDatabase.getInstance(this);

        // Records in the user database that the settings page has been opened.
        sql.SozlamalarniSaqla(new Tuzilma("PREF_SETTINGS_OPENED", true), true);

        PreferenceCategory joylashishi = new PreferenceCategory(this);
        joylashishi.setTitle(getString(R.string.LokatsiyaVaTil));
        joylashishi.setKey("Lokatsiya");
        prefScr.addPreference(joylashishi);

        // Location is edited in LocationOnClickListener's custom dialog; that listener returns
        // true, which stops this preference from opening its own text dialog.
        lokatsiya = new EditTextPreferenceSummaryIcon(this);
        lokatsiya.setTitle(getString(R.string.Lokatsiya));
        lokatsiya.setKey("Lokatsiya");
        lokatsiya.setOnPreferenceClickListener(new LocationOnClickListener());
        lokatsiya.getEditText().setLines(2);
        prefScr.addPreference(lokatsiya);

        // Stores a language index into R.array.TillarNomi and R.array.Tillar; the choice is made
        // in LanguageOnClickListener's list dialog.
        til = new EditTextPreferenceSummaryIcon(this);
        til.setTitle(getString(R.string.Til));
        til.setDialogTitle(til.getTitle());
        til.setKey("Til");
        til.setOnPreferenceClickListener(new LanguageOnClickListener());
        prefScr.addPreference(til);

        PreferenceCategory hisoblashlar = new PreferenceCategory(this);
        hisoblashlar.setTitle(getString(R.string.Hisoblash));
        prefScr.addPreference(hisoblashlar);

        // Parallel entry arrays: each label is the constant's toString and each stored value its
        // name(), so setSummary can turn a stored value back into the constant with valueOf.
        String[] names = new String[HisoblashUsullari.values().length];
        String[] values = new String[names.length];
        int i = 0;
        for (; i < names.length; i++) {
            HisoblashUsullari hs = HisoblashUsullari.values()[i];
            names[i] = hs.toString();
            values[i] = hs.name();
        }

        uslub = new CustomListPreference(this);
        uslub.setTitle(getString(R.string.Uslub));
        uslub.setDialogTitle(uslub.getTitle());
        uslub.setKey("Uslub");
        uslub.setEntries(names);
        uslub.setEntryValues(values);
        prefScr.addPreference(uslub);

        names = new String[YuridikUslublar.values().length];
        values = new String[names.length];
        for (i = 0; i < names.length; i++) {
            YuridikUslublar hs = YuridikUslublar.values()[i];
            names[i] = hs.toString();
            values[i] = hs.name();
        }

        // Each loop reassigns both names and values, so after this one they hold the high-latitude
        // options that yuqoriKenglik uses further down.
        names = new String[YuqoriKengliklardagiMoslashishlar.values().length];
        values = new String[names.length];
        for (i = 0; i < names.length; i++) {
            YuqoriKengliklardagiMoslashishlar hs = YuqoriKengliklardagiMoslashishlar
                    .values()[i];
            names[i] = hs.toString();
            values[i] = hs.name();
        }

        PreferenceCategory eslatish = new PreferenceCategory(this);
        eslatish.setTitle(getString(R.string.Eslatish));
        prefScr.addPreference(eslatish);


        // Reminder preference; setSummary reads its companion keys built from this key plus
        // Eslatma, EslatmaMusiqa and TakroriyEslatma.
        EditTextPreferenceSummaryCheckBox bomdod_eslatish = new EditTextPreferenceSummaryCheckBox(
                this);
        bomdod_eslatish.setTitle(getString(R.string.Bomdod));
        bomdod_eslatish.setDialogTitle(bomdod_eslatish.getTitle());
        bomdod_eslatish.setKey("EslatishBomdod");
        bomdod_eslatish.setDefaultValue("0");
        eslatmalar_royhati.put(bomdod_eslatish.getKey(), bomdod_eslatish);
        prefScr.addPreference(bomdod_eslatish);


        EditTextPreferenceSummaryCheckBox shom_eslatish = new EditTextPreferenceSummaryCheckBox(
                this);
        shom_eslatish.setTitle(getString(R.string.Shom));
        shom_eslatish.setDialogTitle(shom_eslatish.getTitle());
        shom_eslatish.setKey("EslatishShom");
        shom_eslatish.setDefaultValue("0");
        eslatmalar_royhati.put(shom_eslatish.getKey(), shom_eslatish);
        prefScr.addPreference(shom_eslatish);

        // Plain boolean with default true; setSummary has no branch for it, but its changes still
        // pass through onSharedPreferenceChanged into the database.
        CheckBoxPreference ramazondaEslatilsin = new CheckBoxPreference(this);
        ramazondaEslatilsin.setTitle(getString(R.string.ramazon_oyida_eslatilsin));
        ramazondaEslatilsin.setKey("RamazonOyidaEslatilsin");
        ramazondaEslatilsin.setDefaultValue(true);
        prefScr.addPreference(ramazondaEslatilsin);

        PreferenceCategory moslashishlar = new PreferenceCategory(this);
        moslashishlar.setTitle(getString(R.string.Moslashishlar));
        prefScr.addPreference(moslashishlar);

        // names and values still hold the YuqoriKengliklardagiMoslashishlar entries from the last
        // loop above.
        yuqoriKenglik = new CustomListPreference(this);
        yuqoriKenglik.setTitle(getString(R.string.YuqoriKenglikMoslashishi));
        yuqoriKenglik.setDialogTitle(yuqoriKenglik.getTitle());
        yuqoriKenglik.setKey("YuqoriKenglikMoslashishi");
        yuqoriKenglik.setEntries(names);
        yuqoriKenglik.setEntryValues(values);
        prefScr.addPreference(yuqoriKenglik);

        // The first label is the localized automatic text and the rest are shown as stored; each
        // value has to stay at the same position as its label in the value array below.
        hijriyKunSurilishlari = new String[]{getString(R.string.avtomat),
                "-1", "0", "+1",};
        hijriyKunSurilishlariValue = new String[]{"avto", "-1", "0", "+1",};

        hijriyKun = new CustomListPreference(this);
        hijriyKun.setTitle(getResources()
                .getString(R.string.HijriyKunSurilishi));
        hijriyKun.setDialogTitle(hijriyKun.getTitle());
        hijriyKun.setKey("HijriyKunMoslashishi");
        hijriyKun.setEntries(hijriyKunSurilishlari);
        hijriyKun.setEntryValues(hijriyKunSurilishlariValue);
        prefScr.addPreference(hijriyKun);

        PreferenceCategory moslash = new PreferenceCategory(this);
        moslash.setTitle(getResources().getString(R.string.NamozVaqtlari));
        prefScr.addPreference(moslash);

        // Signed but with no decimal point, so offsets are whole minutes such as -3 or 5, matching
        // the Daqiqa unit setSummary appends; one listener instance is shared by both fields.
        DigitsKeyListener digitsKeyListener = new DigitsKeyListener(true, false);

        // Stored as text with default "0"; registered in moslashishlar_royhati so setSummary can
        // update its summary by key.
        EditTextPreference bomdod = new CustomEditTextPreference(this);
        bomdod.setTitle(getString(R.string.Bomdod));
        bomdod.setDialogTitle(bomdod.getTitle());
        bomdod.setKey("MoslashBomdod");
        bomdod.setDefaultValue("0");
        bomdod.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        bomdod.getEditText().setKeyListener(digitsKeyListener);
        bomdod.getEditText().setSelectAllOnFocus(true);
        moslashishlar_royhati.put(bomdod.getKey(), bomdod);
        prefScr.addPreference(bomdod);

        EditTextPreference shom = new CustomEditTextPreference(this);
        shom.setTitle(getString(R.string.Shom));
        shom.setDialogTitle(shom.getTitle());
        shom.setKey("MoslashShom");
        shom.setDefaultValue("0");
        shom.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
        shom.getEditText().setKeyListener(digitsKeyListener);
        shom.getEditText().setSelectAllOnFocus(true);
        moslashishlar_royhati.put(shom.getKey(), shom);
        prefScr.addPreference(shom);

        // getPreferenceScreen returns prefScr only after this call, so prefs has to be read after
        // it.
        setPreferenceScreen(prefScr);

        prefs = getPreferenceScreen().getSharedPreferences();
        // Registered only once the screen is fully built, because the callback touches the
        // preference fields; it is removed again in onDestroy.
        prefs.registerOnSharedPreferenceChangeListener(this);

        showSummaries();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Forwarded after super so the delegate finishes its setup once the activity's own
        // post-create has run.
        delegate.onPostCreate(savedInstanceState);
    }

    /**
     * These forwards send action bar, menu inflater and content-view calls through the delegate so
     * AppCompat's decor and support action bar are used.
     */
    public ActionBar getSupportActionBar() {
        return delegate.getSupportActionBar();
    }

    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        delegate.setSupportActionBar(toolbar);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return delegate.getMenuInflater();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        delegate.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        delegate.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        delegate.setContentView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        delegate.addContentView(view, params);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        delegate.onPostResume();
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Keeps the support action bar title in step with the activity title.
        delegate.setTitle(title);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onStop();
    }

    @Override
    public void invalidateOptionsMenu() {
        // Forwarded without calling super, so only the delegate rebuilds the menu.
        delegate.invalidateOptionsMenu();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The action bar home button enabled in onCreate closes this screen.
            case android.R.id.home: {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forces a white list background on each start.
        getListView().setBackgroundColor(getResources().getColor(
                R.color.white));
    }

    @Override
    protected void onDestroy() {
        // The listener is removed before teardown so no later preference change reaches the fields
        // of a destroyed activity.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
        delegate.onDestroy();
    }

    /**
     * Fills the summaries once at start-up; after that a summary is refreshed only when its own
     * key changes or when a dialog calls setSummary directly.
     */
    private void showSummaries() {
        setSummary(prefs, "Uslub");
        setSummary(prefs, "YuqoriKenglikMoslashishi");
        setSummary(prefs, "MoslashBomdod");
        setSummary(prefs, "MoslashShom");
        setSummary(prefs, "EslatishBomdod");
        setSummary(prefs, "EslatishShom");
        setSummary(prefs, "Lokatsiya");
        setSummary(prefs, "HijriyKunMoslashishi");
        setSummary(prefs, "Til");
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        setSummary(prefs, key);

        Tuzilma tuzilma = new Tuzilma(key, String.valueOf(prefs.getAll().get(
                key)));

        // Changing the language also clears GCM_REGISTERED_ID_SAVED in the same database write.
        if (key.equals("Til"))
            tuzilma.put("GCM_REGISTERED_ID_SAVED", "");

        sql.SozlamalarniSaqla(tuzilma, true);
        // The app reloads its settings only after the database write, so it sees the new value.
        MyApp.updateSettings();

    }

    /**
     * Maps a preference key to the summary of its view; keys it does not recognise are ignored.
     * Enum-backed keys hold constant names and are decoded with valueOf, so stored text that is
     * not a constant name throws IllegalArgumentException.
     */
    private void setSummary(SharedPreferences prefs, String key) {
        if (key.equals("Uslub")) {
            uslub.setSummary(HisoblashUsullari.valueOf(prefs.getString(key,
                    HisoblashUsullari.defValue.name())).toString());
        } else if (key.equals("YuqoriKenglikMoslashishi")) {
            yuqoriKenglik
                    .setSummary(YuqoriKengliklardagiMoslashishlar.valueOf(
                                    prefs.getString(key,
                                            YuqoriKengliklardagiMoslashishlar.defValue
                                                    .name())
                            ).toString()
                    );
        } else if (key.equals("MoslashBomdod") || key.equals("MoslashShom")) {
            // Example: a stored "-2" shows as "-2" followed by the localized minute word.
            moslashishlar_royhati.get(key).setSummary(
                    prefs.getString(key, "0") + " "
                            + getString(R.string.Daqiqa));
        } else if (key.contains("EslatishBomdod") || key.contains("EslatishShom")) {

            // The outer test uses contains, not equals, so companion keys also land here:
            // "EslatishShomEslatmaMusiqa" contains "EslatishShom" and reduces to itmKey
            // "EslatishShom", refreshing the whole reminder view whichever of its keys changed.
            String itmKey = "EslatishBomdod";
            if (key.contains("EslatishBomdod"))
                itmKey = "EslatishBomdod";
            else if (key.contains("EslatishPeshin"))
                itmKey = "EslatishPeshin";
            else if (key.contains("EslatishAsr"))
                itmKey = "EslatishAsr";
            else if (key.contains("EslatishShom"))
                itmKey = "EslatishShom";
            else if (key.contains("EslatishXufton"))
                itmKey = "EslatishXufton";
            else if (key.contains("EslatishQazo"))
                itmKey = "EslatishQazo";

            EditTextPreferenceSummaryCheckBox view = eslatmalar_royhati
                    .get(itmKey);
            // Minutes come from itmKey plus "Eslatma"; for example "EslatishBomdodEslatma" holding
            // "10" shows "10" followed by the DaqiqaQoshish text, and a missing key shows "0".
            view.setSummary(
                    prefs.getString(
                            itmKey.concat("Eslatma"), "0")
                            + " " + getString(R.string.DaqiqaQoshish)
            );

            // Checked only when the stored text is exactly "true"; a missing key also counts as
            // checked because the default is "true".
            view.setChecked(prefs.getString(itmKey, "true").equals("true"));

            // The sound index is parsed from text: a missing key gives 0, and a non-numeric value
            // throws NumberFormatException.
            view.setMp3(
                    Integer.parseInt(prefs.getString(itmKey
                            .concat("EslatmaMusiqa"), "0")));

            view.setTakroriyEslatsin(prefs.getString(
                    itmKey.concat("TakroriyEslatma"), "true")
                    .equals("true"));

        } else if (key.equals("Lokatsiya")) {
            // Three lines: coordinates, then city and country, then the zone; all are read from
            // the keys the location dialog writes, not from the Lokatsiya key. The zone comes from
            // the device default, not the stored coordinates. Its raw offset in milliseconds is
            // divided down to whole hours, so 18000000 ms gives GMT 5, and 19800000 ms (five and a
            // half hours) also gives 5. The raw offset leaves daylight saving out.
            lokatsiya.setSummary(
                    getString(R.string.Kenglik) + ": " + prefs.getString("Kenglik", "0") + ", "
                            + getString(R.string.Uzunlik) + ": " + prefs.getString("Uzunlik", "0") + "\n"
                            + getString(R.string.JoyShahar) + ": " + prefs.getString("Shahar", "") + ", " + prefs.getString("Mamlakat", "") + "\n"
                            + getString(R.string.VaqtMintaqasi) + ": " + String.format("(GMT %d) %s",
                            TimeZone.getDefault().getRawOffset() / 60 / 60 / 1000,
                            TimeZone.getDefault().getDisplayName(new Locale(MyApp.getLanguage())))
            );
        } else if (key.equals("HijriyKunMoslashishi")) {
            // The stored value is found in hijriyKunSurilishlariValue and the label at the same
            // index is shown: "+1" is index 3 with label "+1", and "avto" is index 0 with the
            // localized automatic label. A value outside these four gives index -1 and throws.
            hijriyKun
                    .setSummary(hijriyKunSurilishlari[(Arrays
                            .asList(hijriyKunSurilishlariValue)
                            .indexOf(prefs
                                    .getString("HijriyKunMoslashishi",
                                            "avto")))]);
        } else if (key.equals("Til")) {
            // Til holds an index, default 1; the same index picks the name from TillarNomi and the
            // icon from MyApp.FLAG_ICONS, so both have to stay in the same order.
            int idx = Integer.valueOf(prefs.getString("Til", "1"));
            til.setSummary(getResources().getStringArray(R.array.TillarNomi)[idx]);
            til.setSummaryIcon(MyApp.FLAG_ICONS[idx]);
        } else if (key.equals("QazoSahifasiParoli")) {
            // One asterisk is shown per character, so a four-character password shows as ****.
            String pasw = prefs.getString("QazoSahifasiParoli", "");
            String passPres = "";
            for (int i = 0; i < pasw.length(); i++)
                passPres += "*";
            qazoPassw.setSummary(passPres);
        }
    }

    /**
     * Nothing happens here when the pager activates this page or moves on from it.
     */
    @Override
    public void onActivate() {
    }

    @Override
    public void onNextPage() {
    }

    /**
     * Opens a dialog that sets the location by city search, by typed coordinates or from the
     * device location; nothing is saved unless OK is pressed.
     */
    private class LocationOnClickListener implements
            Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // Button indices follow the array order, so 0 is BekorQil and 1 is OK; the dialog is
            // dismissed for either button.
            CustomDialog joyniAniqlash = new CustomDialog(SahifaSozlash.this,
                    new String[]{
                            getString(R.string.BekorQil),
                            getString(R.string.OK)},
                    new CustomDialog.OnButtonClick() {
                        @Override
                        public void buttonClick(CustomDialog dialog, int iindex) {
                            if (iindex == 1) {
                                // The fields are found by the ids given to the views added below,
                                // so those ids have to stay set.
                                EditText shahar = (EditText) dialog.findViewById(R.id.Shahar);
                                TextView mamlakat = (TextView) dialog.findViewById(R.id.Mamlakat);
                                EditText kenglik = (EditText) dialog.findViewById(R.id.KenglikQator);
                                EditText uzunlik = (EditText) dialog.findViewById(R.id.UzunlikQator);
                                AutoCompleteTextView view = (AutoCompleteTextView) dialog.findViewById(R.id.viloyat);

                                // All location keys go through one editor and one commit; each key
                                // that changes then reaches onSharedPreferenceChanged and is
                                // copied to the database.
                                SharedPreferences.Editor editor = prefs.edit();
                                editor.putString("PREF_LOKATSIYA_SET", "true");
                                editor.putString("Kenglik", kenglik.getText()
                                        .toString());
                                editor.putString("Uzunlik", uzunlik.getText()
                                        .toString());
                                editor.putString("Shahar", shahar.getText()
                                        .toString());
                                editor.putString("Mamlakat", mamlakat.getText().toString());
                                // The English city and country names come from the view tags
                                // filled by the geocoder lookups; String.valueOf saves a missing
                                // tag as "null".
                                editor.putString("Shahar_English",
                                        String.valueOf(shahar.getTag()));
                                editor.putString("Mamlakat_English",
                                        String.valueOf(mamlakat.getTag()));

                                try {
                                    // The rule follows the typed latitude: 55.75 is over 48 and
                                    // selects Burchakli, while 41.3 selects Qollama. Text that
                                    // does not parse throws NumberFormatException, which is
                                    // caught, and the key is then left out of this edit.
                                    if (Double.valueOf(kenglik.getText().toString()) > 48)
                                        editor.putString(
                                                "YuqoriKenglikMoslashishi",
                                                YuqoriKengliklardagiMoslashishlar.Burchakli
                                                        .name()
                                        );
                                    else
                                        editor.putString(
                                                "YuqoriKenglikMoslashishi",
                                                YuqoriKengliklardagiMoslashishlar.Qollama
                                                        .name()
                                        );
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // pick the calculation method from the country
                                UmumiyFunksiyalar
                                        .autoFindCalculationMethod(
                                                String.valueOf(mamlakat.getTag()),
                                                null, editor);

                                // commit writes synchronously, so the summary built from prefs on
                                // the next line already sees the new values.
                                editor.commit();
                                // Needed because the keys just written, such as Kenglik and
                                // Shahar, are not Lokatsiya, so the change listener's setSummary
                                // skips this summary.
                                setSummary(prefs, "Lokatsiya");
                            }
                            dialog.dismiss();
                        }
                    }
            );

            // The settings saved in the database prefill the dialog fields.
            Tuzilma sozlamalar = sql.SozlamalarniOl();

            // Zero width with weight 2 lets the row's weights decide the width; this one instance
            // is shared by every view that spans.
            TableRow.LayoutParams param_2span = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.WRAP_CONTENT, 2);

            TableRow row1 = new TableRow(SahifaSozlash.this);
            TableRow row1_text = new TableRow(SahifaSozlash.this);

            TextView shaharTextAuto = new TextView(SahifaSozlash.this);
            shaharTextAuto.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            shaharTextAuto.setText(getString(R.string.JoyShahar));

            final AutoCompleteTextView shaharAuto = new AutoCompleteTextView(SahifaSozlash.this);
            shaharAuto.setId(R.id.viloyat);
            shaharAuto.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            shaharAuto.setGravity(Gravity.CENTER_VERTICAL);
            shaharAuto.setSelectAllOnFocus(true);
            shaharAuto.setText(String.valueOf(sozlamalar.get("Shahar")));
            // The text held when focus arrives is kept in the tag and put back when focus leaves,
            // so typed text that never became a picked city is reverted. For example, with
            // "Toshkent" saved, typing "Sam" and leaving without choosing restores "Toshkent".
            // onItemClick updates the tag so a picked city stays.
            shaharAuto
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            if (hasFocus) {
                                v.setTag(((EditText) v).getText().toString());
                            } else {
                                ((EditText) v).setText(v.getTag().toString());
                            }
                        }
                    });
            // Suggestions come from the adapter's filter, which asks MyGeoCoder for cities
            // matching the typed name.
            final CityAutoCompleteAdapter cityAdapter = new CityAutoCompleteAdapter(SahifaSozlash.this,
                    android.R.layout.simple_dropdown_item_1line);
            shaharAuto.setAdapter(cityAdapter);

            row1.addView(shaharTextAuto);
            row1_text.addView(shaharAuto);

            shaharTextAuto.setLayoutParams(param_2span);
            shaharAuto.setLayoutParams(param_2span);

            joyniAniqlash.addCustomView(row1);
            joyniAniqlash.addCustomView(row1_text);

            // Hidden rows hold the values that get saved: their text carries the localized city
            // and country, and their tags the values stored as Shahar_English and
            // Mamlakat_English.
            TableRow row1_1 = new TableRow(SahifaSozlash.this);
            row1_1.setVisibility(View.GONE);

            TextView shaharText = new TextView(SahifaSozlash.this);
            shaharText.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            shaharText.setText(getString(R.string.JoyShahar));

            final EditText shahar = new EditText(SahifaSozlash.this);
            shahar.setId(R.id.Shahar);
            shahar.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            shahar.setGravity(Gravity.CENTER_VERTICAL);
            shahar.setSelectAllOnFocus(true);
            shahar.setText(String.valueOf(sozlamalar.get("Shahar")));
            shahar.setTag(String.valueOf(sozlamalar.get("Shahar_English")));

            row1_1.addView(shaharText);
            row1_1.addView(shahar);
            joyniAniqlash.addCustomView(row1_1);

            TableRow row1_2 = new TableRow(SahifaSozlash.this);
            row1_2.setVisibility(View.GONE);

            TextView mamlakatText = new TextView(SahifaSozlash.this);
            mamlakatText.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            mamlakatText.setText(getString(R.string.JoyMamlakar));
            final TextView mamlakat = new TextView(SahifaSozlash.this);
            mamlakat.setId(R.id.Mamlakat);
            mamlakat.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            mamlakat.setGravity(Gravity.CENTER_VERTICAL);
            mamlakat.setSelectAllOnFocus(true);
            mamlakat.setText(String.valueOf(sozlamalar.get("Mamlakat")));
            mamlakat.setTag(String.valueOf(sozlamalar.get("Mamlakat_English")));
            row1_2.addView(mamlakatText);
            row1_2.addView(mamlakat);
            joyniAniqlash.addCustomView(row1_2);

            // Signed and with a decimal point, since coordinates such as -33.86 need both.
            DigitsKeyListener digitsKeyListener = new DigitsKeyListener(true,
                    true);

            TableRow row2 = new TableRow(SahifaSozlash.this);
            TextView kenglikText = new TextView(SahifaSozlash.this);
            kenglikText.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            kenglikText.setText(getString(R.string.Kenglik));
            final EditText kenglik = new EditText(SahifaSozlash.this);
            kenglik.setId(R.id.KenglikQator);
            kenglik.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            kenglik.setGravity(Gravity.CENTER_VERTICAL);
            kenglik.setSelectAllOnFocus(true);
            kenglik.setText(String.valueOf(sozlamalar.get("Kenglik")));
            kenglik.setKeyListener(digitsKeyListener);
            row2.addView(kenglikText);
            row2.addView(kenglik);
            joyniAniqlash.addCustomView(row2);

            TableRow row3 = new TableRow(SahifaSozlash.this);
            TextView uzunlikText = new TextView(SahifaSozlash.this);
            uzunlikText.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            uzunlikText.setText(getString(R.string.Uzunlik));
            final EditText uzunlik = new EditText(SahifaSozlash.this);
            uzunlik.setId(R.id.UzunlikQator);
            uzunlik.setTextAppearance(SahifaSozlash.this,
                    R.style.textAppearanceMedium);
            uzunlik.setGravity(Gravity.CENTER_VERTICAL);
            uzunlik.setSelectAllOnFocus(true);
            uzunlik.setText(String.valueOf(sozlamalar.get("Uzunlik")));
            uzunlik.setKeyListener(digitsKeyListener);
            row3.addView(uzunlikText);
            row3.addView(uzunlik);
            joyniAniqlash.addCustomView(row3);

            // Fills the coordinate and name fields from the device location.
            TableRow row4 = new TableRow(SahifaSozlash.this);
            Button avtomat = new Button(SahifaSozlash.this);
            avtomat.setText(getString(R.string.AvtomatAniqla));
            avtomat.setLayoutParams(param_2span);
            row4.addView(avtomat);
            joyniAniqlash.addCustomView(row4);

            shaharAuto
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The picked suggestion is resolved twice: once in the app language to
                            // fill the visible fields and coordinates, and once in English for the
                            // city tag saved as Shahar_English. The country tag receives the
                            // country code later passed to autoFindCalculationMethod.
                            CityRef cityRef = cityAdapter.getItem(position);
                            MyGeoCoder geoCoder = new MyGeoCoder();
                            Address address = geoCoder.getLocationByCityRef(
                                    cityRef.ref, MyApp.getLanguage()
                            );
                            if (address != null) {
                                shaharAuto.setText(address.getLocality() + ", " + address.getCountryName());
                                shahar.setText(address.getLocality());
                                mamlakat.setText(address.getCountryName());
                                mamlakat.setTag(address.getCountryCode());
                                kenglik.setText(String.valueOf(address.getLatitude()));
                                uzunlik.setText(String.valueOf(address.getLongitude()));
                            }

                            Address addressEnglish = geoCoder.getLocationByCityRef(
                                    cityRef.ref, "en"
                            );
                            if (addressEnglish != null)
                                shahar.setTag(addressEnglish.getLocality());
                            // Updates the tag so the focus listener keeps this new text instead of
                            // restoring the old one.
                            shaharAuto.setTag(shaharAuto.getText().toString());
                        }
                    });

            avtomat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // JoyniAniqlagich calls this back with a fix; the coordinates are set first,
                    // then reverse-geocoded for names. When no address is found the name fields
                    // are cleared and the coordinates stay.
                    JoyniAniqlagich.LocationResult aniqlanganJoy = new JoyniAniqlagich.LocationResult() {

                        @Override
                        public void gotLocation(Location location) {
                            kenglik.setText(String.valueOf(location.getLatitude()));
                            uzunlik.setText(String.valueOf(location.getLongitude()));

                            MyGeoCoder coder = new MyGeoCoder();
                            Address address = coder.getLocationInfo(SahifaSozlash.this, location.getLatitude(),
                                    location.getLongitude(), MyApp.getLanguage());
                            if (address != null) {
                                shaharAuto.setText(address.getLocality() + ", " + address.getCountryName());
                                shahar.setText(address.getLocality());
                                mamlakat.setText(address.getCountryName());
                                mamlakat.setTag(address.getCountryCode());
                            } else {
                                shaharAuto.setText("");
                                shahar.setText("");
                                mamlakat.setText("");
                                mamlakat.setTag("");
                            }

                            Address addressEnglish = coder.getLocationInfo(SahifaSozlash.this, location.getLatitude(),
                                    location.getLongitude(), "en");
                            if (addressEnglish != null)
                                shahar.setTag(addressEnglish.getLocality());
                        }
                    };

                    // A fix is requested only when GPS or network location is on; otherwise the
                    // user is asked to turn location on.
                    LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
                    if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                            || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        JoyniAniqlagich ja = new JoyniAniqlagich();
                        ja.init(SahifaSozlash.this, aniqlanganJoy);
                    } else {
                        EnableGPSDialog.showEnableGPSDialog(SahifaSozlash.this, SahifaSozlash.this);
                    }
                }
            });

            joyniAniqlash.setTitle(getString(R.string.Lokatsiya));
            joyniAniqlash.show();

            // Returning true marks the click as handled, so the preference's own text dialog is
            // not opened.
            return true;
        }

    }

    private class EslatmaOnClickListener implements
            Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            return false;
        }

    }

    String mTitle;
    String mSubTitle;

    /**
     * Shows the languages as a list with flags; picking one saves its index and applies the
     * language at once.
     */
    private class LanguageOnClickListener implements
            Preference.OnPreferenceClickListener {

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // The only button cancels; the choice itself is made by tapping a list row.
            CustomDialog dialog = new CustomDialog(SahifaSozlash.this,
                    new String[]{getString(R.string.BekorQil)},
                    new CustomDialog.OnButtonClick() {

                        @Override
                        public void buttonClick(CustomDialog dialog,
                                                int iindex) {
                            dialog.dismiss();
                        }
                    });

            dialog.setTitle(getResources().getString(R.string.Til));

            dialog.setAdapter(new MenuListAdapter(SahifaSozlash.this,
                            getResources().getStringArray(R.array.TillarNomi), null,
                            MyApp.FLAG_ICONS),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences.Editor editor = prefs.edit();

                            // Til stores the row position as text, and the same position picks the
                            // language code from R.array.Tillar, so Tillar, TillarNomi and
                            // FLAG_ICONS have to share one order.
                            editor.putString("Til", String.valueOf(which));
                            MyApp.setLanguage(SahifaSozlash.this,
                                    getResources().getStringArray(R.array.Tillar)[which]);

                            editor.commit();
                            // The summary is refreshed directly here as well as through the change
                            // listener that the commit triggers.
                            setSummary(prefs, "Til");
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
            return true;
        }

    }

    /**
     * getCount and getItem read mData instead of ArrayAdapter's own list, so the suggestions shown
     * are always the list the filter last published.
     */
    public class CityAutoCompleteAdapter extends ArrayAdapter<CityRef> implements Filterable {
        /**
         * Starts empty, so getCount is 0 until the first results are published; it is replaced as
         * a whole, and only in publishResults.
         */
        private List<CityRef> mData;

        public CityAutoCompleteAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
            mData = new ArrayList<CityRef>();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public CityRef getItem(int index) {
            return mData.get(index);
        }

        @Override
        public Filter getFilter() {
            Filter myFilter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults filterResults = new FilterResults();
                    if (constraint != null) {
                        MyGeoCoder geoCoder = new MyGeoCoder();
                        List<CityRef> cities = mData;
                        try {
                            cities = geoCoder.autoCompleteCitiesByName(constraint.toString());
                        } catch (Exception e) {
                            Log.e("myException", String.valueOf(e.getMessage()));
                        }

                        filterResults.values = cities;
                        // The count matches the list size, which is what publishResults tests to
                        // decide between redrawing the list and closing the dropdown.
                        filterResults.count = cities.size();
                    }
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence contraint, FilterResults results) {
                    // The list is replaced here, on the UI thread that reads it. Only a non-empty
                    // result redraws the list; an empty one marks the data invalid, which closes
                    // the dropdown.
                    if (results.values != null)
                        mData = (List<CityRef>) results.values;
                    if (results != null && results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
            return myFilter;
        }
    }
}
