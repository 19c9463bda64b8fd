/*
 * Copies a raw logout response map into itself and lifts user_hash from its nested "data" map into
 * a field.
 */
package com.cydara.bbcmembership.model.apis;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class BBCL_UserLogoutResult extends HashMap<String, Object> {
    public String userHash = "";
    public BBCL_UserLogoutResult(@NonNull Map map) {
        super(map);

        Map dataMap = (Map) map.get("data");
        if(dataMap != null) {
            this.userHash = String.valueOf(dataMap.get("user_hash"));
        }
    }
}
