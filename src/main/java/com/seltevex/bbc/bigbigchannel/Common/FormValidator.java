/*
 * Keeps a screen's error messages in the order they were added. setError turns a code into its
 * string resource through CODE_MESSAGES, and other paths take a ready message. getErrorMessage and
 * its two aliases join the messages that are not null. Nothing is removed on reading, so a
 * validator reused for a new submit must first be emptied with clearErrors, clear or reset, which
 * all empty the same list.
 */
package com.seltevex.bbc.bigbigchannel.Common;

import android.content.Context;
import android.text.TextUtils;

import hk.com.cydara.bigbigchannel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a form's errors as a screen checks its fields, then gives them as one message, a line
 * an error, for the screen's dialog.
 */
public class FormValidator {

    /** The message of each code that comes alone (1: the new passwords differ; 2 to 5: the video checks), by its code. */
    private static final int[] CODE_MESSAGES = {0, R.string.bbcl_register_error_password_notmatch,
            R.string.video_resolution_low_warning, R.string.video_resolution_high_warning,
            R.string.video_storage_warning, R.string.video_duration_warning};

    /**
     * May hold nulls from codes with no message; these stay in the list but never reach the joined
     * text.
     */
    private final List<String> errors = new ArrayList<>();
    private final Context context;

    public FormValidator(Context context) {
        this.context = context;
    }

    /** Adds an error; the code says which field it is, the message what is wrong. */
    public void addError(int code, String message) {
        errors.add(message);
    }

    public void showError(int code, String message) {
        addError(code, message);
    }

    /** Marks an error by its code alone, with its code's message where it has one. */
    public void setError(int code) {
        // code must be non-negative, since a negative one passes the length test and then indexes
        // the array. setError(1) adds the password-mismatch text, while setError(0) or setError(6)
        // adds null and so shows nothing.
        boolean hasMessage = code < CODE_MESSAGES.length && CODE_MESSAGES[code] != 0;
        addError(code, hasMessage ? context.getString(CODE_MESSAGES[code]) : null);
    }

    public void addError(int code) {
        setError(code);
    }

    public String getErrorMessage() {
        List<String> messages = new ArrayList<>();
        for (String error : errors) {
            if (error != null) {
                messages.add(error);
            }
        }
        // With "A", null and "B" added, this gives "A\nB"; with no errors, or only null ones, it
        // gives an empty string.
        return TextUtils.join("\n", messages);
    }

    public String getMessage() {
        return getErrorMessage();
    }

    public String buildMessage() {
        return getErrorMessage();
    }

    public void clearErrors() {
        errors.clear();
    }

    public void clear() {
        clearErrors();
    }

    public void reset() {
        clearErrors();
    }
}
