/*
 * Part of the stand-in for Google Ad Manager's ad server (see README.md): a Robolectric shadow of
 * PublisherAdView's load call. The banner is asked of the server that ShadowAdLoader.adServer
 * names, with GET <adServer><ad unit>?sizes=<WxH,...>&ppid=<ppid>&<targeting>; a 200 JSON answer's
 * "Image" image becomes the banner's creative and the AdListener hears onAdLoaded; any other answer
 * is no fill, and an unreachable server a network error, through onAdFailedToLoad.
 */
package com.google.android.gms.ads;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.net.URL;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(value = PublisherAdView.class, isInAndroidSdk = false)
public class ShadowPublisherAdView extends ShadowViewGroup {
    @RealObject PublisherAdView realView;

    @Implementation
    protected void loadAd(PublisherAdRequest request) {
        StringBuilder sizes = new StringBuilder();
        for (AdSize size : realView.getAdSizes()) {
            sizes.append(sizes.length() == 0 ? "" : ",").append(size.getWidth()).append('x').append(size.getHeight());
        }
        final String url = ShadowAdLoader.url(realView.getAdUnitId(), "sizes=" + sizes,
                request.getNetworkExtrasBundle(AdMobAdapter.class), request.getPublisherProvidedId());
        final Handler main = new Handler(Looper.getMainLooper());
        ShadowAdLoader.ask(url, realView.getAdListener(), new ShadowAdLoader.Answered() {
            @Override
            public void answer(JSONObject answer) throws Exception {
                final byte[] image = ShadowAdLoader.readBytes(new URL(answer.getJSONObject("images").getString("Image")).openStream());
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageView creative = new ImageView(realView.getContext());
                        creative.setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
                        realView.removeAllViews();
                        realView.addView(creative);
                        realView.getAdListener().onAdLoaded();
                    }
                });
            }
        });
    }
}
