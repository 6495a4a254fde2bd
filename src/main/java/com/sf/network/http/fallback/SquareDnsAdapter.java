/*
 * Offers the same lookup to the older com.squareup.okhttp client by delegating to OkHttpDnsAdapter
 * and copying the result into a new list.
 */
package com.sf.network.http.fallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

/**
 * Square库自定义Dns解析器
 */

public class SquareDnsAdapter implements com.squareup.okhttp.Dns {

    private static final SquareDnsAdapter INSTANCE = new SquareDnsAdapter();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        InetAddress[] address = null;
        List<InetAddress> addresses = OkHttpDnsAdapter.getInstance().lookup(hostname);

        // DnsLookup.resolve throws instead of returning a null or empty list, so this copy runs on
        // every normal return; Arrays.asList then gives a fixed-size list backed by the array.
        if (addresses != null && addresses.size() > 0) {
            int size = addresses.size();
            address = new InetAddress[size];
            for (int i = 0; i < size; i++) {
                address[i] = addresses.get(i);
            }
        }
        return Arrays.asList(address);
    }

    public static SquareDnsAdapter getInstance() {
        return INSTANCE;
    }

}
