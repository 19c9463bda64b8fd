package com.cydara.drm.mps;

/**
 * Stand-in for the MPS DRM client (see MpsContext): what the client tells the player's side.
 */
public interface MpsNexAdapter {
    void didReceiveLicenseResponse(MpsResult result, MpsLicenseShadow licenseShadow);

    void willFinishPreviewing(long durationMs);
}
