/*
 * Copies a raw skip response map into itself and lifts session, device, user and update-message
 * values from its nested "data" map into fields.
 */
package com.cydara.bbcmembership.model.apis;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class BBCL_UserSkipResult extends HashMap<String, Object> {

    /**
     * These fields have no initial value, so they stay null rather than "" when the response has
     * no data map, unlike the other result types.
     */
    public String sessionToken;
    public String deviceHash;
    public String userHash;
    public String softUpdateMessage;

    public BBCL_UserSkipResult(@NonNull Map map) {
        super(map);

        Map dataMap = (Map)map.get("data");
        if(dataMap != null) {
            this.sessionToken = String.valueOf(dataMap.get("session_token"));
            this.deviceHash = String.valueOf(dataMap.get("device_hash"));
            this.userHash = String.valueOf(dataMap.get("user_hash"));
            this.softUpdateMessage = String.valueOf(dataMap.get("soft_update_message"));
        }
    }
}
