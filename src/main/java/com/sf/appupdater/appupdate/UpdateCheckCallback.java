/*
 * Receives the raw outcome of a version request; AppUpdater implements it.
 */
package com.sf.appupdater.appupdate;

public interface UpdateCheckCallback {

    void onCheckSuccess(String json);

    void onCheckFailure();
}
