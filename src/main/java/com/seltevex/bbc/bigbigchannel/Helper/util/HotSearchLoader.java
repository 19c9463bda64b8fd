/*
 * Keeps fetched pictures in a map keyed by url. A cached url is shown at once. Otherwise the
 * placeholder icon is shown and, unless loading is paused, a background task fetches the picture
 * and stores it if the fetch succeeds.
 */
package com.seltevex.bbc.bigbigchannel.Helper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.seltevex.bbc.bigbigchannel.Common.ImageLoadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the hot search's pictures at the list's size, showing the icon until each comes. While the
 * screen is away (active) or the list is flung (loading), no new picture is fetched.
 */
public class HotSearchLoader {

    private final int size;
    private final Map<String, Bitmap> pictures = new HashMap<>();
    private int icon;
    private boolean active, loading;

    public HotSearchLoader(Context context, int size) {
        this.size = size;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void loadImage(String url, final ImageView view) {
        view.setMaxWidth(size);
        view.setMaxHeight(size);
        if (pictures.containsKey(url)) {
            view.setImageBitmap(pictures.get(url));
            return;
        }
        view.setImageResource(icon);
        // A null url keeps the icon. While loading is paused the placeholder stays, until a later
        // call made after unpausing fetches the picture.
        if (active || loading || url == null) {
            return;
        }
        final String key = url;
        new ImageLoadTask(view) {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Only successful loads are cached, so a failed url is tried again on its next
                // call. Two calls for one url before its picture arrives each start a fetch.
                if (bitmap != null) {
                    pictures.put(key, bitmap);
                }
            }
        }.execute(url);
    }

    /** Forgets the pictures, to be fetched again. */
    public void refresh() {
        pictures.clear();
    }

    public void release() {
        pictures.clear();
    }
}
