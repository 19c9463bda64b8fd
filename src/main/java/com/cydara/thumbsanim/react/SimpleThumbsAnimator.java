/*
 * Implements ThumbsAnimator with Android view animations for three effects: thumbs icons that
 * float up a container while fading, gift views that pop in and then fade, and a viewer-enter
 * banner that fades in and later out. Each effect builds its views and animations on the calling
 * thread, attaches them to a container the caller passes in, and reports start and end to the
 * ThumbsAnimatorListener, tagged with a ThumbsAnimType and the caller's id. Floating icons and
 * gift views are removed from their container once their fade ends. Pictures are read by file name
 * from the app's private files, and thumbs timings can be replaced through setAnimDurations.
 */
package com.cydara.thumbsanim.react;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.ReadableMap;

import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.Random;

public class SimpleThumbsAnimator implements ThumbsAnimator{
    /**
     * Uses the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Supplies the Context for new views, file lookups and resource animations, and runOnUiThread
     * for the removals.
     */
    private Activity mActivity;
    private ThumbsAnimatorListener callBack;

    /**
     * Thumbs timings in milliseconds. On each run, a coin flip picks either the plain value or the
     * Long variant below: lineDuration is the rise, alpAnimDuration the fade and startOffset the
     * delay before the fade.
     */
    private long lineDuration = 3500;
    private long alpAnimDuration = 1200;
    private long startOffset = 1000;

    private long lineDurationLong = 4000;
    private long alpAnimDurationLong = 1500;
    private long startOffsetLong = 1200;

    public SimpleThumbsAnimator(FragmentActivity activity, ThumbsAnimatorListener callBack){
        this.callBack = callBack;
        mActivity = activity;
    }

    /**
     * A null map keeps the current values. Otherwise all six keys are read with getInt and widened
     * to millisecond longs. Only animations built after the call pick them up, since genAnimation
     * reads the fields when it builds.
     */
    @Override
    public void setAnimDurations(ReadableMap durationMap) {

        if(null == durationMap){
            return;
        }
        lineDuration = durationMap.getInt("lineDuration");
        alpAnimDuration = durationMap.getInt("alpAnimDuration");
        startOffset = durationMap.getInt("startOffset");
        lineDurationLong = durationMap.getInt("lineDurationLong");
        alpAnimDurationLong = durationMap.getInt("alpAnimDurationLong");
        startOffsetLong = durationMap.getInt("startOffsetLong");

    }

    /**
     * Synchronized on this animator, so concurrent callers build their gift views one at a time;
     * the animation itself plays after the method returns. A null or empty sender name drops the
     * request before any view is added, so the listener gets no callbacks for that id.
     */
    @Override
    synchronized public void performScaleGiftAnimation(String sender_name, String gift_pic_name, String gift_message_str, int anim_id, ViewGroup rl_animationContainer) {

        if(sender_name == null || sender_name.isEmpty()){
            return;
        }

        GiftImageView giftView = new GiftImageView(mActivity);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        Log.d(TAG, "giftview height width = " + giftView.getHeight() + "  height = " + giftView.getWidth());
        rl_animationContainer.addView(giftView, param);

        //load pic from disk
        if(mActivity.getFileStreamPath(gift_pic_name).exists()) {
            giftView.setImageBitmap(loadImageBitmap(mActivity, gift_pic_name));
            giftView.setSender_name(sender_name);
        }

        if(gift_message_str != null && gift_message_str.length() > 0){
            giftView.setSend_gift_message(gift_message_str);
        }

        AnimationSet animationSet  = genGiftAnimationSet(anim_id, rl_animationContainer, giftView);
        giftView.setAnimation(animationSet);
        // start() resets the start time, so the set begins on the view's next draw.
        animationSet.start();
    }

