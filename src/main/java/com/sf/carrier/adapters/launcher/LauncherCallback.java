/*
 * Contract through which a submitter forwards clicks and Activity results to a launcher, keyed by
 * request code.
 */
package com.sf.carrier.adapters.launcher;

import android.content.Intent;

/**
 * 用于处理touch事件，并执行intent跳转操作
 */
public interface LauncherCallback {

    void onItemClick(int requestCode);

    void onActivityResult(int requestCode, Intent data);
}
