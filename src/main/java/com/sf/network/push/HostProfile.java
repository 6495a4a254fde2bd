package com.sf.network.push;

import com.sf.log.StringUtils;
import com.sf.network.PushConfig;
import com.tencent.mars.link.ServerProfile;

public class HostProfile implements ServerProfile {

    private int port;
    private String[] hosts;
    private boolean debug;

    public HostProfile(PushConfig config) {
        debug = config.isDebug();
        parseHosts(config.getHost());
    }

    private void parseHosts(String host) {
        if (StringUtils.isEmpty(host)) {
            throw new RuntimeException("config host is null");
        }

        String[] strs = host.split(":");
        if (strs.length != 2) {
            throw new RuntimeException(
                    "config host is invalid! example:127.0.0.1,192.1658.1.1:8080");
        }

        String hostPart = strs[0];
        if (StringUtils.isEmpty(hostPart)) {
            throw new RuntimeException("host is null! example:127.0.0.1,192.1658.1.1:8080");
        }

        if (hostPart.contains(",")) {
            hosts = hostPart.split(",");

            if (host == null || hosts.length <= 0) {
                throw new RuntimeException("longLinkReleaseHosts is null!");
            }

            // In debug mode only the first listed host is kept, which longLinkDebugHost then
            // returns as "host:port".
            if (debug) {
                hosts = new String[]{hosts[0]};
            }
        } else {
            hosts = new String[]{hostPart};
        }

        port = Integer.parseInt(strs[1]);
    }


    @Override
    public String[] longLinkHosts() {
        return hosts;
    }

    @Override
    public int port() {
        return port;
    }

    @Override
    public String longLinkDebugHost() {
        if (debug && hosts.length > 0) {
            return hosts[0] + ":" + port;
        } else {
            return null;
        }
    }
}
