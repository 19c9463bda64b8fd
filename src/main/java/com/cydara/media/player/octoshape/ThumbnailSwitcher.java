/*
 * Shows a thumbnail in an ImageSwitcher, downloading each image off the UI thread and sliding it
 * in from the side that matches whether its slider position is before or after the previous one. A
 * small state machine (WAITING, LOADING, QUEUED) in setThumb keeps one download running with at
 * most one newer URL waiting. The end of each slide-in animation moves that machine on, either
 * starting the waiting download or going back to WAITING. onPostExecute chooses the slide
 * direction and records the position. emptyThumb blanks the view without animating it.
 */
package com.cydara.media.player.octoshape;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;

import com.cydara.mediaplayer.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

class ThumbnailSwitcher {

    static final String LOGTAG = "ThumbnailSwitcher";

    private final Activity activity;
    private final ImageSwitcher switcher;
    private final BitmapDrawable emptyImage;

    /**
     * WAITING means no load is running; LOADING means a download or its slide-in is under way;
     * QUEUED means one is under way and nextUrl holds a newer URL to load when its animation ends.
     */
    private UrlState state = UrlState.WAITING;
    private String nextUrl = null;
    /**
     * Set by the download thread as it starts and cleared if it fails, so setThumb can request a
     * failed URL again but skips a URL that loaded.
     */
    private String currentUrl = null;
    private Animation slide_in_left, slide_out_left, slide_in_right, slide_out_right;
    /**
     * Starts at -1, so a first image with any non-negative position slides in from the right.
     */
    private long octoLastSliderPosSeen = -1;
    private long octoNextPos = -1;

    public ThumbnailSwitcher(Activity activity, ImageSwitcher switcher) {

        this.switcher = switcher;
        this.activity = activity;

        switcher.setAnimateFirstView(false);

        slide_in_left = AnimationUtils.loadAnimation(this.activity,
                R.anim.slide_in_left);
        slide_in_right = AnimationUtils.loadAnimation(this.activity,
                R.anim.slide_in_right);
        slide_out_left = AnimationUtils.loadAnimation(this.activity,
                R.anim.slide_out_left);
        slide_out_right = AnimationUtils.loadAnimation(this.activity,
                R.anim.slide_out_right);

        // Only the incoming animations carry the listener, so the state advances once per image,
        // after it has finished sliding in.
        slide_in_left.setAnimationListener(slideListener);
        slide_in_right.setAnimationListener(slideListener);

        // A two-by-two RGB_565 bitmap built from these four pixel values; it is used as the blank
        // image and as the result of a failed download.
        int[] imgdata = {0x00000000, 0, 0, 0x00000000};
        emptyImage = new BitmapDrawable(Bitmap.createBitmap(imgdata, 2, 2,
                Bitmap.Config.RGB_565));

        emptyThumb();
    }

    private void loadNextUrl() {
        Log.d(LOGTAG, "Loading next URL " + nextUrl);
        state = UrlState.LOADING;
        new ThumbnailDownloader().execute(nextUrl);
    }

    /**
     * A URL equal to the one being shown or loaded is not reloaded and drops any queued URL; otherwise the newest request while
     * busy replaces any queued one, so only the latest URL is loaded next.
     */
    public void setThumb(long octoNextPos, String nextUrl) {
        if (this.currentUrl != null && this.currentUrl.equals(nextUrl)) {
            Log.d(LOGTAG, "No use reloading from same url " + nextUrl);
            // The URL already shown or loading arrived while another URL was queued: it replaces
            // the queued URL and the state drops back to LOADING, so nothing more is fetched when
            // the running animation ends.
            if (state == UrlState.QUEUED) {
                state = UrlState.LOADING;
                this.nextUrl = nextUrl;
                this.octoNextPos = octoNextPos;
            }
            return;
        }
        switch(state) {
        case LOADING:
            // Falls through to the QUEUED case, which stores the URL; each later call overwrites
            // it. Example: while A loads, B and then C arrive, and only C is loaded after A.
            state = UrlState.QUEUED;
        case QUEUED:
            Log.d(LOGTAG, "Queueing image url " + nextUrl);
            this.nextUrl = nextUrl;
            this.octoNextPos = octoNextPos;
            break;
        case WAITING:
            Log.d(LOGTAG, "Want to load image from " + nextUrl);
            this.nextUrl = nextUrl;
            this.octoNextPos = octoNextPos;
            loadNextUrl();
            break;
        }
    }

    public void emptyThumb() {
        // Clearing the animations first shows the blank image at once, and no slide-in listener
        // fires, so the load state is left as it was.
        switcher.setInAnimation(null);
        switcher.setOutAnimation(null);
        switcher.setImageDrawable(emptyImage);
    }

    private class ThumbnailDownloader extends AsyncTask<String, Void, BitmapDrawable> {

        @Override
        protected BitmapDrawable doInBackground(String... url) {
            try {
                String url0 = url[0];
                currentUrl = url0;
                java.net.URL imgUrl = new URL(url0);
                URLConnection connection = imgUrl.openConnection();
                connection.connect();
                BufferedInputStream is = new BufferedInputStream(
                        connection.getInputStream());
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                is.close();
                return new BitmapDrawable(
                        ThumbnailSwitcher.this.activity.getResources(),
                        bitmap);
            } catch (IOException e) {
                currentUrl = null;
                Log.w(LOGTAG, "Failed to load image from "+url[0]+" " +
                        e.getMessage());
                // The blank image still reaches onPostExecute, so the slide-in runs and its
                // listener moves the state on, just as it does after a success.
                return emptyImage;
            }
        }

        @Override
        public void onPostExecute(BitmapDrawable image) {
            // Example: last position 10 and next 7 slides in from the left and out to the right; a
            // next position of 12, or an equal 10, slides the other way.
            if (octoNextPos < octoLastSliderPosSeen) {
                switcher.setInAnimation(slide_in_left);
                switcher.setOutAnimation(slide_out_right);
            } else {
                switcher.setInAnimation(slide_in_right);
                switcher.setOutAnimation(slide_out_left);
            }
            octoLastSliderPosSeen = octoNextPos;
            switcher.setImageDrawable(image);
        }
    }

    private Animation.AnimationListener slideListener =
        new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {

                ThumbnailSwitcher.this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch(state) {
                        case LOADING:
                            nextUrl = null;
                            state = UrlState.WAITING;
                            break;

                        case QUEUED:
                            loadNextUrl();
                            state = UrlState.LOADING;
                            break;

                        case WAITING:
                            Log.e(LOGTAG, "Finished loading in state WAITING");
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        };

    public void setVisibility(int visible) {
        switcher.setVisibility(visible);
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        return switcher.getLayoutParams();
    }

    public void setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        switcher.setLayoutParams(layoutParams);
    }

    public int getHeight() {
        return switcher.getHeight();
    }

}
