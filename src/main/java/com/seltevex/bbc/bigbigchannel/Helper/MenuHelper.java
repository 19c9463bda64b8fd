/*
 * Holds nothing: the constructor takes the activity and keeps no reference to it.
 */
package com.seltevex.bbc.bigbigchannel.Helper;

import android.app.Activity;

/** The home screen's drawer menu helper; the home screen itself fills and answers the menu. */
public class MenuHelper {

    public MenuHelper(Activity activity) {
    }
}
