/*
 * Decides how a found update is shown and answers through the given UpdateDecision.
 */
package com.sf.appupdater.appupdate;

/**
 * @desc : 更新提醒器
 */
public interface UpdatePrompter {
    
    void prompt(UpdateDecision decision);
}
