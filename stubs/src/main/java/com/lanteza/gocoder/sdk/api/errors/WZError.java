/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: an error. */
package com.lanteza.gocoder.sdk.api.errors;

public class WZError {
    private final String description;

    public WZError(String description) {
        this.description = description;
    }

    public String getErrorDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
