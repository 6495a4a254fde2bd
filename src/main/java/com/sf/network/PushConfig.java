/*
 * Plain holder for the push server settings. setHost expects a comma-separated host list with one
 * trailing port, and toServerProfile turns the settings into a HostProfile that parses that
 * string.
 */
package com.sf.network;

import com.sf.network.push.HostProfile;
import com.tencent.mars.link.ServerProfile;

public class PushConfig {
    private int port;
    private String host;
    private boolean debug;

    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    /**
     * host 格式例如 ip1,ip2:8080（必须加上端口）
     * @param host
     */
    public void setHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }

    public boolean isDebug() {
        return debug;
    }

    public ServerProfile toServerProfile() {
        return new HostProfile(this);
    }
}
