/*
 * Saves a shift handover record. The ChangeShifts object set through the chained setter is
 * serialized to one JSON string and sent as the single changeShifts parameter.
 */
package com.sf.framework.request;

import android.content.Context;

import com.google.common.collect.Maps;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.framework.domain.ChangeShifts;

import java.util.Map;

public class ChangeShiftsSaveRequest extends ServiceUrlRequest {

    private ChangeShifts changeShifts;

    public ChangeShiftsSaveRequest setChangeShifts(ChangeShifts changeShifts) {
        this.changeShifts = changeShifts;
        return this;
    }

    public ChangeShiftsSaveRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/changeShifts/saveChangeShiftsNew";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = Maps.newHashMap();
        // Serialization and logging under the UploadChangeShiftHelper tag run on every getParams
        // call, so building params twice logs the record twice.
        String changeShiftJson = JsonUtils.toJson(changeShifts);
        Logger2.log("UploadChangeShiftHelper", "changeShift=" + changeShiftJson);
        params.put("changeShifts", changeShiftJson);
        return params;
    }
}
