/* Stand-in for the LINE SDK: the outcome of a LINE sign-in. */
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode responseCode;
    private final String errorData;

    LineLoginResult(LineApiResponseCode responseCode, String errorData) {
        this.responseCode = responseCode;
        this.errorData = errorData;
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    /**
     * This is always null here; the LINE SDK gives the profile after a successful sign-in.
     */
    public LineProfile getLineProfile() {
        return null;
    }

    public LineCredential getLineCredential() {
        return null;
    }

    public String getErrorData() {
        return errorData;
    }

    @Override
    public String toString() {
        return "LineLoginResult{" + responseCode + ", " + errorData + "}";
    }
}
