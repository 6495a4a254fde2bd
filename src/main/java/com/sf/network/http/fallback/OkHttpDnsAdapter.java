/*
 * Plugs DnsLookup into OkHttp 3's Dns interface, so lookups get its 10 second limit and fail with
 * UnknownHostException when nothing resolves.
 */
package com.sf.network.http.fallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

/**
 * OkHttp自定义Dns解析器
 */

public class OkHttpDnsAdapter implements Dns {
    private static final OkHttpDnsAdapter INSTANCE = new OkHttpDnsAdapter();

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        return DnsLookup.getInstance().resolve(hostname);
    }

    public static OkHttpDnsAdapter getInstance() {
        return INSTANCE;
    }
}
