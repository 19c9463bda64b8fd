package com.cydara.drm.mps;

/**
 * Stand-in for the MPS DRM client (see MpsContext): the app that asks for licences.
 */
public enum MpsAppKind {
    MyTVSuper, MyTV4_0, GOTV
}
