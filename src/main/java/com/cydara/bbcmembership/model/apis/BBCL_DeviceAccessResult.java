/*
 * Copies every entry of a raw response map into itself and pulls access_token out of the nested
 * "data" map into a field.
 */
package com.cydara.bbcmembership.model.apis;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class BBCL_DeviceAccessResult extends HashMap<String, Object> {
    public String accessToken = "";

    public BBCL_DeviceAccessResult(@NonNull Map map) {
        super(map);

        Map dataMap = (Map)map.get("data");
        if(dataMap != null) {
            // If the key is missing, String.valueOf returns the text "null". The empty default
            // remains only when data itself is absent.
            this.accessToken = String.valueOf(dataMap.get("access_token"));
        }
    }
}
