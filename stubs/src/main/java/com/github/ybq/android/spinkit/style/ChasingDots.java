/* Stand-in for Android-SpinKit: the ChasingDots spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class ChasingDots extends Sprite {
    public ChasingDots() {
        super(false);
    }
}
