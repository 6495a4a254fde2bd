/*
 * Asks the server whether a user name already exists, sending userName as the only parameter in a
 * fresh map.
 */
package com.sf.framework.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UserExistQueryRequest extends ServiceUrlRequest {

    private String userName;
    public UserExistQueryRequest(Context context) {
        super(context);
    }

    /**
     * Chained setter. The name is sent exactly as given, with no trimming or check.
     */
    public UserExistQueryRequest setUserName(String userName) {
        this.userName = userName;
        return this;
    }
    @Override
    protected String getUrlPath() {
        return "/resource/allDriver/queryUserHasExist";
    }

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", userName);
        return params;
    }
}
