package com.cydara.drm.mps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nexstreaming.nexplayerengine.INexDRMLicenseListener;
import com.nexstreaming.nexplayerengine.NexPlayer;

/**
 * Stand-in for the MPS DRM client, a licence client that is not served. configureNex hooks the
 * client into the NexPlayer's licence requests; its licence server always refuses, so every
 * request is answered with no licence, and the adapter is told of the refusal on the main looper.
 */
public class MpsContext {
    private static final MpsContext INSTANCE = new MpsContext();

    public static MpsContext getInstance() {
        return INSTANCE;
    }

    public NexConfiguration newNexConfiguration(Context context) {
        return new NexConfiguration();
    }

    public MpsResult configureNex(final NexConfiguration configuration) {
        if (configuration.player == null || configuration.adapter == null) {
            return new MpsResult(1);
        }
        configuration.player.setLicenseRequestListener(new INexDRMLicenseListener() {
            @Override
            public byte[] onLicenseRequest(byte[] requestBytes) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        configuration.adapter.didReceiveLicenseResponse(
                                new MpsResult(MpsResult.LICENSE_REFUSED), null);
                    }
                });
                return null;
            }
        });
        return MpsResult.OK;
    }

    public void setLicenseStore(String path) {
    }

    public void setDownloadMode(boolean downloadMode) {
    }

    public void setOfflineMode(boolean offlineMode) {
    }

    public static class NexConfiguration {
        NexPlayer player;
        MpsNexAdapter adapter;

        public NexConfiguration withClientIdentity(MpsClientIdentity identity) {
            return this;
        }

        public NexConfiguration withNexPlayer(NexPlayer player) {
            this.player = player;
            return this;
        }

        public NexConfiguration withAppKind(MpsAppKind kind) {
            return this;
        }

        public NexConfiguration useCustomDeviceId(boolean custom) {
            return this;
        }

        public NexConfiguration withNexAdapter(MpsNexAdapter adapter) {
            this.adapter = adapter;
            return this;
        }
    }
}
