/* Stand-in for Android-SpinKit: the FoldingCube spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class FoldingCube extends Sprite {
    public FoldingCube() {
        super(true);
    }
}
