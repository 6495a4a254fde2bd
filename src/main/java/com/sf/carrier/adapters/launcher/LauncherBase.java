/*
 * Holds the host Activity and the target view that every launcher shares, and stores each
 * launcher's request code as a tag on that view so click and result routing can read it back.
 */
package com.sf.carrier.adapters.launcher;

import android.content.Intent;
import android.view.View;

import com.sf.framework.activities.ProgressActivity;
import com.sf.trtms.enterprise.R;

public abstract class LauncherBase implements LauncherCallback {

    protected final ProgressActivity activity;
    protected final View view;

    public LauncherBase(ProgressActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }


    /**
     * By default results are ignored; launchers that start Activities override this.
     */
    @Override
    public void onActivityResult(int requestCode, Intent data) {

    }

    public void setClickListener(View.OnClickListener clickListener) {
        view.setOnClickListener(clickListener);
    }

    public void setRequestCode(int requestCode) {
        view.setTag(R.id.swapvehiclepageitem, requestCode);
    }

}
