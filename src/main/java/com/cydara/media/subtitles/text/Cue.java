/*
 * Holds one cue's text in a final field; SubtitleLayout joins these into lines.
 */
package com.cydara.media.subtitles.text;

/**
 * One subtitle cue: its text.
 */
public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
