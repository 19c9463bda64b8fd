/*
 * Owns one inflated container that holds three subtitle renderers: the engine's caption painter, a
 * stroke text view for TTML and plain strings, and a layout that draws Cue lists. Each setData
 * overload sends its input to one renderer. The visibility methods switch the renderers on and off
 * in different combinations. setVideoSizeInformation fits the container to the video area and
 * scales the text view's font and margins. Apart from setTextType, every update is posted with
 * runOnUiThread, so callers may use any thread. The caller must attach getContainerView() to a
 * parent before the sizing call can take effect.
 */
package com.cydara.media.view.controller.impl;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nexstreaming.nexplayerengine.NexCaptionPainter;
import com.nexstreaming.nexplayerengine.NexClosedCaption;
import com.cydara.media.enums.DisplayStatus;
import com.cydara.media.enums.VideoPlayerUIComponent;
import com.cydara.media.player.AdaptivePlayer;
import com.cydara.media.subtitles.StrokeTextView;
import com.cydara.media.subtitles.text.Cue;
import com.cydara.media.subtitles.text.SubtitleLayout;
import com.cydara.media.util.Util;
import com.cydara.media.view.controller.ViewController;
import com.cydara.mediaplayer.R;

import java.util.List;

public class SubtitleUIController implements ViewController {

    private AdaptivePlayer mPlayer;
    private NexCaptionPainter mCaptionPainter = null;
    private StrokeTextView mSubtitleView;
    private Activity mActivity;
    private LayoutInflater inflater;
    private View controller;
    private SubtitleLayout native_subtitles;

    /**
     * The time array from the last TTML caption that carried text, kept so that a later empty
     * caption can decide whether to blank the text view.
     */
    private int[] mLastTimeData;

    private ViewEventListener viewEventListener;


    public SubtitleUIController(Activity activity) {
        this.mActivity = activity;
        init();
    }

    public void setAdaptivePlayer(AdaptivePlayer player) {
        this.mPlayer = player;
    }

    /**
     * Each findViewById result is null if the layout lacks that id, which is why the methods below
     * check their view for null.
     */
    private void init() {

        inflater = LayoutInflater.from(mActivity);

        controller = inflater.inflate(R.layout.subbtitle_controller, null, false);

        mCaptionPainter = (NexCaptionPainter) controller.findViewById(R.id.NexCaptionPainter);

        mSubtitleView = (StrokeTextView) controller.findViewById(R.id.subtitle_textview);

        native_subtitles = (SubtitleLayout) controller.findViewById(R.id.native_subtitles);
    }

    @Override
    public void initialize() {

    }

    @Override
    public View getViewById(int id) {
        return null;
    }

    @Override
    public View getViewByTag(Object tag) {
        return null;
    }

    /**
     * Returns the view inflated without a parent, so it appears only once the caller adds it
     * somewhere.
     */
    @Override
    public View getContainerView() {
        return controller;
    }

    @Override
    public ViewGroup getLayoutContainer() {
        return null;
    }

    @Override
    public <E extends ViewEvent> void setViewVisibility(E event, int visibility) {
    }

    @Override
    public void setViewEventListener(ViewEventListener listener) {
    }

    @Override
    public void onViewEventComplete(ViewEvent event, Object... params) {

    }


    @Override
    public void setViewStatus(VideoPlayerUIComponent component, DisplayStatus status) {

    }

    /**
     * Does nothing when the layout has no caption painter, even for TTML data that would go to the
     * text view.
     */
    public void setData(final NexClosedCaption textInfo) {

        Log.i("NexStreamingVideoPlayerWrapper", "setData");

        if (mCaptionPainter != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // text type 37 carries TTML data, rendered through the stroke text view
                    if (textInfo != null && textInfo.getTextType() == 37) {
                        String xml = null;
                        if (textInfo != null) {
                            try {
                                // If decoding throws, xml stays null and the caption is handled
                                // like one with no text.
                                byte[] data = textInfo.getTextDataforTTML();
                                if (data != null) {
                                    xml = new String(data, 0, data.length, "UTF-8");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The comparison below reads index 1 of the stored array and index 2 of
                        // this one, so both arrays need at least those lengths.
                        int[] timeData = textInfo.getTTMLTimeData2Array();

                        if (xml == null) {
                            if (mLastTimeData != null && timeData != null) {
                                // With stored {0, 5000, 0} and current {0, 0, 6000}, 5000 <= 6000
                                // blanks the text; with a current index 2 of 4000 the old text
                                // stays.
                                if (mLastTimeData[1] <= timeData[2]) {
                                    mSubtitleView.setText("");
                                }
                            }
                        } else {
                            mLastTimeData = timeData;

                            // Html.fromHtml parses the markup, and toString() then keeps only the
                            // plain text, dropping any styling spans.
                            Spanned sc = Html.fromHtml(xml);

                            mSubtitleView.setText(sc.toString());
                        }

                    } else {
                        // All other caption types, and a null caption, go to the painter
                        // unchanged.
                        mCaptionPainter.setDataSource(textInfo);
                    }
                }
            });
        }

    }

