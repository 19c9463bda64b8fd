/*
 * Stand-in for Google Ad Manager's ad server (see README.md): a Robolectric shadow of AdLoader's
 * load calls. No ad server can be had here, so a load asks the server that `adServer` names (a
 * setting; in tests, one on this machine) with GET <adServer><ad unit>?templates=<ids>&ppid=<ppid>
 * &<targeting>. A 200 answer is JSON {"template": id, "text": {name: text}, "images": {name: url},
 * "click": url, "impression": url}: its images are fetched, and the listener given for the
 * template gets the ad on the main looper. Any other answer is no fill, and an unreachable server
 * a network error, both through the AdListener's onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AdLoader.class, isInAndroidSdk = false)
public class ShadowAdLoader {
    /** The ad server's base URL. */
    public static String adServer;

    ShadowAdLoaderBuilder builder;

    @Implementation
    protected void loadAd(AdRequest request) {
        // The AdRequest's targeting is dropped here, unlike the real loader, which sends it. With
        // no PPID the URL carries ppid=null, since Uri.encode gives null for null.
        load(null, null);
    }

    @Implementation
    protected void loadAd(PublisherAdRequest request) {
        load(request.getNetworkExtrasBundle(AdMobAdapter.class), request.getPublisherProvidedId());
    }

    private void load(Bundle targeting, String ppid) {
        final Handler main = new Handler(Looper.getMainLooper());
        String url = url(builder.adUnitId, "templates=" + String.join(",", builder.templates.keySet()), targeting, ppid);
        ask(url, builder.adListener, new Answered() {
            @Override
            public void answer(JSONObject answer) throws Exception {
                final String template = answer.getString("template");
                final StandInTemplateAd ad = new StandInTemplateAd(builder.context, template, answer.optString("click", null),
                        answer.optString("impression", null), builder.clickListeners.get(template));
                JSONObject texts = answer.optJSONObject("text");
                for (Iterator<String> names = texts == null ? null : texts.keys(); names != null && names.hasNext(); ) {
                    String name = names.next();
                    ad.texts.put(name, texts.getString(name));
                }
                JSONObject images = answer.optJSONObject("images");
                for (Iterator<String> names = images == null ? null : images.keys(); names != null && names.hasNext(); ) {
                    String name = names.next();
                    byte[] bytes = readBytes(new URL(images.getString(name)).openStream());
                    Drawable drawable = new BitmapDrawable(builder.context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
                    ad.images.put(name, new StandInTemplateAd.StandInImage(drawable, Uri.parse(images.getString(name))));
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        builder.templates.get(template).onCustomTemplateAdLoaded(ad);
                    }
                });
            }
        });
    }

    /** What is done with the ad server's 200 answer, on the thread that asked. */
    interface Answered {
        void answer(JSONObject answer) throws Exception;
    }

    /**
     * Asks the ad server on a thread of its own; any answer but 200 is no fill, and an unreachable
     * server a network error, for the listener on the main looper.
     */
    static void ask(final String url, final AdListener listener, final Answered answered) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int error;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    if (connection.getResponseCode() == 200) {
                        answered.answer(new JSONObject(read(connection.getInputStream())));
                        return;
                    }
                    error = AdRequest.ERROR_CODE_NO_FILL;
                } catch (java.io.IOException e) {
                    error = AdRequest.ERROR_CODE_NETWORK_ERROR;
                } catch (Exception e) {
                    error = AdRequest.ERROR_CODE_INTERNAL_ERROR;
                }
                final int code = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdFailedToLoad(code);
                        }
                    }
                });
            }
        }).start();
    }

    /** The request to the ad server: the ad unit, what is asked for, the PPID and the targeting. */
    static String url(String adUnitId, String asked, Bundle targeting, String ppid) {
        StringBuilder url = new StringBuilder(adServer + adUnitId + "?" + asked + "&ppid=" + Uri.encode(ppid));
        if (targeting != null) {
            for (String key : targeting.keySet()) {
                url.append('&').append(Uri.encode(key)).append('=').append(Uri.encode(String.valueOf(targeting.get(key))));
            }
        }
        return url.toString();
    }

    static byte[] readBytes(InputStream in) throws java.io.IOException {
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    static String read(InputStream in) throws java.io.IOException {
        return new String(readBytes(in), StandardCharsets.UTF_8);
    }
}
