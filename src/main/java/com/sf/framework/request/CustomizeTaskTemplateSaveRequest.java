/*
 * Saves a new customized task template by flattening its fields into a fresh parameter map. The
 * fields are origin and destination codes, user, remarks, running time, serial, task type, miles,
 * hours and minutes, coordinates and the copilot flag. The template is attached through
 * setTemplate, which must happen before getParams runs.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.contacts.domain.CustomizeTaskTemplate;

import java.util.HashMap;
import java.util.Map;

public class CustomizeTaskTemplateSaveRequest extends ServiceUrlRequest {

    private CustomizeTaskTemplate template;

    public CustomizeTaskTemplateSaveRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/customizeTaskTemplate/save";
    }

    @Override
    protected Map<String, Object> getParams() {
        // A new map, not the inherited one, so only the keys put here are returned.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("originCode", template.getOriginCode());
        params.put("destinationCode", template.getDestinationCode());
        params.put("userName", template.getUserName());
        params.put("taskRemakes", template.getTaskRemakes());
        params.put("runningTime", template.getRunningTime());
        params.put("createdDateTime", template.getCreatedDateTime());
        params.put("serial", template.getSerial());
        params.put("taskType", template.getTaskType());
        params.put("miles", template.getMiles());
        params.put("hours",template.getHours());
        params.put("minutes", template.getMinutes());

        // Coordinates are sent only by this save request. The update request sends addresses and
        // deptCode in their place.
        params.put("longitude", template.getLongitude());
        params.put("latitude", template.getLatitude());

        params.put("isCopilot", template.getIsCopilot());
        return params;
    }

    public ServiceUrlRequest setTemplate(CustomizeTaskTemplate template) {
        this.template = template;
        return this;
    }
}
