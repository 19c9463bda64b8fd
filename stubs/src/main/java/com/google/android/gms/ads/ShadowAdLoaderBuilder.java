/*
 * Part of the stand-in for Google Ad Manager's ad server (see README.md): a Robolectric shadow.
 * The builder keeps the ad unit and the listeners that the code gives, for ShadowAdLoader.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeCustomTemplateAd;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(value = AdLoader.Builder.class, isInAndroidSdk = false)
public class ShadowAdLoaderBuilder {
    @RealObject AdLoader.Builder realBuilder;
    Context context;
    String adUnitId;
    AdListener adListener;
    final Map<String, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener> templates = new LinkedHashMap<>();
    final Map<String, NativeCustomTemplateAd.OnCustomClickListener> clickListeners = new LinkedHashMap<>();

    @Implementation
    protected void __constructor__(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Implementation
    protected AdLoader.Builder withAdListener(AdListener listener) {
        adListener = listener;
        return realBuilder;
    }

    @Implementation
    protected AdLoader.Builder forCustomTemplateAd(String templateId,
            NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener listener,
            NativeCustomTemplateAd.OnCustomClickListener clickListener) {
        templates.put(templateId, listener);
        clickListeners.put(templateId, clickListener);
        return realBuilder;
    }

    @Implementation
    protected AdLoader build() throws ClassNotFoundException {
        // The SDK's build hands the loader a delegate made from the builder's settings; this one
        // passes null for that argument and links the shadow loader back to this builder instead.
        AdLoader loader = ReflectionHelpers.callConstructor(AdLoader.class, ClassParameter.from(Context.class, context),
                ClassParameter.from(Class.forName("com.google.android.gms.internal.ads.zzvp"), null));
        ((ShadowAdLoader) Shadow.extract(loader)).builder = this;
        return loader;
    }
}
