/*
 * Asks the server for version-update information, sending the typed-in username, the app's version
 * name, a device type and the user's role code as client type.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.framework.util.AppUtil;
import com.sf.itsp.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查后台版本更新
 */
public class AppVersionUpdateRequest extends ServiceUrlRequest{

    public AppVersionUpdateRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrlPath() {
        return "/resource/appVersion/updateInfo";
    }

    @Override
    public Map<String, Object> getParams() {
        // Builds a fresh map instead of using the inherited params, so only these four keys are
        // returned. deviceType is sent as the string "0" because 0+"" concatenates to text.
        Map<String, Object> params = new HashMap<>();
        params.put("username", AppPreferences.getInputUsername(context));
        params.put("version", AppUtil.getVersionName(context));

        // Android:0
        params.put("deviceType", 0+"");
        params.put("clientType", AppUtil.getUserRoleCode(context));
        return params;
    }
}
