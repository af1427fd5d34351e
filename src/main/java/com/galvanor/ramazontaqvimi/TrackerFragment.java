/*
 * Base fragment that sends an analytics screen view on each start, named by the concrete subclass
 * such as SahifaTilTanlash.
 */
package com.galvanor.ramazontaqvimi;

import android.support.v4.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackerFragment extends Fragment {

    @Override
    public void onStart() {
        super.onStart();
        // Analytics errors are printed and swallowed so the fragment still starts.
        try {
            Tracker t = ((MyApp) getActivity().getApplication()).getTracker();
            t.setScreenName(getClass().getSimpleName());
            t.send(new HitBuilders.ScreenViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
