/*
 * Starts a Glide request tied to the view, with an optional circle crop; a newer call for the same
 * view replaces the earlier request.
 */
package com.seltevex.bbc.bigbigchannel.Service.main;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads a picture from its address into an image view, cropped to a circle when asked. */
public class CircleImageLoader {

    public static void loadImage(String url, ImageView view, boolean circle) {
        if (circle) {
            Glide.with(view).load(url).circleCrop().into(view);
        } else {
            Glide.with(view).load(url).into(view);
        }
    }
}
