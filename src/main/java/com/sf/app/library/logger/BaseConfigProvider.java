package com.sf.app.library.logger;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Puts the logs under {@code <external storage>/<app code>/log}.
 */
public abstract class BaseConfigProvider implements ConfigProvider {

    public BaseConfigProvider(Context context) {
    }

    public abstract String getAppCode();

    /**
     * The log folder, made when it is missing.
     */
    @Override
    public String getConfigValue() {
        File dir = new File(Environment.getExternalStorageDirectory(), getAppCode() + File.separator + "log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
