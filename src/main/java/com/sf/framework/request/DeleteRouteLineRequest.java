/*
 * Deletes one subscribed bidding route line by its id for the logged-in user, whose account id is
 * read from AppPreferences when getParams runs.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;

import java.util.Map;

/**
 * 删除竞价订阅路线
 * 
 */
public class DeleteRouteLineRequest extends ServiceUrlRequest {

    /**
     * Sent as 0 if setId is never called.
     */
    private long id;

    public DeleteRouteLineRequest(Context context) {
        super(context);
    }

    public DeleteRouteLineRequest setId(long id) {
        this.id = id;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/preferences/deleteLine";
    }

    @Override
    protected Map<String, Object> getParams() {
        params.put("id", id);
        params.put("userCode", AppPreferences.getLoginAccountId(context));
        return params;
    }
}
