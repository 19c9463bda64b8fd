/* Stand-in for Android-SpinKit: the progress bar that shows a Sprite. */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {
    public SpinKitView(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
