/*
 * Stand-in for BackgroundLibrary (com.noober), which no registry serves. The library lets layouts
 * declare backgrounds with bl_* attributes; this project's layouts use none, so there is nothing
 * to install.
 */
package com.noober.background;

import android.content.Context;

public final class BackgroundLibrary {
    private BackgroundLibrary() {
    }

    /**
     * Empty here; BackgroundLibrary's inject installs a layout inflater factory that applies bl_*
     * attributes.
     */
    public static void inject(Context context) {
    }
}
