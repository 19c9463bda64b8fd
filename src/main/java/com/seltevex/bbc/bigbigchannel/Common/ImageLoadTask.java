/*
 * The stream is opened and decoded on AsyncTask's background thread, and any exception gives null.
 * onPostExecute runs on the main thread and, for a picture that decoded, can store it in
 * ImageLoader.cache under its URL before showing it.
 */
package com.seltevex.bbc.bigbigchannel.Common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Fetches a picture in the background and shows it in the view; a picture that fails is not shown. */
public class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

    private final ImageView view;
    private final boolean useCache;
    private String url;

    public ImageLoadTask(ImageView view) {
        this(view, false);
    }

    public ImageLoadTask(ImageView view, boolean useCache) {
        this.view = view;
        this.useCache = useCache;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        // execute needs at least one URL, because urls[0] is read outside the try; any further
        // URLs are ignored.
        url = urls[0];
        try (InputStream in = new URL(url).openStream()) {
            // Returns null for data that is not an image, which onPostExecute handles like a
            // failed download.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            // Only a decoded picture is cached, keyed by the URL saved in doInBackground.
            if (useCache) {
                com.seltevex.bbc.bigbigchannel.Service.Profile.ImageLoader.cache.put(url, bitmap);
            }
            view.setImageBitmap(bitmap);
        }
    }
}
