/*
 * Queries driver tasks for a motorcade. The motorcade is identified by the logged-in account id,
 * and results are filtered by a list of change-audit statuses.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class MotorcadeTaskQueryRequest extends ServiceUrlRequest {

    public MotorcadeTaskQueryRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/resource/driverTask/queryTaskBymotorcadeIdsAndCheckStatus";
    }

    @Override
    protected Map<String, Object> getParams() {
        params.put("motorcadeName", AppPreferences.getLoginAccountId(context));
        // Sent as a one-element int array holding 1, not as a single number.
        params.put("changeAuditStatuses", new int[]{1});
        return params;
    }
}
