/* Stand-in for Android-SpinKit: the FadingCircle spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class FadingCircle extends Sprite {
    public FadingCircle() {
        super(false);
    }
}
