/*
 * Holds one analytics event and turns it into a JSONObject with the keys event, params, time and
 * duration.
 */
package com.sf.appupdater.event;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 一次统计事件：名称、参数、发生时间与持续时长（毫秒）
 */
public class Event {
    private String name;
    private Map<String, Object> params;
    private long time;
    private long duration;

    public Event(String name, Map<String, Object> params, long time, long duration) {
        this.name = name;
        this.params = params;
        this.time = time;
        this.duration = duration;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // Null params become an empty object, so the params key is present; a null name leaves
            // out the event key, since put with a null value removes the mapping.
            json.put("event", name)
                    .put("params", params != null ? new JSONObject(params) : new JSONObject())
                    .put("time", time)
                    .put("duration", duration);
        } catch (JSONException e) {
            // The exception is only printed, and the object built so far is returned.
            e.printStackTrace();
        }
        return json;
    }
}
