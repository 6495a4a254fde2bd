/*
 * Application base class that takes all its startup behavior from Tinker's TinkerApplication.
 */
package com.sf.appupdater.tinkerpatch.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class HotFixApplication extends TinkerApplication {
}
