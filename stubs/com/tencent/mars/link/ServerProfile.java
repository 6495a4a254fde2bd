package com.tencent.mars.link;

/**
 * Stand-in for Tencent Mars' long-link server profile (native library, can't be had here): where
 * AbstractMars connects (the first of longLinkHosts() at port()).
 */
public interface ServerProfile {

    String[] longLinkHosts();

    int port();

    String longLinkDebugHost();
}
