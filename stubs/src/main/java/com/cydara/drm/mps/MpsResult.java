package com.cydara.drm.mps;

/**
 * Stand-in for the MPS DRM client (a licence client; see MpsContext): the result of a call.
 */
public class MpsResult {
    /** The licence server refused the licence. */
    public static final int LICENSE_REFUSED = 403;

    static final MpsResult OK = new MpsResult(0);

    private final int code;

    MpsResult(int code) {
        this.code = code;
    }

    public boolean isOk() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "MpsResult " + code;
    }
}
