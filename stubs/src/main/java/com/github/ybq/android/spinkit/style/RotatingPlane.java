/* Stand-in for Android-SpinKit: the RotatingPlane spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class RotatingPlane extends Sprite {
    public RotatingPlane() {
        super(true);
    }
}
