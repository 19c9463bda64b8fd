/*
 * A text view that joins the current cues' texts with line breaks and replaces its whole text on
 * each call.
 */
package com.cydara.media.subtitles.text;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * Shows the cues of the moment, one line each.
 */
public class SubtitleLayout extends AppCompatTextView {
    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                // A break goes only after text already built: ["Hi", "Bye"] gives "Hi\nBye", a
                // null or empty list clears the view, and a leading empty cue adds no break.
                text.append(text.length() == 0 ? "" : "\n").append(cue.text);
            }
        }
        setText(text);
    }
}
