/*
 * Style defaults: no edge, font scale 1, 100% window.
 */
package com.nexstreaming.nexplayerengine;

/**
 * Stand-in for NexPlayer's caption style settings (see NexPlayer).
 */
public class NexCaptionSetting {
    public enum EdgeStyle { NONE, UNIFORM }

    public static class RelativeWindowRect {
        public int widthPercent = 100;
        public int heightPercent = 100;
    }

    public EdgeStyle mEdgeStyle = EdgeStyle.NONE;
    public int mEdgeWidth;
    public int mEdgeColor;
    public int mPaddingBottom;
    public float mFontScale = 1.0F;
    public float mFontSize;
    public RelativeWindowRect mRelativeWindowRect = new RelativeWindowRect();
}
