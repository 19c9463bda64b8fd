/*
 * Looks up a constant by name, ignoring case. No match, including a null name, gives null.
 */
package com.cydara.media.enums;

/**
 * The app that plays the video, as the host names it under BundleKey.STORE_FRONT; the MPS DRM
 * client is told which one it serves.
 */
public enum StoreFront {
    MYTV_SUPER,
    MYTV4_0,
    GOTV;

    /**
     * The store front of the given name (case ignored), or null for none.
     */
    public static StoreFront getStoreFront(String name) {
        for (StoreFront storeFront : values()) {
            if (storeFront.name().equalsIgnoreCase(name)) {
                return storeFront;
            }
        }
        return null;
    }
}
