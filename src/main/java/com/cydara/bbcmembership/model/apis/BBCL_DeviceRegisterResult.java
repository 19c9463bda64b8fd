/*
 * Copies a raw register response map into itself and reads access_token from the top level, plus
 * three device and user values from its nested "data" map.
 */
package com.cydara.bbcmembership.model.apis;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class BBCL_DeviceRegisterResult extends HashMap<String, Object> {

    public String accessToken;
    public String deviceHash = "";
    public String deviceId = "";
    public String userHash = "";

    public BBCL_DeviceRegisterResult(@NonNull Map map) {
        super(map);

        // Unlike the other results, access_token is read from the top-level map, not from data. It
        // is always assigned, so a missing key gives the text "null".
        this.accessToken = String.valueOf(map.get("access_token"));
        // Unchecked cast: each value still goes through String.valueOf, so a value that is not a
        // string is turned into text.
        Map<String, String> dataMap = (Map)map.get("data");
        if(dataMap != null) {
            this.deviceHash = String.valueOf(dataMap.get("device_hash"));
            this.deviceId = String.valueOf(dataMap.get("device_id"));
            this.userHash = String.valueOf(dataMap.get("user_hash"));
        }
    }
}
