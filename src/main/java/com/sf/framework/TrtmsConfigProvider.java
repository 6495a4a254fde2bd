/*
 * Config provider passed to the logger setup; it reports the fixed app code "trtms" and inherits
 * everything else.
 */
package com.sf.framework;

import android.content.Context;

import com.sf.app.library.logger.BaseConfigProvider;

public class TrtmsConfigProvider extends BaseConfigProvider {

    public TrtmsConfigProvider(Context context) {
        super(context);
    }

    @Override
    public String getAppCode() {
        return "trtms";
    }

}
