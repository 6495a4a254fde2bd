/*
 * Lets the app observe the result of a check; AppUpdater calls one of these before any prompt.
 */
package com.sf.appupdater.appupdate;

import com.sf.appupdater.model.UpdateState;

public interface UpdateCheckListener {

    /**
     * 没有获取到新版本信息，或者没有新版本的时候调用
     */
    void onNoUpdate();

    /**
     * 有新版本时调用
     * @param version 存在的新版本信息
     */
    void onUpdateAvailable(UpdateState version);

}
