/*
 * Prompter that confirms every update at once without showing anything.
 */
package com.sf.appupdater.appupdate;

/**
 * @desc : 直接更新，不弹出提示对话框
 */
public class SilentUpdatePrompter implements UpdatePrompter {
    @Override
    public void prompt(UpdateDecision decision) {
        decision.confirmUpdate();
    }
}
