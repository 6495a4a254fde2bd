package com.sf.network.http.fallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Square库自定义Dns解析器
 */

public class SquareDnsAdapter implements com.squareup.okhttp.internal.d {

    private static final SquareDnsAdapter INSTANCE = new SquareDnsAdapter();

    @Override
    public InetAddress[] a(String hostname) throws UnknownHostException {
        InetAddress[] address = null;
        List<InetAddress> addresses = OkHttpDnsAdapter.getInstance().lookup(hostname);

        if (addresses != null && addresses.size() > 0) {
            int size = addresses.size();
            address = new InetAddress[size];
            for (int i = 0; i < size; i++) {
                address[i] = addresses.get(i);
            }
        }
        return address;
    }

    public static SquareDnsAdapter getInstance() {
        return INSTANCE;
    }

}
