/* Stand-in for Android-SpinKit: the ThreeBounce spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ThreeBounce extends Sprite {
    public ThreeBounce() {
        super(false);
    }
}