    @Override
    @NonNull
    public AnimationSet genGiftAnimationSet(final int anim_id, final ViewGroup relative_thumbs_anim_scope, final GiftImageView giftImageView){
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        scaleAnimation.setFillAfter(true);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The listener's start is tied to the scale, which begins at once, and the view is
                // made visible at that moment.
                callBack.onAnimationStart(ThumbsAnimType.ScaleGift,anim_id);
                giftImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Animation alpAnim = new AlphaAnimation(1, 0);

        alpAnim.setInterpolator(new AccelerateInterpolator());
        alpAnim.setStartOffset(1000);
        alpAnim.setDuration(1000);
        alpAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removal is posted so it runs after this animation callback has returned. The end
                // callback below is sent right away, before the view is detached.
                final Handler stopHandler = new Handler();
                stopHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                relative_thumbs_anim_scope.removeView(giftImageView);
                            }
                        });
                    }
                }, 100);
                callBack.onAnimationEnd(ThumbsAnimType.ScaleGift, anim_id);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        AnimationSet anim_set = new AnimationSet(false);
        anim_set.addAnimation(scaleAnimation);
        anim_set.addAnimation(alpAnim);

        return anim_set;
    }

    /**
     * Slides the view from its place one full container width to the left in 250 ms, gathering
     * speed.
     */
    protected Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(250);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Mirror of outToLeftAnimation: starts one container width to the left and arrives in place in
     * 250 ms.
     */
    protected Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(250);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * The image is set only when its file exists; the view is added to the container either way,
     * so that its animation runs and reports its start and end.
     */
    @Override
    public void performThumbsAnimation(final String thumbs_pic_name, int thumbs_id, ViewGroup animContainer){

        ImageView imageView = new ImageView(mActivity);
        // genAnimation reaches the view only through this weak reference and skips starting if it
        // has been cleared.
        final WeakReference<ImageView> imgWeakRef = new WeakReference<ImageView>(imageView);

        //attach image to view
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(120, 120);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        imageView.setLayoutParams(lp);

        //load pic from disk
        if(mActivity.getFileStreamPath(thumbs_pic_name).exists()) {
            imageView.setImageBitmap(loadImageBitmap(mActivity, thumbs_pic_name));
        }
        animContainer.addView(imageView);

        final Random rn = new Random();

        // Ten equally likely paths. Each starts 0.85 of the container height below the resting
        // spot and ends just above it (-0.01). Cases 0–2 use fixed horizontal endpoints; cases 3–9
        // add a jitter in [-0.2, 0.2) to the end. Example: case 3 with a jitter of 0.1 drifts from
        // 0.45 to 0.4 of the container width right of center.
        switch(rn.nextInt(10)){
            case 0:
                startAnim(0.38f, 0.3f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            case 1:
                startAnim(0.36f, 0.6f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            case 2:
                startAnim(0.34f, 0.38f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            case 3:
                startAnim(0.45f, randomFloatGenerator() + 0.3f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            case 4:
                startAnim(0.36f, randomFloatGenerator() + 0.4f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            case 5:
                startAnim(0.34f, randomFloatGenerator() + 0.5f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            case 6:
                startAnim(0.45f, randomFloatGenerator() + 0.27f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            case 7:
                startAnim(0.45f, randomFloatGenerator() + 0.33f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            case 8:
                startAnim(0.42f, randomFloatGenerator() + 0.27f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            case 9:
                startAnim(0.42f, randomFloatGenerator() + 0.33f, .85f, -0.01f, imgWeakRef, thumbs_id, animContainer);
                break;
            default:
                break;
        }
    }

    /**
     * Forwards its arguments unchanged to genAnimation.
     */
    private void startAnim(float from_x, float to_x, float from_y, float to_y , WeakReference<ImageView> imgWeakRef, int thumbs_id, ViewGroup animContainer) {
        genAnimation(from_x, to_x, from_y, to_y, imgWeakRef, thumbs_id, animContainer);
    }

    /**
     * Plays a translate from (from_x, from_y) to (to_x, to_y), given as fractions of the container
     * size, together with a fade from 1 to 0 on the referenced view. Three independent coin flips
     * pick the rise, the fade length and the fade offset. With the defaults the fade ends between
     * 2200 and 2700 ms, before the 3500 or 4000 ms rise finishes, so the icon is already invisible
     * for the last part of its climb.
     */
    public void genAnimation(float from_x, final float to_x, float from_y, final float to_y, final WeakReference<ImageView> imgWeakRef, final int anim_id, final ViewGroup relative_thumbs_anim_scope){
        Log.d(TAG, "randomFloatGenerator result = " + to_x);

        Animation animation;

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, from_x,
                Animation.RELATIVE_TO_PARENT, to_x,
                Animation.RELATIVE_TO_PARENT, from_y,
                Animation.RELATIVE_TO_PARENT, to_y
        );
        animation.setDuration((randomFloatGeneratorSpeed() == 1) ? lineDuration : lineDurationLong);
        // Filling before and after keeps the first and last frames applied outside the run, so the
        // icon stays faded out at the top until it is removed instead of snapping back.
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                callBack.onAnimationStart(ThumbsAnimType.Thumbs, anim_id);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Removal and the end callback are posted together so they run after this callback
                // returns, and the listener hears of the end only once the icon is detached,
                // unlike the gift effect.
                final Handler finalHandler = new Handler();
                finalHandler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                relative_thumbs_anim_scope.removeView(imgWeakRef.get());
                                callBack.onAnimationEnd(ThumbsAnimType.Thumbs, anim_id);
                            }
                        });
                    }
                }, 100);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        Animation alpAnim = new AlphaAnimation(1, 0);
        alpAnim.setDuration((randomFloatGeneratorSpeed() == 1) ? alpAnimDuration : alpAnimDurationLong); //the speed of "alpha" goes away
        alpAnim.setStartOffset((randomFloatGeneratorSpeed() == 1) ? startOffset : startOffsetLong); //the start of the show off of "alpha"
        alpAnim.setFillBefore(true);
        alpAnim.setFillAfter(true);
        alpAnim.setFillEnabled(true);

        AnimationSet anim_set = new AnimationSet(false);
        anim_set.addAnimation(animation);
        anim_set.addAnimation(alpAnim);

        // The icon is already in the container here. If the reference was cleared, nothing starts
        // and the listener gets neither a start nor an end for this id.
        if(imgWeakRef.get() == null) return;

        imgWeakRef.get().setAnimation(anim_set);
        // startNow stamps the current time as the start, so the clock runs from now rather than
        // from the next frame.
        anim_set.startNow();
    }

    /**
     * Scales nextFloat's [0, 1) by 0.4 and shifts it by -0.2, giving [-0.2, 0.2). For example,
     * 0.25 becomes 0.1 - 0.2 = -0.1.
     */
    public float randomFloatGenerator() {
        final Random rn = new Random();
        return rn.nextFloat() * 0.4f + -0.2f;
    }

    /**
     * Returns 1 or 2 with equal odds. Callers compare the result with 1, so 1 picks the plain
     * timing and 2 the Long one.
     */
    private int randomFloatGeneratorSpeed() {
        final Random rn = new Random();
        switch(rn.nextInt(2)){
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }


    /**
     * Plays the resource-defined enter and exit animations together on the banner, with the exit
     * delayed. The listener's start and end are driven by the exit animation, not the enter one.
     * At the exit's end the banner is left at alpha 0 and GONE, and the next call makes it visible
     * again. The two glitter children get their own fade-ins, started at the same moment.
     */
    @Override
    public void performViewerEnterRoomAnim(final ViewGroup enterRoomViewerArea, final int anim_id){

        Animation enterAnim = AnimationUtils.loadAnimation(mActivity, R.anim.animation_viewer_enter_room_live_fade);
        Animation exitAnim = AnimationUtils.loadAnimation(mActivity, R.anim.animation_viewer_enter_room_live_fade_out);

        enterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Replaces any start offset set in the exit animation's resource.
        exitAnim.setStartOffset(2500);
        exitAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Restores full opacity, since the previous run ends with the banner at alpha 0.
                enterRoomViewerArea.setAlpha(1.0f);
                callBack.onAnimationStart(ThumbsAnimType.ViewerEnterRoom, anim_id);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enterRoomViewerArea.setAlpha(0.0f);
                enterRoomViewerArea.setVisibility(View.GONE);
                callBack.onAnimationEnd(ThumbsAnimType.ViewerEnterRoom, anim_id);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AnimationSet anim_set = new AnimationSet(false);
        anim_set.addAnimation(enterAnim);
        anim_set.addAnimation(exitAnim);
        enterRoomViewerArea.setAnimation(anim_set);

        Animation fadeInAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.animation_live_star_fadein);
        View glitter_icon = enterRoomViewerArea.findViewById(R.id.glitter_icon);
        glitter_icon.setAnimation(fadeInAnimation);

        Animation fadeInAnimation2 = AnimationUtils.loadAnimation(mActivity, R.anim.animation_live_star_fadein2);
        View glitter_icon_small = enterRoomViewerArea.findViewById(R.id.glitter_icon_small);
        glitter_icon_small.setAnimation(fadeInAnimation2);

        // Made visible right before starting because a previous run leaves the banner GONE.
        enterRoomViewerArea.setVisibility(View.VISIBLE);
        anim_set.startNow();
        fadeInAnimation2.startNow();
        fadeInAnimation.startNow();
    }

    /**
     * Opens the name in the app's private file directory and decodes it. Any exception is logged
     * and null is returned, and decodeStream also returns null for data it cannot decode. Callers
     * pass the result straight to setImageBitmap, so a failed load leaves the image empty.
     */
    public Bitmap loadImageBitmap(Context context, String fileNameWithExt) {
        FileInputStream fis;
        Bitmap bitmap = null;

        try {
            //read bitmap from disk
            fis = context.openFileInput(fileNameWithExt);
            bitmap = BitmapFactory.decodeStream(fis);
            fis.close();
        }
        catch (Exception e) {
            Log.d(getClass().getSimpleName(), "Load image Exception , Something went wrong!");
            e.printStackTrace();
        }

        return bitmap;
    }


}
