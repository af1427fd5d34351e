/*
 * Registration page where the user picks the app language from a group of flag radio buttons.
 * onAttach stores the host activity as the command channel before onCreateView runs, so the change
 * listener can notify it. A selection is saved under Til as the flag's index in both the settings
 * database and default SharedPreferences. onNextPage stores the Foydalanuvchi setting that
 * StartActivity checks later.
 */
package com.galvanor.ramazontaqvimi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.galvanor.ramazontaqvimi.controler.ActivityFragmentCommunication;
import com.galvanor.ramazontaqvimi.controler.IViewPagerChild;
import com.galvanor.ramazontaqvimi.controler.Tuzilma;
import com.galvanor.ramazontaqvimi.dao.UserInfosDatabase;

public class SahifaTilTanlash extends TrackerFragment implements IViewPagerChild {

    ViewGroup fragment;
    UserInfosDatabase sql;
    SharedPreferences prefs;
    RadioGroup radioGroup;
    ActivityFragmentCommunication comm;
    private boolean pageLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sql = UserInfosDatabase.getInstance(getActivity());
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        fragment = (ViewGroup) inflater.inflate(R.layout.reg_fragment_language_select, container, false);
        radioGroup = (RadioGroup) fragment.findViewById(R.id.lang_radio_group);
        // Til holds the saved index into MyApp.FLAG_IDS, so a saved 2 checks FLAG_IDS[2]; with
        // nothing saved the first flag is checked.
        Object lang = sql.SozlamalarniOl().get("Til");
        int checkedFlagId = lang == null ? MyApp.FLAG_IDS[0] : MyApp.FLAG_IDS[Integer.valueOf(lang.toString())];
        radioGroup.check(checkedFlagId);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < MyApp.FLAG_ICONS.length; i++) {
                    if (MyApp.FLAG_IDS[i] == checkedId) {
                        // The loop position i is the language index, written to both stores so
                        // they agree before the host is sent command 777.
                        sql.SozlamalarniSaqla(new Tuzilma("Til", i), true);
                        prefs.edit().putString("Til", String.valueOf(i)).commit();
                        comm.processCommand(777, null);
                        break;
                    }
                }
            }
        });
        pageLoaded = true;
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the host's left button while this page is showing.
        comm.setViewVisible(R.id.leftButton, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        comm = (ActivityFragmentCommunication) activity;
    }

    @Override
    public void onActivate() {
    }

    @Override
    public void onNextPage() {
        // Once this setting exists, StartActivity skips registration and opens the main menu.
        String settingsKey = "Foydalanuvchi";
        sql.SozlamalarniSaqla(new Tuzilma(settingsKey, "Ramazontaqvimi"), true);
    }
}
