package com.google.ads.interactivemedia.v3.api;

/**
 * Stand-in for the Google IMA SDK, an ad service that no registry serves (see ImaSdkFactory).
 */
public class AdError extends Exception {
    public enum AdErrorCode {
        UNKNOWN_AD_RESPONSE(1010), VAST_LOAD_TIMEOUT(301), ADS_REQUEST_NETWORK_ERROR(1012),
        VAST_EMPTY_RESPONSE(1009), VAST_MALFORMED_RESPONSE(100), VIDEO_PLAY_ERROR(400),
        VAST_LINEAR_ASSET_MISMATCH(403);

        private final int number;

        AdErrorCode(int number) {
            this.number = number;
        }

        public int getErrorNumber() {
            return number;
        }
    }

    private final AdErrorCode code;

    /**
     * Takes no error type; the IMA SDK's AdError also carries an AdErrorType, given ahead of the
     * code.
     */
    public AdError(AdErrorCode code, String message) {
        super(message);
        this.code = code;
    }

    public AdErrorCode getErrorCode() {
        return code;
    }

    public int getErrorCodeNumber() {
        return code.getErrorNumber();
    }
}
