/* Stand-in for the Wowza GoCoder SDK (imported here as com.lanteza.gocoder.sdk), a proprietary live-broadcast SDK that no registry serves: the sinks that a broadcast's frames pass through. */
package com.lanteza.gocoder.sdk.api.sink;

public class WZSinkAPI {
    public interface StreamingVideoSink {
    }
}
