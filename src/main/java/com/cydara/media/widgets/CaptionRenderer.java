/*
 * Routes caption samples from the player engine to the renderer for their text type, and pushes
 * the user's caption styling into those renderers. renderClosedCaption reads the sample's type,
 * records it in m_currentCaptionType and posts the drawing work to a shared Handler. TTML text and
 * any type without a dedicated renderer are written straight into a caller-supplied TextView.
 * clearCaptionString later uses the recorded type to decide which renderer to blank. The 608, 3GPP
 * and WebVTT renderers sit in public fields that must be assigned before styling, rendering or
 * clearing reaches them, and every styling change fans out through one switch per property keyed
 * on the same type codes.
 */
package com.cydara.media.widgets;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.nexstreaming.nexplayerengine.NexCaptionRenderer;
import com.nexstreaming.nexplayerengine.NexCaptionRendererForTimedText;
import com.nexstreaming.nexplayerengine.NexCaptionRendererForWebVTT;
import com.nexstreaming.nexplayerengine.NexClosedCaption;

import java.io.UnsupportedEncodingException;

public class CaptionRenderer {

    private static final String     LOG_TAG     = "CaptionRenderer";

    /**
     * Starts at -1 until the first caption is rendered. While it is -1, the switch in
     * clearCaptionString takes its default branch, so only the WebVTT renderer, if set, is
     * cleared.
     */
    private int                     m_currentCaptionType = -1;
    /**
     * Set to true on the handler thread after each 608 sample is handed to its renderer. Nothing
     * in this class sets it back to false.
     */
    public boolean                  mNoti608Channel;

    /**
     * Each of these flags turns true on the first sample of its format. No code here clears them,
     * including reset.
     */
    public boolean                  isUse3GPPTT     = false;
    public boolean                  isUseTTML       = false;
    public boolean                  isUseWebVTT     = false;

    /**
     * Static, so every instance shares one Handler bound to the looper of the thread that first
     * initializes this class. All renderer and TextView updates posted below run on that thread,
     * in posting order.
     */
    private static final Handler    mHandler        = new Handler();

    public int                                  mCEA608CaptionChannel = 1;
    /**
     * Time array taken from the last TTML sample that carried text. It is compared against later
     * text-less samples to decide whether to blank the view.
     */
    private int[]                               mLastTimeData;
    private IListener                           mListener = null;

    /**
     * Written only by setCaptionSettings; applyCaptionSettings can also be called directly with
     * other settings without updating it.
     */
    CaptionSettings                             mUserCaptionSettings = null;
    public NexCaptionRendererForTimedText       mCaptionRendererFor3GPP = null;
    public NexCaptionRenderer                   mCEA608Renderer = null;
    public NexCaptionRendererForWebVTT          mCaptionRendererForWebVTT = null;

    /**
     * Both overloads reduce to initRenderView, so mCEA608Renderer must already be assigned when
     * either is called.
     */
    public void createRenderView(Activity activity){
        initRenderView();
    }

    public void createRenderView(View parentView){
        initRenderView();
    }

    public void initRenderView(){
        // Dereferences the 608 renderer without a check; calling this before the field is set, or
        // after reset, throws NullPointerException.
        mCEA608Renderer.setM_border_X(10);
        mCEA608Renderer.setM_border_Y(10);
    }

    /**
     * Stores the reference and applies it at once, so getCaptionSettings hands back the same
     * object that was last applied here.
     */
    public void setCaptionSettings(CaptionSettings settings) {
        mUserCaptionSettings = settings;
        applyCaptionSettings(mUserCaptionSettings);
    }

    public CaptionSettings getCaptionSettings() {
        return mUserCaptionSettings;
    }

    /**
     * Only four codes are styled. Because 37 reaches the renderer that also draws 32 and 5, and 20
     * reaches the one that also draws 21, every renderer object still gets the settings. Code 17
     * changes nothing. Each pass dereferences the 3GPP, WebVTT and 608 renderers, so all three
     * must be non-null.
     */
    public void applyCaptionSettings(CaptionSettings settings) {

        setCaptionSettingsForType(20, settings);
        setCaptionSettingsForType(17, settings);
        setCaptionSettingsForType(37, settings);
        setCaptionSettingsForType(48, settings);

    }

