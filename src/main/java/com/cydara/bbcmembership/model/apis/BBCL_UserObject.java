/*
 * Fills user profile fields from a JSON object, turning each value into a string with toString.
 * Fields keep "" when their key cannot be read.
 */
package com.cydara.bbcmembership.model.apis;

import org.json.JSONException;
import org.json.JSONObject;

public class BBCL_UserObject {
    public String userID="";
    public String userNickName="";
    public String userThumbnailImage="";
    public String userBackgroundImage="";
    public String userLevel="";
    public String userBadge="";
    public String mToken = "";
    public String userEmail="";

    public BBCL_UserObject(JSONObject dataObject) {
        // Each get throws JSONException when its key is missing, which ends the whole block. For
        // example, with no user_level, the ID, nickname and both images are set, while level,
        // badge and mToken stay "". A JSON null value becomes the text "null".
        try {
            this.userID = dataObject.get("user_id").toString();
            this.userNickName = dataObject.get("user_nickname").toString();
            this.userThumbnailImage = dataObject.get("user_thumbnail_image").toString();
            this.userBackgroundImage = dataObject.get("user_background_image").toString();
            this.userLevel = dataObject.get("user_level").toString();
            this.userBadge = dataObject.get("user_badge").toString();
            this.mToken = dataObject.get("m_token").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
