/* Stand-in for Android-SpinKit: the WanderingCubes spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class WanderingCubes extends Sprite {
    public WanderingCubes() {
        super(true);
    }
}
