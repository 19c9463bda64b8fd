package com.seltevex.bbc.bigbigchannel.Common;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects a form's errors as a screen checks its fields, then gives them as one message, a line
 * an error, for the screen's dialog.
 */
public class FormValidator {

    private final List<String> errors = new ArrayList<>();

    public FormValidator(Context context) {
    }

    /** Adds an error; the code says which field it is, the message what is wrong. */
    public void addError(int code, String message) {
        errors.add(message);
    }

    public void showError(int code, String message) {
        addError(code, message);
    }

    /** Marks an error by its code alone, with no message of its own. */
    public void setError(int code) {
        addError(code, null);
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
