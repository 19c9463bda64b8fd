/*
 * Styles a text view as a padded keyword, with its colour chosen once at construction.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import hk.com.cydara.bigbigchannel.R;

/** A keyword that can be tapped; a hot one is written in the app's orange. */
public class KeywordTag extends AppCompatTextView {

    public KeywordTag(Context context, boolean hot) {
        super(context);
        // 8 dp in pixels: at density 2 that is 16 px at the sides and 8 px at top and bottom.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setTextColor(ContextCompat.getColor(context, hot ? R.color.Main_Colour_Orange : R.color.bc_gray));
    }
}
