package com.galvanor.ramazontaqvimi;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list and never shows them; with this empty
 * shadow in its place the framework's TabHost runs as on a device, so the duo tabs are shown.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** Likewise for the tab specs that TabHost builds. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
