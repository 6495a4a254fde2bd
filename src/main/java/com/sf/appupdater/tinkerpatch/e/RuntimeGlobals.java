/*
 * Static slots shared across the patch code. The heartbeat classes read patchState without a null
 * check, so it must be assigned before they start.
 */
package com.sf.appupdater.tinkerpatch.e;

import android.app.Application;
import android.content.Context;

import com.sf.appupdater.patch.PatchManager2;

/**
 * 运行期间，上下文
 */
public class RuntimeGlobals {
    public static Application application = null;
    public static Context appContext = null;
    public static PatchManager2 updateClient;
    public static PatchState patchState;
}
