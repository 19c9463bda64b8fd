/*
 * Holds a fixed description of one button: an id plus a rectangle given by left, top, width and
 * height as floats, all set once and only read back.
 */
package com.cydara.media.info;

/**
 * One channel or angle button of an interactive live video: its id, and its place and size as
 * fractions of the video.
 */
public class InteractiveLiveInfo {
    private final String id;
    private final float left;
    private final float top;
    private final float width;
    private final float height;

    /**
     * Values are stored as given with no range checks, so callers must keep the rectangle inside
     * the video.
     */
    public InteractiveLiveInfo(String id, float left, float top, float width, float height) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public String getId() {
        return id;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
