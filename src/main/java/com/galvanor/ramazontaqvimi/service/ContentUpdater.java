/*
 * Handles two intent actions on the IntentService worker thread. "CHECK_FOR_UPDATE" downloads an
 * update description at most about once a day, saves it to update.txt, and then compares it with
 * the installed version. "CHECK_APP_VERSION_OFFLINE" only re-reads the saved file, at most every
 * two days. Both paths share one preference key that holds the last check as a whole number of
 * MyApp.DAY units since the epoch, so a run of either path pushes back the next run of the other.
 * checkAppVersion reads the file that checkForUpdateFile writes and posts a notification through
 * AzonEslatish when the saved last_version is newer.
 */
package com.galvanor.ramazontaqvimi.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import com.galvanor.ramazontaqvimi.MyApp;
import com.galvanor.ramazontaqvimi.controler.AzonEslatish;
import com.galvanor.ramazontaqvimi.controler.Jadval;
import com.galvanor.ramazontaqvimi.controler.UmumiyFunksiyalar;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentUpdater extends IntentService {

    private static final String UPDATE_API_URL = "https://docs.google.com/document/d/UPDATE_DOCUMENT_ID/export?format=txt";

    public ContentUpdater() {
        super("ContentUpdater");
    }

    @Override
    protected void onHandleIntent(Intent serviceIntent) {
        String intentAction = serviceIntent.getAction();
        if (intentAction!=null) {
            if (intentAction.equals("CHECK_FOR_UPDATE")) {
                // The version comparison follows only when a fresh file was written in this run; a
                // skipped, offline or empty download skips it.
                if (checkForUpdateFile(serviceIntent))
                    checkAppVersion();
            }
            else if (intentAction.equals("CHECK_APP_VERSION_OFFLINE")) {
                checkAppVersionOffline();
            }
        }
    }

    private boolean checkForUpdateFile(Intent serviceIntent) {
        // UPDATE journalni tekshirishimiz kerak

        boolean contentIsSaved = false;
        String fileName = "update.txt";
        if (UmumiyFunksiyalar.isNetworkAvailable(ContentUpdater.this)) {
            SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // With no saved value the default 0 puts the last check at the epoch, so the first
            // online run downloads.
            int lastCheckDateUnix = mSharedPreferences.getInt("OHIRGI_DASTUR_VERSIYASINI_TEKSHIRISH_SANASI", 0);
            Calendar lastCheckDate = Calendar.getInstance();
            // The stored int is widened to long before multiplying, so the product cannot overflow
            // int.
            lastCheckDate.setTimeInMillis((long) lastCheckDateUnix * MyApp.DAY);
            // Example: a stored 100 means the last check was at 100 DAY units, so a download is
            // allowed only after 101 units.
            lastCheckDate.add(Calendar.DATE, 1); //1 kun interval

            long now = Calendar.getInstance().getTimeInMillis();

            if (lastCheckDate.getTimeInMillis() < now) {
                String urlContentString = UmumiyFunksiyalar.getUrlContents(UPDATE_API_URL);
                // An empty response leaves the stamp untouched, so the next CHECK_FOR_UPDATE
                // intent tries again.
                if (!urlContentString.isEmpty()) {
                    // Integer division truncates the current time to a whole number of DAY units
                    // before it is stored.
                    mSharedPreferences.edit().putInt("OHIRGI_DASTUR_VERSIYASINI_TEKSHIRISH_SANASI", (int) (Calendar.getInstance().getTimeInMillis() / MyApp.DAY)).apply();
                    Jadval.updateVariables();
                    contentIsSaved = UmumiyFunksiyalar.writeToFile(fileName, urlContentString);

                }
            }
        }
        return contentIsSaved;
    }

    private void checkAppVersionOffline() {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int lastCheckDateUnix = mSharedPreferences.getInt("OHIRGI_DASTUR_VERSIYASINI_TEKSHIRISH_SANASI", 0);
        Calendar lastCheckDate = Calendar.getInstance();
        lastCheckDate.setTimeInMillis((long) lastCheckDateUnix * MyApp.DAY);
        // This uses the same key as the online check but waits two days.
        lastCheckDate.add(Calendar.DATE, 2); //2 kun interval

        long now=Calendar.getInstance().getTimeInMillis();

        if (lastCheckDate.getTimeInMillis()<now) {
            // The stamp is written after checkAppVersion returns, including when that call hit a
            // JSON or package error.
            checkAppVersion();
            mSharedPreferences.edit().putInt("OHIRGI_DASTUR_VERSIYASINI_TEKSHIRISH_SANASI", (int)(Calendar.getInstance().getTimeInMillis()/ MyApp.DAY)).apply();
        }
    }

    private void checkAppVersion() {
        // The saved text must be a JSON object with an int last_version and a string
        // last_version_name.
        String updateDataJsonResult = UmumiyFunksiyalar.readFromFile("update.txt");
        try {
            JSONObject updateData = new JSONObject(updateDataJsonResult);
            int lastVersion = updateData.getInt("last_version");
            int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // An equal or lower version posts nothing.
            if (lastVersion > currentVersion) {
                String lastVersionName = updateData.getString("last_version_name");
                AzonEslatish azonEslatish = new AzonEslatish();
                azonEslatish.createUpdateAvailableNotification(this, lastVersionName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
