/*
 * Copies a raw response map into itself and lifts access_token, device_hash, device_id and
 * user_hash from its nested "data" map into string fields.
 */
package com.cydara.bbcmembership.model.apis;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class BBCL_DeviceInitResult extends HashMap<String, Object> {
    public String accessToken = "";
    public String deviceHash = "";
    public String deviceId = "";
    public String userHash = "";

    public BBCL_DeviceInitResult(@NonNull Map map) {
        super(map);

        Map dataMap = (Map)map.get("data");
        // A key missing from data becomes the text "null", not "", because String.valueOf is given
        // a null object.
        if(dataMap != null) {
            this.accessToken = String.valueOf(dataMap.get("access_token"));
            this.deviceHash = String.valueOf(dataMap.get("device_hash"));
            this.deviceId = String.valueOf(dataMap.get("device_id"));
            this.userHash = String.valueOf(dataMap.get("user_hash"));
        }
    }
}
