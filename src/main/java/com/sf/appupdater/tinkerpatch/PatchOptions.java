/*
 * Plain holder for the environment, app id and channel given to PatchManager.init.
 */
package com.sf.appupdater.tinkerpatch;

import com.sf.appupdater.Config;

public class PatchOptions {
    public Config.Environment environment;
    public String appId;
    public String channel;
}
