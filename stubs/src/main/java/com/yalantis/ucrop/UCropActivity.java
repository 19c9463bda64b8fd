/*
 * Stand-in for uCrop's crop screen, which is not rebuilt: it closes at once, as when the user
 * cancels, so the caller gets no cropped image.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.os.Bundle;

public class UCropActivity extends Activity {
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
