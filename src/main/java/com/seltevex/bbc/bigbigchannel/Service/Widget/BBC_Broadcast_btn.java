/*
 * An image view that only remembers an on/off flag; setState changes no picture, so the screen
 * must swap it.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** A live's on/off control (camera, microphone, torch); the screen sets its picture. */
public class BBC_Broadcast_btn extends AppCompatImageView {

    private boolean on;

    public BBC_Broadcast_btn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setState(boolean on) {
        this.on = on;
    }

    public boolean isOn() {
        return on;
    }

    /**
     * isChecked and isOn return the same flag, which starts false.
     */
    public boolean isChecked() {
        return on;
    }
}
