/*
 * Gives empty bodies for both callbacks, so a subclass overrides only the one it needs.
 */
package com.sf.appupdater.appupdate;

import com.sf.appupdater.model.UpdateState;

public abstract class UpdateCheckListenerAdapter  implements UpdateCheckListener {

    @Override
    public void onNoUpdate() {
    }

    @Override
    public void onUpdateAvailable(UpdateState version) {
    }
}
