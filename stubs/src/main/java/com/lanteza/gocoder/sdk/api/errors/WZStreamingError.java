/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: an error in a broadcast's config. */
package com.lanteza.gocoder.sdk.api.errors;

public class WZStreamingError extends WZError {
    public WZStreamingError(String description) {
        super(description);
    }
}
