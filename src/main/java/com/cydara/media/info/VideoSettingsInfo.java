/*
 * Groups setting types as nested classes; Subtitle holds one language string, fixed at
 * construction and read through getLanguage.
 */
package com.cydara.media.info;

/**
 * The video's settings that a settings panel lists.
 */
public class VideoSettingsInfo {

    /** A subtitle that can be chosen: its language. */
    public static class Subtitle {
        private final String language;

        public Subtitle(String language) {
            this.language = language;
        }

        public String getLanguage() {
            return language;
        }
    }
}
