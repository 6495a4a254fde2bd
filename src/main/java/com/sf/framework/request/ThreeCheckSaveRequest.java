/*
 * Saves a ThreeCheck record passed to the constructor, sending it serialized to JSON as the only
 * threeCheck parameter.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.ThreeCheck;

import java.util.HashMap;
import java.util.Map;

public class ThreeCheckSaveRequest extends ServiceUrlRequest {

    private ThreeCheck threeCheck;

    public ThreeCheckSaveRequest(Context context, ThreeCheck threeCheck) {
        super(context);
        this.threeCheck = threeCheck;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/threeCheck/saveThreeCheck";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // Serialization happens at getParams time, so changes made to the object after
        // construction are included.
        String str = JsonUtils.toJson(threeCheck);
        params.put("threeCheck", str);
        return params;
    }

}
