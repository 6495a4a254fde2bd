/*
 * What a prompter sees and can do: read the version info, then confirm or ignore it.
 */
package com.sf.appupdater.appupdate;

import com.sf.appupdater.model.UpdateState;

public interface UpdateDecision {

    /**
     * 获取版本信息
     */
    UpdateState getVersionInfo();

    /**
     * 确认升级
     */
    void confirmUpdate();

    /**
     * 选择忽略
     */
    void ignoreVersion();
}
