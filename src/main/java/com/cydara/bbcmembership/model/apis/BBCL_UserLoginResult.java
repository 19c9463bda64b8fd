/*
 * Copies a raw user-login response map into itself and lifts session, device, user and token
 * values plus a registration flag from its nested "data" map into string fields.
 */
package com.cydara.bbcmembership.model.apis;

import java.util.HashMap;
import java.util.Map;

public class BBCL_UserLoginResult extends HashMap<String, Object> {
    public String sessionToken = "";
    public String deviceHash = "";
    public String userHash = "";
    public String userToken = "";
    public String isRegistered = "";

    public BBCL_UserLoginResult(Map map) {
        super(map);

        Map dataMap = (Map) map.get("data");
        if(dataMap != null) {
            this.sessionToken = String.valueOf(dataMap.get("session_token"));
            this.deviceHash = String.valueOf(dataMap.get("device_hash"));
            this.userHash = String.valueOf(dataMap.get("user_hash"));
            this.userToken = String.valueOf(dataMap.get("user_token"));
            // Stored as text, so a Boolean true becomes "true" and a missing key becomes "null".
            this.isRegistered = String.valueOf(dataMap.get("is_registered"));
        }
    }
}
