/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: a width and height in pixels. */
package com.lanteza.gocoder.sdk.api.geometry;

public class WZSize {
    public int width;
    public int height;

    public WZSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
