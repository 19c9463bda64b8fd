/*
 * The constructor takes the activity and keeps no state from it.
 */
package com.cydara.media.view.dialog;

import android.app.Activity;

/**
 * The system bars of the activity that shows the settings dialog.
 */
public class BarConfig {
    public BarConfig(Activity activity) {
    }
}
