/*
 * Gson writes the object's fields as a JSON string, and org.json parses it back; a null object
 * fails with JSONException.
 */
package com.seltevex.bbc.bigbigchannel.Common;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns an SDK's result object (such as a LINE profile) into JSON, field by field. */
public class JsonParser {

    public static JSONObject toJson(Object object) throws JSONException {
        return new JSONObject(new Gson().toJson(object));
    }
}
