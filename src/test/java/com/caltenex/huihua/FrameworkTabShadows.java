/*
 * Shadow classes that Robolectric loads for every test run, as listed in robolectric.properties.
 */
package com.caltenex.huihua;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** The host's TabHost shadows for every run, named in robolectric.properties. */
public final class FrameworkTabShadows {
    private FrameworkTabShadows() {
    }

    /** Lets the framework's TabHost run: Robolectric's own puts the tabs beside the TabWidget, not in it. */
    @Implements(TabHost.class)
    public static class FrameworkTabHost extends ShadowViewGroup {
    }

    /**
     * No methods are shadowed, so the framework's own TabSpec code runs alongside the TabHost.
     */
    @Implements(TabHost.TabSpec.class)
    public static class FrameworkTabSpec {
    }
}
