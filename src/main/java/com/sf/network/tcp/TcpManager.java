package com.sf.network.tcp;

import android.content.Context;

import com.sf.SdkConfig;
import com.sf.network.service.TcpServiceWrapper;

/**
 * Starts the push service of this process and keeps its wrapper, through which SfSdkManager
 * passes on later calls. Before start there is no wrapper.
 */
public final class TcpManager {

    private static final TcpManager instance = new TcpManager();
    private TcpServiceWrapper serviceWrapper;

    private TcpManager() {
    }

    public static TcpManager getInstance() {
        return instance;
    }

    public void start(Context context, SdkConfig config) {
        serviceWrapper = TcpServiceWrapper.getInstance(context);
        serviceWrapper.bind(config);
    }

    public TcpServiceWrapper getServiceWrapper() {
        return serviceWrapper;
    }
}