    public void setData(final String textInfo) {

        Log.i("NexStreamingVideoPlayerWrapper", "setData");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleView != null) {
                    mSubtitleView.setText(textInfo);
                }
            }
        });
    }

    /**
     * Makes the cue layout visible again each time, undoing hideCaptionString or
     * clearCaptionString, which showCaptionString alone does not do.
     */
    public void setData(final List<Cue> cues) {
        Log.i("NexStreamingVideoPlayerWrapper", "setData");
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (native_subtitles != null) {
                    if (native_subtitles.getVisibility() != View.VISIBLE) {
                        native_subtitles.setVisibility(View.VISIBLE);
                    }
                    native_subtitles.setCues(cues);
                }
            }
        });
    }

    /**
     * Unlike the other setters, this call runs on the caller's thread.
     */
    public void setTextType(int type) {
        if (mCaptionPainter != null) {
            mCaptionPainter.setCaptionType(type);
        }
    }

    /**
     * Empties all three renderers but hides only the cue layout; the text view and painter keep
     * their visibility.
     */
    public void clearCaptionString() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleView != null) {
                    mSubtitleView.setText("");
                }
                if (native_subtitles != null) {
                    native_subtitles.setCues(null);
                    native_subtitles.setVisibility(View.INVISIBLE);
                }
                if (mCaptionPainter != null) {
                    mCaptionPainter.clear();
                }
            }
        });
    }

    /**
     * Drops the current cues as well as hiding them, so showing again needs a new cue list.
     */
    public void hideCaptionString() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleView != null) {
                    mSubtitleView.setVisibility(View.INVISIBLE);
                }
                if (native_subtitles != null) {
                    native_subtitles.setCues(null);
                    native_subtitles.setVisibility(View.INVISIBLE);
                }
                if (mCaptionPainter != null) {
                    mCaptionPainter.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Leaves the cue layout untouched; it reappears on the next setData(List).
     */
    public void showCaptionString() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleView != null) {
                    mSubtitleView.setVisibility(View.VISIBLE);
                }
                if (mCaptionPainter != null) {
                    mCaptionPainter.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void show() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSubtitleView != null) {
                        mSubtitleView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Uses GONE, unlike hideCaptionString's INVISIBLE, so the text view also gives up its layout
     * space.
     */
    public void hide() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSubtitleView != null) {
                        mSubtitleView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }


    /**
     * The container's params are cast to FrameLayout.LayoutParams, so its parent must be a
     * FrameLayout or the cast throws.
     */
    public void setVideoSizeInformation(int captionWidth, int captionHeight, final int screenWidth, final int screenHeight, final int marginLeft, final int marginTop, boolean isFullScreen) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSubtitleView != null) {
                    // Ratio of video width to the display's longer side: a 960 px video on a
                    // 1920×1080 display gives 0.5.
                    float factor = (float) screenWidth / (float) (Math.max(mActivity.getResources().getDisplayMetrics().heightPixels, mActivity.getResources().getDisplayMetrics().widthPixels));
                    final float subtitleFontSize;
                    if (mActivity != null && Util.isTabletDevice(mActivity)) {
                        // Integer division happens before the float conversion: a 1080 px height
                        // gives 54 px on tablets and 72 px otherwise.
                        subtitleFontSize = screenHeight / 20;
                    } else {
                        subtitleFontSize = screenHeight / 15;
                    }
                    mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, subtitleFontSize);

                    // Also integer division: a height of 1080 gives 60, which the factor then
                    // scales, to 30 px in the example above.
                    final float subtitleMarginBottom = screenHeight / 18;

                    if (controller != null) {
                        // The params are changed in place rather than set again, so requestLayout
                        // below is needed for the new size and margin to apply.
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controller.getLayoutParams();
                        if (params != null) {
                            params.width = screenWidth;
                            params.height = screenHeight;
                            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                            params.topMargin = marginTop;
                        }
                        controller.requestLayout();
                    }

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mSubtitleView.getLayoutParams();
                    if (params != null) {
                        // Only the left and bottom margins come from the arguments; the top and
                        // right margins are always set to zero.
                        params.setMargins(marginLeft, 0, 0, (int) (factor * subtitleMarginBottom));
                        mSubtitleView.setLayoutParams(params);
                    }

                }
            }
        });
    }


    /**
     * Returns null if the inflated layout has no caption painter.
     */
    public NexCaptionPainter getCaptionRenderer() {
        return mCaptionPainter;
    }
}
