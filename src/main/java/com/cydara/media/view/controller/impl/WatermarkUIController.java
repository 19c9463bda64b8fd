/*
 * Watermark overlay: a single text label inside a panel, whose text the host sets and whose
 * visibility follows playback.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cydara.mediaplayer.R;

/**
 * The watermark: the viewer's id, shown over the video while it plays.
 */
public class WatermarkUIController extends PanelUIController {

    private final TextView watermark;

    public WatermarkUIController(Activity activity) {
        super(activity, R.layout.watermark_controller);
        watermark = (TextView) controller.findViewById(R.id.watermark_text);
    }

    public void setWaterMarkValue(String value) {
        watermark.setText(value);
    }

    /** The watermark shows while the video plays. */
    public void playWaterMark() {
        watermark.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the label's space in the layout, and the panel itself stays shown while
     * paused.
     */
    public void pauseWaterMark() {
        watermark.setVisibility(View.INVISIBLE);
    }

    /**
     * Clears the text and hides the whole panel. playWaterMark only toggles the label, so show()
     * must be called again to bring the panel back.
     */
    public void destoryWaterMark() {
        watermark.setText("");
        hide();
    }

    public boolean isShow() {
        return shown();
    }
}
