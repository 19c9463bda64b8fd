/* Stand-in for Android-SpinKit: the DoubleBounce spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class DoubleBounce extends Sprite {
    public DoubleBounce() {
        super(false);
    }
}
