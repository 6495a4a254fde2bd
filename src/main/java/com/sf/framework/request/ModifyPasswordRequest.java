/*
 * Changes the logged-in user's password: setPasswords stores the old and new values, and getParams
 * adds the account id from AppPreferences and writes all three into the inherited params map.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.itsp.util.AppPreferences;

import java.util.Map;

public class ModifyPasswordRequest extends ServiceUrlRequest {

    private String oldPassword;
    private String password;

    public ModifyPasswordRequest(Context context) {
        super(context);
    }

    /**
     * Both must be set before the request runs; unset values go out as null.
     */
    public ModifyPasswordRequest setPasswords(String oldPassword, String password) {
        this.oldPassword = oldPassword;
        this.password = password;
        return this;
    }

    @Override
    protected String getUrlPath() {
        return "/resource/modifyPassword/update";
    }

    @Override
    protected Map<String, Object> getParams() {
        params.put("userName", AppPreferences.getLoginAccountId(context));
        params.put("oldPassword", oldPassword);
        params.put("password", password);
        return params;
    }
}
