/*
 * Reuses UploadPictureRequest's upload handling and only points it at the app-log upload path.
 */
package com.sf.framework.request;

import android.content.Context;

public class AppLogUploadRequest extends UploadPictureRequest {

    public AppLogUploadRequest(Context context) {
        super(context);
    }

    @Override
    public String getUrlPath() {
        return "/img/app-log/upload";
    }
}
