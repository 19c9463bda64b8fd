/*
 * Parses the response text as one JSON object and copies its status and error strings. The format
 * argument is ignored, so an XML answer fails in the JSONObject constructor.
 */
package com.cydara.media.api.parser;

import com.cydara.android.api.ApiHelper;
import com.cydara.media.api.dataobject.HeartBeatResult;

import org.json.JSONObject;

/**
 * Reads the heartbeat server's JSON answer, {"status": ...} or {"error": "..."}, into a
 * HeartBeatResult.
 */
public class VideoHeartBeatParser implements ApiHelper.ApiParser<HeartBeatResult> {
    @Override
    public HeartBeatResult parse(String response, ApiHelper.ResponseFormat format) throws Exception {
        JSONObject json = new JSONObject(response);
        HeartBeatResult result = new HeartBeatResult();
        // isNull is true for a missing key as well as for a JSON null, so both leave the field
        // null.
        result.status = json.isNull("status") ? null : json.getString("status");
        result.error = json.isNull("error") ? null : json.getString("error");
        return result;
    }
}
