/*
 * Part of the stand-in for Google Ad Manager's ad server (see README.md): a native custom template
 * ad as ShadowAdLoader received it. Its impression is reported to the ad's impression URL; a click
 * goes to the custom click listener that the code gave, or else opens the ad's click-through URL.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInTemplateAd implements NativeCustomTemplateAd {
    final Map<String, CharSequence> texts = new LinkedHashMap<>();
    final Map<String, NativeAd.Image> images = new LinkedHashMap<>();
    private final Context context;
    private final String templateId;
    private final String clickUrl;
    private final String impressionUrl;
    private final OnCustomClickListener clickListener;

    StandInTemplateAd(Context context, String templateId, String clickUrl, String impressionUrl, OnCustomClickListener clickListener) {
        this.context = context;
        this.templateId = templateId;
        this.clickUrl = clickUrl;
        this.impressionUrl = impressionUrl;
        this.clickListener = clickListener;
    }

    static class StandInImage extends NativeAd.Image {
        private final Drawable drawable;
        private final Uri uri;

        StandInImage(Drawable drawable, Uri uri) {
            this.drawable = drawable;
            this.uri = uri;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public Uri getUri() {
            return uri;
        }

        @Override
        public double getScale() {
            // This stub always gives 1. The Ads SDK reports the scale the image was served with.
            return 1;
        }
    }

    @Override
    public CharSequence getText(String name) {
        return texts.get(name);
    }

    @Override
    public NativeAd.Image getImage(String name) {
        return images.get(name);
    }

    @Override
    public List<String> getAvailableAssetNames() {
        List<String> names = new ArrayList<>(texts.keySet());
        names.addAll(images.keySet());
        return names;
    }

    @Override
    public String getCustomTemplateId() {
        return templateId;
    }

    @Override
    public void performClick(String assetName) {
        if (clickListener != null) {
            clickListener.onCustomClick(this, assetName);
        } else if (clickUrl != null) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    @Override
    public void recordImpression() {
        if (impressionUrl == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ShadowAdLoader.readBytes(new URL(impressionUrl).openStream());
                } catch (java.io.IOException e) {
                    // An impression that cannot be reported is lost, as with the real SDK offline.
                }
            }
        }).start();
    }

    @Override
    public VideoController getVideoController() {
        return null;
    }

    @Override
    public MediaView getVideoMediaView() {
        return null;
    }

    @Override
    public DisplayOpenMeasurement getDisplayOpenMeasurement() {
        return null;
    }

    /**
     * This stub releases nothing. The Ads SDK frees the ad's resources here.
     */
    @Override
    public void destroy() {
    }
}
