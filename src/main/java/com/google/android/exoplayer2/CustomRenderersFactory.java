/*
 * Adds nothing to DefaultRenderersFactory; it only passes the context to the parent constructor.
 */
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * The player's renderers: ExoPlayer's default ones.
 */
public class CustomRenderersFactory extends DefaultRenderersFactory {
    public CustomRenderersFactory(Context context) {
        super(context);
    }
}