    /**
     * Each property setter below picks its renderer from captionType, so one call styles only the
     * renderer for that code.
     */
    private void setCaptionSettingsForType(int captionType, CaptionSettings settings) {
        changeFontColorOrOpacity(captionType, settings);
        changeFontSize(captionType, settings);
        changeFontColorOpacity(captionType, settings);
        this.changeFontEdgeStyle(captionType, settings);
        this.changeBackGroundColorOrOpacity(captionType, settings);
        this.changeWindowColorOrOpacity(captionType, settings);
        // Runs for every captionType, so one applyCaptionSettings sets the WebVTT bold default
        // font four times.
        if (mCaptionRendererForWebVTT != null)
        {
            mCaptionRendererForWebVTT.setFonts(null, Typeface.DEFAULT_BOLD,null, null);
        }
    }

    /**
     * Dispatches one sample by its text type. Renderer-backed formats are drawn inside posted
     * runnables, while the listener callbacks below run synchronously on the caller's thread.
     */
    public void renderClosedCaption(
            final TextView      subtitleView,
            final NexClosedCaption     data3GPPTT,
            final int           captionMode,
            final String        charsetName,
            final int           outputPosition)
    {
        boolean mIgnoreCea608Rendering = false;
        int type = data3GPPTT.getTextType();
        // Per the log below, mode 1 means 708 is preferred, so 608 samples are dropped. For
        // example, captionMode 1 with type 21 is only logged, while captionMode 0 with type 21 is
        // drawn.
        if((captionMode == 1) && (type == 20 || type == 21)){  // CEA608
            mIgnoreCea608Rendering = true;
        }

        if(!mIgnoreCea608Rendering){
            // Recorded before the switch, even for types handled by the default branch, so
            // clearCaptionString acts on the most recently accepted sample.
            m_currentCaptionType = type;
            Log.d(LOG_TAG, " renderClosedCaption is called..  " + m_currentCaptionType);

            switch(m_currentCaptionType){
                case 20: // CEA608
                case 21:
                    // The runnable reads data3GPPTT when it runs on the handler thread, not at
                    // posting time, so the sample must stay usable until then.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(LOG_TAG, " mCaptionMode "+ captionMode);
                            mCEA608Renderer.SetData(data3GPPTT);
                            mCEA608Renderer.invalidate();
                            mNoti608Channel = true;
                        }
                    });
                    break;

                // Type 17 is accepted and recorded, but nothing is drawn and there is no TextView
                // fallback.
                case 17:
                    break;

