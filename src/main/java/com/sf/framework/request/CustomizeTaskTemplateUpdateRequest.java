/*
 * Updates an existing customized task template. Unlike the save request, the template is passed to
 * the constructor, so the object can build its parameters right after creation. getParams sends
 * the same core fields as the save request plus origin and destination addresses and deptCode,
 * without longitude and latitude.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.contacts.domain.CustomizeTaskTemplate;

import java.util.HashMap;
import java.util.Map;

public class CustomizeTaskTemplateUpdateRequest extends ServiceUrlRequest {
    private CustomizeTaskTemplate template;

    public CustomizeTaskTemplateUpdateRequest(Context context, CustomizeTaskTemplate template) {
        super(context);
        // Keeps the caller's reference, and the getters are read only when getParams runs. Edits
        // the caller makes to the template before then show up in the sent values.
        this.template = template;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/customizeTaskTemplate/update";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("originCode", template.getOriginCode());
        params.put("originAddress", template.getOriginAddress());
        params.put("destinationCode", template.getDestinationCode());
        params.put("destinationAddress", template.getDestinationAddress());
        params.put("userName", template.getUserName());
        params.put("taskRemakes", template.getTaskRemakes());
        params.put("runningTime", template.getRunningTime());
        params.put("createdDateTime", template.getCreatedDateTime());
        params.put("serial", template.getSerial());
        params.put("taskType", template.getTaskType());
        params.put("miles", template.getMiles());
        params.put("hours",template.getHours());
        params.put("minutes", template.getMinutes());
        params.put("isCopilot", template.getIsCopilot());
        params.put("deptCode", template.getDeptCode());
        return params;
    }
}
