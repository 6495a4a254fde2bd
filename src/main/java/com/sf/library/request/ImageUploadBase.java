package com.sf.library.request;

import android.content.Context;
import android.util.Log;

import com.sf.library.utils.helper.UrlBuilder;

public abstract class ImageUploadBase extends BasicRequestHelper {


    public ImageUploadBase(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(){
        // Logged on every call, and execute calls this more than once per request.
        String url = UrlBuilder.getImageServerUrl(context) + getUrlPath();
        Log.d(getClass().getName(), "图片上传地址 : " + url);
        return url;
    }

}
