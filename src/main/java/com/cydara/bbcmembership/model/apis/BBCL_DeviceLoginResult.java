/*
 * Copies a raw device-login response map into itself and lifts session, device, user and token
 * values plus two message strings from its nested "data" map into fields.
 */
package com.cydara.bbcmembership.model.apis;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class BBCL_DeviceLoginResult extends HashMap<String, Object> {
    public String sessionToken = "";
    public String deviceHash = "";
    public String userHash = "";
    public String softUpdateMessage = "";
    public String performerRegistrationRequest = "";
    public String userToken = "";

    public BBCL_DeviceLoginResult(@NonNull Map map) {
        super(map);

        // This cast throws ClassCastException if "data" holds something other than a Map, such as
        // a list.
        Map dataMap = (Map)map.get("data");
        if(dataMap != null) {
            this.sessionToken = String.valueOf(dataMap.get("session_token"));
            this.deviceHash = String.valueOf(dataMap.get("device_hash"));
            this.userHash = String.valueOf(dataMap.get("user_hash"));
            // A missing soft_update_message gives "null", while a missing data map leaves "". A
            // check for "no message" must treat both as empty.
            this.softUpdateMessage = String.valueOf(dataMap.get("soft_update_message"));
            this.performerRegistrationRequest = String.valueOf(dataMap.get("performer_registration_request"));
            this.userToken = String.valueOf(dataMap.get("user_token"));
        }
    }

}
