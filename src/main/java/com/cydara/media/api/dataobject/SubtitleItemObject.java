/*
 * Holds a subtitle's language and file URL, both fixed at construction and returned unchanged by
 * the getters.
 */
package com.cydara.media.api.dataobject;

/**
 * A side-loaded subtitle of a video: its language and the URL of its file.
 */
public class SubtitleItemObject {
    private final String language;
    private final String url;

    public SubtitleItemObject(String language, String url) {
        this.language = language;
        this.url = url;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }
}
