package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import okhttp3.Call;

/**
 * Stand-in for ExoPlayer's extension-okhttp, which is not served: the older factory form, which
 * makes OkHttpDataSources (see there).
 */
public final class OkHttpDataSourceFactory extends HttpDataSource.BaseFactory {
    private final OkHttpDataSource.Factory factory;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        this(callFactory, userAgent, null);
    }

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent, TransferListener listener) {
        factory = new OkHttpDataSource.Factory(callFactory).setTransferListener(listener);
        factory.getDefaultRequestProperties().set("User-Agent", userAgent);
    }

    @Override
    protected HttpDataSource createDataSourceInternal(HttpDataSource.RequestProperties defaultRequestProperties) {
        OkHttpDataSource.Factory withDefaults = factory;
        // Each call merges the base factory's defaults into the one shared set, so a default that
        // is later cleared stays set. ExoPlayer's factory hands the given set to each new source.
        withDefaults.getDefaultRequestProperties().set(defaultRequestProperties.getSnapshot());
        return withDefaults.createDataSource();
    }
}
