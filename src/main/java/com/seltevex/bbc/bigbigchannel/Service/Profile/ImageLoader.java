/*
 * Shows a picture in a view, taking it from the shared static cache when allowed and otherwise
 * starting an ImageLoadTask; a null or empty address leaves the view unchanged.
 */
package com.seltevex.bbc.bigbigchannel.Service.Profile;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.seltevex.bbc.bigbigchannel.Common.ImageLoadTask;

/** Loads a picture from its address into a view; with cache, pictures loaded once are kept. */
public class ImageLoader {

    /**
     * sizeOf is not overridden, so the limit counts entries: up to 32 bitmaps, dropping the least
     * recently used.
     */
    public static final LruCache<String, Bitmap> cache = new LruCache<>(32);

    public static void load(String url, ImageView view, boolean useCache) {
        if (url == null || url.isEmpty()) {
            return;
        }
        Bitmap cached = useCache ? cache.get(url) : null;
        if (cached != null) {
            view.setImageBitmap(cached);
        } else {
            new ImageLoadTask(view, useCache).execute(url);
        }
    }

    public void loadImage(String url, ImageView view, boolean useCache) {
        load(url, view, useCache);
    }
}
