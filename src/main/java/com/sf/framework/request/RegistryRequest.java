/*
 * Registers or activates an account with mobile, password and validation code, choosing the
 * endpoint from the application's current user type.
 */
package com.sf.framework.request;

import android.content.Context;

import com.google.common.collect.Maps;
import com.sf.framework.TransitApplication;
import com.sf.itsp.domain.User;

import java.util.HashMap;
import java.util.Map;

public class RegistryRequest extends ServiceUrlRequest {

    private String mobile;
    private String password;
    private String validateCode;

    public RegistryRequest(Context context) {
        super(context);
    }

    public RegistryRequest setCredentials(String mobile, String password, String validateCode) {
        this.mobile = mobile;
        this.password = password;
        this.validateCode = validateCode;
        return this;
    }

    @Override
    protected String getUrlPath() {
        TransitApplication application = TransitApplication.getInstance();
        // Personal users go to the single-supplier registry, Enterprise_driver users to driver
        // activation, and any other type gets an empty path.
        return application.getUserType() == User.UserType.Personal ? "/resource/registryUser/singleSupplier/registry"
                : application.getUserType() == User.UserType.Enterprise_driver ? "/resource/registryUser/driver/activate" : "";

    }

    @Override
    protected Map<String, Object> getParams() {
        // Local map shadowing the inherited params field, built each time from the three stored
        // credentials.
        HashMap<String, Object> params = Maps.newHashMap();
        params.put("mobile", mobile);
        params.put("validateCode", validateCode);
        params.put("password", password);
        return params;
    }
}
