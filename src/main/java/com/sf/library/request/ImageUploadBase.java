/*
 * Points requests at the image server: getUrl joins that server's address with the subclass path
 * and logs the result on every call.
 */
package com.sf.library.request;

import android.content.Context;
import android.util.Log;

import com.sf.framework.util.AppUtil;

public abstract class ImageUploadBase extends BasicRequestHelper {


    public ImageUploadBase(Context context) {
        super(context);
    }

    @Override
    protected String getUrl(){
        String url = AppUtil.getImageServer(context) + getUrlPath();
        Log.d(getClass().getName(), "图片上传地址 : " + url);
        return url;
    }

}
