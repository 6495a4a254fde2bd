package com.tencent.tinker.loader.app;

import android.app.Application;

/**
 * Stand-in for Tencent Tinker's TinkerApplication (the hot-fix loader, which loads patched dex
 * into the running process at start, can't run here): a plain Application that loads no patch.
 */
public class TinkerApplication extends Application {
}
