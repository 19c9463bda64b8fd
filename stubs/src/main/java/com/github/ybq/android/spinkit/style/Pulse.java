/* Stand-in for Android-SpinKit: the Pulse spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Pulse extends Sprite {
    public Pulse() {
        super(false);
    }
}
