package com.cydara.drm.mps;

/**
 * Stand-in for the MPS DRM client (see MpsContext): what a licence is asked for.
 */
public enum MpsVideoUsage {
    Playback
}
