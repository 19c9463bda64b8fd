/* Stand-in for Android-SpinKit: the Circle spinner, drawn as one plain shape (see Sprite). */
package com.github.ybq.android.spinkit.style;

import com.github.ybq.android.spinkit.sprite.Sprite;

public class Circle extends Sprite {
    public Circle() {
        super(false);
    }
}
