/*
 * Colours every hashtag in the field's text on demand. applyTagStyle clears the old colour spans
 * and then adds one span for each match, and updateHashtags only calls it.
 */
package com.seltevex.bbc.bigbigchannel.Service.Widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The hashtag field of the live and upload forms: each #tag in its text is coloured. */
public class BBC_EditText extends AppCompatEditText {

    /**
     * A tag is # followed by any run of non-space characters, so punctuation counts: in "hi #cat,
     * #dog!" the matches are "#cat," and "#dog!".
     */
    private static final Pattern HASHTAG = Pattern.compile("#\\S+");

    public BBC_EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyTagStyle() {
        Spannable text = getText();
        // Every foreground colour span goes first, including ones set elsewhere, so repeated calls
        // never stack colours; text with no tag ends up plain.
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        Matcher matcher = HASHTAG.matcher(text);
        while (matcher.find()) {
            // Exclusive ends mean text typed just before or after a tag stays uncoloured until the
            // next call.
            text.setSpan(new ForegroundColorSpan(Color.rgb(230, 0, 126)), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void updateHashtags() {
        applyTagStyle();
    }
}
