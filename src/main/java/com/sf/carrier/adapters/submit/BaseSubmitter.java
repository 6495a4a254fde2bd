/*
 * Base for each page's submitter; it also routes view clicks and Activity results to the page's
 * launchers by request code.
 */
package com.sf.carrier.adapters.submit;

import android.content.Intent;
import android.util.SparseArray;
import android.view.View;

import com.sf.carrier.adapters.launcher.LauncherBase;
import com.sf.carrier.adapters.launcher.LauncherCallback;
import com.sf.framework.activities.ProgressActivity;
import com.sf.trtms.enterprise.R;

public abstract class BaseSubmitter implements SubmitListener {

    protected final ProgressActivity activity;
    protected final SparseArray<LauncherCallback> launchers;

    /**
     * Request codes are handed out from 0 upward for each submitter, so the first launcher added
     * gets 0 and the second gets 1; they are unique only within one submitter.
     */
    protected int nextIndex = 0;

    public BaseSubmitter(ProgressActivity activity) {
        this.activity = activity;
        launchers = new SparseArray<LauncherCallback>();
    }

    public void addLauncher(LauncherBase launcher) {
        launchers.put(nextIndex, launcher);
        launcher.setRequestCode(nextIndex);
        nextIndex++;
    }

    public void onViewClick(View view) {
        LauncherCallback launcher = launchers.get(getRequestCode(view));
        // A view whose code has no launcher is ignored.
        if (launcher != null)
            launcher.onItemClick(getRequestCode(view));
    }

    private int getRequestCode(View view) {
        return (Integer) view.getTag(R.id.swapvehiclepageitem);
    }

    public void onActivityResult(int reuqestCode, Intent data) {
        // requestCode must belong to an added launcher; otherwise get returns null and this call
        // throws NullPointerException.
        launchers.get(reuqestCode).onActivityResult(reuqestCode, data);
    }

}
