/* Stand-in for Android-SpinKit: the Wave spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Wave extends Sprite {
    public Wave() {
        super(true);
    }
}
