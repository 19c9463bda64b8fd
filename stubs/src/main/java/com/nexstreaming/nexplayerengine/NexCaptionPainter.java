package com.nexstreaming.nexplayerengine;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for NexPlayer's caption view (see NexPlayer): it keeps the caption type and style, and
 * draws nothing, as the engine decodes no captions.
 */
public class NexCaptionPainter extends View {
    private int captionType;
    private NexCaptionSetting settings = new NexCaptionSetting();

    public NexCaptionPainter(Context context) {
        super(context);
    }

    public NexCaptionPainter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDataSource(NexClosedCaption caption) {
    }

    public void setCaptionType(int type) {
        captionType = type;
    }

    public int getCaptionType() {
        return captionType;
    }

    public void clear() {
    }

    public NexCaptionSetting getUserCaptionSettings() {
        return settings;
    }

    public void setUserCaptionSettings(NexCaptionSetting settings) {
        this.settings = settings;
    }

    public void setRenderingArea(Rect area, float scale) {
    }
}
