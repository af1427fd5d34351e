/*
 * Shared base for the app's screens: it calls MyApp.setLanguage before a subclass inflates its
 * layout, sends an analytics screen view named after the activity title on each start, and lets a
 * subclass attach an ad to its adView_Layout container. The adLoaded flag ties loadAd to the
 * lifecycle, so the ad is resumed and paused with the activity only after loadAd has found that
 * container.
 */
package com.galvanor.ramazontaqvimi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class BaseFragmentActivity extends AppCompatActivity {

    /**
     * Set only by loadAd, and stays false on screens whose layout has no adView_Layout.
     */
    private boolean adLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApp.setLanguage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        //Google Analytics Code starts here
        try {
            MyApp app = (MyApp) getApplication();
            Tracker mTracker = app.getTracker();

            mTracker.setScreenName(getTitle().toString());
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //Google Analytics Code Ends here
    }

    public void loadAd() {
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.adView_Layout);
        if (adLayout != null) {
            MyApp app = (MyApp) getApplication();
            app.setAdLocation();
            app.loadAd(adLayout);
            adLoaded = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adLoaded) {
            ((MyApp) getApplication()).resumeAd();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (adLoaded) {
            ((MyApp) getApplication()).pauseAd();
        }
    }
}
