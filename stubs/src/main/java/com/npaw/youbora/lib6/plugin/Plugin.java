/*
 * Holds one content and one ads adapter; setting either detaches the old one first (content gets
 * fireStop, ads unregisterListeners) and links the new one back to this plugin.
 */
package com.npaw.youbora.lib6.plugin;

import android.app.Activity;
import android.content.Context;

import com.npaw.youbora.lib6.adapter.AdAdapter;
import com.npaw.youbora.lib6.adapter.PlayerAdapter;

/**
 * Stand-in for NPAW's Youbora library, an analytics service that no registry serves: it holds
 * the content and ad adapters, whose events go to Youbora's log instead of NPAW's servers.
 */
public class Plugin {
    private final Options options;
    private PlayerAdapter<?> adapter;
    private AdAdapter<?> adsAdapter;

    public Plugin(Options options, Context context) {
        this.options = options;
    }

    public void setActivity(Activity activity) {
    }

    public PlayerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(PlayerAdapter<?> adapter) {
        removeAdapter();
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setPlugin(this);
        }
    }

    public void removeAdapter() {
        if (adapter != null) {
            adapter.fireStop();
            adapter.setPlugin(null);
            adapter = null;
        }
    }

    public AdAdapter getAdsAdapter() {
        return adsAdapter;
    }

    public void setAdsAdapter(AdAdapter<?> adsAdapter) {
        removeAdsAdapter();
        this.adsAdapter = adsAdapter;
        if (adsAdapter != null) {
            adsAdapter.setPlugin(this);
        }
    }

    public void removeAdsAdapter() {
        if (adsAdapter != null) {
            adsAdapter.unregisterListeners();
            adsAdapter.setPlugin(null);
            adsAdapter = null;
        }
    }

    public Boolean getIsLive() {
        return options.getContentIsLive();
    }

    public void fireFatalError(String code, String message, String metadata, Exception exception) {
        if (adapter != null) {
            adapter.fireFatalError(code, message, metadata, exception);
        }
    }
}
