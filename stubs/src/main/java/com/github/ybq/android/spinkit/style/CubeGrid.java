/* Stand-in for Android-SpinKit: the CubeGrid spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class CubeGrid extends Sprite {
    public CubeGrid() {
        super(true);
    }
}
