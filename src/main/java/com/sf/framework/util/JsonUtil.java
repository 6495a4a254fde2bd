/*
 * Converts objects and maps to JSON with Gson, and reads one field from JSON text with org.json.
 */
package com.sf.framework.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class JsonUtil {

    public static String toJson(Object object) {
        return new Gson().toJson(object);
    }

    public static String mapToJson(Map<String, Object> params) {

        if (params == null) {
            // A null map yields an empty string rather than JSON.
            return "";
        }

        return new Gson().toJson(params);
    }

    public static String getJsonString(String result, String field) {
        String data = "";
        try {
            JSONObject obj = new JSONObject(result);
            // Invalid JSON or a missing field is swallowed, leaving the empty string as the
            // result.
            data = obj.getString(field);
        } catch (JSONException ex) {
        }

        return data;
    }
}
