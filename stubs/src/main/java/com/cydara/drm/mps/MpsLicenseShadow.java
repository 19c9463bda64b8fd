package com.cydara.drm.mps;

/**
 * Stand-in for the MPS DRM client (see MpsContext): what a granted licence allows. No licence is
 * ever granted here.
 */
public class MpsLicenseShadow {
    /** The preview's length in ms, or null for a full licence. */
    public Long previewDuration() {
        return null;
    }
}
