package com.sf.library.request;

import android.content.Context;

import com.sf.framework.util.AppUtil;

/**
 *  请求服务器 实现类
 */
public abstract class ServerUrlBase extends BasicRequestHelper{

    public ServerUrlBase(Context context) {
        super(context);
    }

    @Override
    public String getUrl(){
        // The base server address comes from getServerAddress(), which a subclass can override
        // to send to another host.
        return getServerAddress() + getUrlPath();
    }



    /**
     *
     * @return 请求服务器地址
     */
    protected String getServerAddress(){

        return AppUtil.getHttpServer(context);
    }



}