                case 32: // 3GPP timed text
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCaptionRendererFor3GPP.setData(data3GPPTT);
                            mCaptionRendererFor3GPP.invalidate();
                        }
                    });
                    if(isUse3GPPTT == false){
                        isUse3GPPTT = true;
                    }
                    // Coordinates are read on the caller's thread and passed to the listener
                    // immediately, possibly before the posted draw has run.
                    int[] temp = data3GPPTT.getTextboxCoordinatesFor3GPPTT();

                    if(mListener != null){
                        mListener.onVideoOutputPositionChange(outputPosition, temp);
                    }
                    break;

                case 37: // TTML
                case 5:
                    if(isUseTTML == false) {
                        isUseTTML = true;
                    }
                    // The TTML path queries the 3GPP renderer, so that renderer must be set even
                    // for TTML-only content. A ratio of exactly -1.0f makes the listener receive
                    // null instead of textbox coordinates.
                    float scaleRatio = mCaptionRendererFor3GPP.getScaleRatio();
                    if(scaleRatio == -1.0f){
                        if(mListener != null){
                            mListener.onVideoOutputPositionChange(outputPosition, null);
                        }
                    }

                    String strCaption = null;

                    if(data3GPPTT != null){
                        try {
                            // Decoded on the caller's thread. UTF-8 is a standard charset, so the
                            // catch below is not reached in practice. Null data leaves strCaption
                            // null, which the runnable treats as a sample with no text.
                            byte[] data = data3GPPTT.getTextDataforTTML();
                            if(data !=null) {
                                strCaption = new String(data, 0, data.length, "UTF-8");
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    final String subtitleText = strCaption;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Read inside the runnable, so the time data comes from the sample as
                            // it is when the handler runs.
                            int compareTime[] = data3GPPTT.getTTMLTimeData2Array();

                            if(subtitleText == null){
                                // check default clear
                                if(mLastTimeData == null) {
                                } else if (compareTime == null) {
                                } else {
                                    // A text-less sample blanks the view only when the stored
                                    // cue's element 1 is at or before the new sample's element 2.
                                    // For example, stored {0, 5000, …} against new {…, …, 5000}
                                    // clears, because 5000 <= 5000; against new {…, …, 4000} the
                                    // old text stays.
                                    if(mLastTimeData[1] <= compareTime[2]) {
                                        subtitleView.setText("");
                                    }
                                }
                            } else {
                                mLastTimeData = compareTime;
                                // Markup is parsed and then flattened to plain text, so
                                // "<b>Hi</b>" is shown as "Hi" without bold styling.
                                subtitleView.setText(Html.fromHtml(subtitleText).toString());
                            }
                        }
                    });
                break;

                case 48: // WebVTT
                    Log.d(LOG_TAG,"call webvtt textrenderrender");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(LOG_TAG,"call webvtt sub");
                            mCaptionRendererForWebVTT.setData(data3GPPTT);
                            mCaptionRendererForWebVTT.invalidate();
                        }
                    });
                    if(isUseWebVTT == false){
                        isUseWebVTT = true;
                    }
                    break;
                default:
                    // Any type not listed above falls back to plain text in subtitleView, decoded
                    // with the caller's charset.
                    renderSubtitle(data3GPPTT,subtitleView, charsetName);
                    break;
            }
        } else {
            Log.v(LOG_TAG, " Ignoring 608 caption data due to preference set to 708, captionMode:" +
                    captionMode + ", captionType:" + type);
        }
    }

    /**
     * Decodes a sample's raw bytes with charsetName and posts the result to the TextView on the
     * handler thread.
     */
    private void renderSubtitle(NexClosedCaption data, final TextView subtitleView, final String charsetName)
    {
        String text = null;

        // A sample with no bytes posts an empty string, which blanks the view.
        if(data.getTextData() == null){
            text = "";
        }else{

            try {

                // Both branches decode identically with charsetName, so the encoding type only
                // changes what is logged.
                if(data.getEncodingType() == 0) {
                    text = new String(data.getTextData(), 0, data.getTextData().length, charsetName);
                    Log.d(LOG_TAG, "SMI : encoding :" + data.getEncodingType() + "cap:" + text);
                } else {
                    text = new String(data.getTextData(),0, data.getTextData().length, charsetName);
                    Log.d(LOG_TAG, "SMI : encoding :" + data.getEncodingType() + "cap:" + text);
                }

            } catch (UnsupportedEncodingException e1) {
                // On an unknown charset name the text stays null, and that null is still posted to
                // the view.
                Log.d(LOG_TAG, "SMI : UnsupportedEncodingException");
                e1.printStackTrace();
            }
        }
        final String subtitleText = text;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                subtitleView.setText(subtitleText);
            }
        });
    }

    /**
     * Only drops the renderer references. The flags, m_currentCaptionType, mLastTimeData and the
     * stored settings are kept, so any later styling, 608 rendering or type-specific clear hits a
     * null renderer until new ones are assigned.
     */
    void reset(){
        if(mCaptionRendererFor3GPP != null) {
            mCaptionRendererFor3GPP = null;
        }

        if(mCaptionRendererForWebVTT != null){
            mCaptionRendererForWebVTT = null;
        }

        if(mCEA608Renderer != null){
            mCEA608Renderer = null;
        }

        if(mCaptionRendererFor3GPP != null){
            mCaptionRendererFor3GPP = null;
        }
    }

    /**
     * Blanks whatever the last accepted sample drew, choosing the renderer from
     * m_currentCaptionType. The TextView fallback paths are not cleared here.
     */
    public void clearCaptionString(){
        Log.d(LOG_TAG," clear Caption string : " + m_currentCaptionType);

        // The WebVTT renderer is cleared whenever it exists, whatever the current type. For type
        // 48 the switch below clears it a second time.
        if(mCaptionRendererForWebVTT != null){
            mCaptionRendererForWebVTT.clear();
            mCaptionRendererForWebVTT.invalidate();
        }

        switch(m_currentCaptionType){
            case 48:
                mCaptionRendererForWebVTT.clear();
                mCaptionRendererForWebVTT.invalidate();
                break;
            case 32:
            case 37:
            case 5:
                mCaptionRendererFor3GPP.clear();
                mCaptionRendererFor3GPP.invalidate();
                break;
            case 17:
                break;
            case 20:
            case 21:
                Log.d(LOG_TAG, "mCEA608Renderer.makeBlankData()");
                // For 608, the renderer is given blank data instead of a clear call.
                mCEA608Renderer.makeBlankData();
                mCEA608Renderer.invalidate();
                break;
            default:
                break;
        }
    }

    /**
     * Values outside 0–4 match no case, so the previously applied edge effect stays in place.
     */
    void changeFontEdgeStyle(int captionType, CaptionSettings settings) {

        Log.d(LOG_TAG, " changeFontStyle () is called.. ");

        switch (settings.mNCaptionFontStyle) {
            case 0: //none
                resetFontStyle(captionType);
                break;
            case 1 : //DropShadows
                setDropShadowStyle(captionType, settings);
                break;
            case 2 : //Raised
                setRaisedStyle(captionType, settings);
                break;
            case 3 : //Depressed
                setDepressedStyle(captionType, settings);
                break;
            case 4 : //Uniform
                setUniformStyle(captionType, settings);
                break;
        }
    }

    /**
     * Sets the same foreground color and opacity as changeFontColorOrOpacity, using the same
     * type-to-renderer mapping.
     */
    void changeFontColorOpacity(int captionType, CaptionSettings settings)
    {
        Log.d(LOG_TAG, " changeFontColorOpacity () is called..  mode : " + captionType+" color : "+settings.mFontColor);

        switch(captionType) {
            case 37:
            case 32:
                mCaptionRendererFor3GPP.setFGCaptionColor(settings.mFontColor, settings.mCaptionTextOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setFGCaptionColor(settings.mFontColor, settings.mCaptionTextOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setFGCaptionColor(settings.mFontColor, settings.mCaptionTextOpacity);
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.setFGCaptionColor(settings.mFontColor, settings.mCaptionTextOpacity);
                break;

            default:
                break;
        }
    }

    /**
     * Every edge style draws with the shadow color and opacity fields, not the font color.
     */
    void setDropShadowStyle(int captionType, CaptionSettings settings) {
        switch(captionType) {
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setShadowWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setShadowWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setShadowWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.setShadowWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            default:
                break;
        }
    }

    /**
     * Raised uses the same shadow color and opacity. The WebVTT renderer names its method
     * setRaisedWithColor, while the others use setRaiseWithColor.
     */
    void setRaisedStyle(int captionType, CaptionSettings settings) {
        switch(captionType) {
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setRaiseWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setRaisedWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setRaiseWithColor(true,settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.setRaiseWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            default:
                break;
        }
    }

    /**
     * Stroke width is 1.0 for 3GPP and 608 and 1.5 for WebVTT. The 608 call takes no opacity, so
     * mFontShadowOpacity has no effect on 608 outlines.
     */
    void setUniformStyle(int captionType, CaptionSettings settings) {
        switch(captionType) {
            case 37:
            case 32:
                mCaptionRendererFor3GPP.setCaptionStroke(settings.mFontShadowColor, settings.mFontShadowOpacity, 1.0f);
                break;
            case 48:
                mCaptionRendererForWebVTT.setCaptionStroke(settings.mFontShadowColor, settings.mFontShadowOpacity, 1.5f);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setCaptionStroke(settings.mFontShadowColor, 1.0f);
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.setCaptionStroke(settings.mFontShadowColor, settings.mFontShadowOpacity, 1.0f);
                break;
            default:
                break;
        }
    }

    /**
     * Depressed mirrors the raised style, passing true plus the shadow color and opacity for the
     * matching renderer.
     */
    void setDepressedStyle(int captionType, CaptionSettings settings) {
        switch(captionType) {
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setDepressedWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setDepressedWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setDepressedWithColor(true,settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.setDepressedWithColor(true, settings.mFontShadowColor, settings.mFontShadowOpacity);
                break;
            default:
                break;
        }
    }

    /**
     * Style 0 removes whatever edge effect a previous style set on the matching renderer.
     */
    void resetFontStyle(int captionType) {
        switch(captionType) {
            case 32:
            case 37:
                mCaptionRendererFor3GPP.resetEdgeEffect();
                break;
            case 48:
                mCaptionRendererForWebVTT.resetEdgeEffect();
                break;
            case 20:
            case 21:
                mCEA608Renderer.resetEdgeEffect();
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.resetEdgeEffect();
                break;
            default:
                break;
        }
    }

    /**
     * Called first in setCaptionSettingsForType; 37 and 5 both reach the 3GPP renderer, so either
     * code applies the color there.
     */
    void changeFontColorOrOpacity(int captionType, CaptionSettings settings) {
        switch(captionType) {
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setFGCaptionColor(settings.mFontColor, settings.mCaptionTextOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setFGCaptionColor(settings.mFontColor, settings.mCaptionTextOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setFGCaptionColor(settings.mFontColor, settings.mCaptionTextOpacity);
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.setFGCaptionColor(settings.mFontColor, settings.mCaptionTextOpacity);
                break;
            default:
                break;
        }
    }

    /**
     * The same integer size goes to each renderer. WebVTT receives it through setTextSize and 608
     * through changeTextSize, and no scaling is applied here.
     */
    void changeFontSize(int captionType, CaptionSettings settings) {
        switch(captionType) {
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setFontSize(settings.mNCaptionFontSize);
                break;
            case 48:
                mCaptionRendererForWebVTT.setTextSize(settings.mNCaptionFontSize);
                break;
            case 20:
            case 21:
                int finalSize = settings.mNCaptionFontSize;
                Log.d(LOG_TAG," finalSize : " +finalSize);
                mCEA608Renderer.changeTextSize(finalSize);
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.setFontSize(settings.mNCaptionFontSize);
                break;
            default:
                break;
        }
    }

    /**
     * The window is styled separately from the per-text background set in
     * changeBackGroundColorOrOpacity. The 608 renderer uses setWindowColor, the others
     * setCaptionWindowColor.
     */
    void changeWindowColorOrOpacity(int captionType, CaptionSettings settings) {
        switch (captionType) {
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setCaptionWindowColor(settings.mWindowColor, settings.mWindowOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setCaptionWindowColor(settings.mWindowColor, settings.mWindowOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setWindowColor(settings.mWindowColor, settings.mWindowOpacity);
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.setCaptionWindowColor(settings.mWindowColor, settings.mWindowOpacity);
                break;
            default:
                break;
        }
    }

    void changeBackGroundColorOrOpacity(int captionType, CaptionSettings settings) {
        // For example, opacity 75 with background style 3 passes 75, while the same opacity with
        // style 8 passes 0. The color is sent either way.
        int bgOpacity = settings.mCaptionBackGroundOpacity;
        // background style 8 makes the background fully transparent
        if (settings.mNCaptionBackGround == 8) {
            bgOpacity = 0;
        }
        switch (captionType) {
            case 32:
            case 37:
                mCaptionRendererFor3GPP.setBGCaptionColor(settings.mBackGroundColor, bgOpacity);
                break;
            case 48:
                mCaptionRendererForWebVTT.setBGCaptionColor(settings.mBackGroundColor, bgOpacity);
                break;
            case 20:
            case 21:
                mCEA608Renderer.setBGCaptionColor(settings.mBackGroundColor, bgOpacity);
                break;
            case 17:
                break;
            case 5:
                mCaptionRendererFor3GPP.setBGCaptionColor(settings.mBackGroundColor, bgOpacity);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards straight to the 608 renderer with no null check, so it must be called only while
     * that renderer is assigned.
     */
    public void setCEA608RenderMode(int mode){
        mCEA608Renderer.setMode(mode);
    }

    /**
     * Called synchronously from renderClosedCaption. ttmlData is the 3GPP textbox coordinate array
     * for type 32, and null for TTML when the 3GPP renderer reports a scale ratio of -1.
     */
    public interface IListener {
        public void onVideoOutputPositionChange(int contentResizeMode, int[] ttmlData);
    }

    /**
     * Replaces any earlier listener. Passing null turns off the position callbacks, because each
     * call site checks for null first.
     */
    public void setListener(IListener listener){
        mListener = listener;
    }
}
