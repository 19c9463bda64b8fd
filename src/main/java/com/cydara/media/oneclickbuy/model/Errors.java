/*
 * Gson model of an error answer: the "errors" JSON object maps to the nested Error, whose "code"
 * string is read through getErrors().getCode(), and either step is null when its key is absent.
 */
package com.cydara.media.oneclickbuy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An error answer of the SMS or companion-app API.
 */
public class Errors {

    @SerializedName("errors")
    @Expose
    private Error errors;

    public Error getErrors() {
        return errors;
    }

    /** The error: its code. */
    public static class Error {

        @SerializedName("code")
        @Expose
        private String code;

        public String getCode() {
            return code;
        }
    }
}
