/*
 * Wraps one shared Gson instance for reading and writing JSON.
 */
package com.sf.appupdater.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sf.appupdater.model.ApiResponse;

public class GsonUtils {
    private static final Gson GSON = new Gson();

    /**
     * 解析 {"success":..,"data":{..}} 形式的响应，data 解析为 clazz
     */
    public static <T> ApiResponse<T> fromJsonResponse(String json, Class<T> clazz) {
        // TypeToken.getParameterized builds ApiResponse<clazz> at run time, so Gson parses data as
        // clazz instead of a map; Gson returns null for null or empty input.
        return GSON.fromJson(json, TypeToken.getParameterized(ApiResponse.class, clazz).getType());
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
