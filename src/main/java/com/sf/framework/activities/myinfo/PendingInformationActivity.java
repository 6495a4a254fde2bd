/*
 * Supplies the pending_audi drawable as the icon on every certificate label.
 */
package com.sf.framework.activities.myinfo;

import com.sf.trtms.enterprise.R;

public class PendingInformationActivity extends InfoImageListActivity {
    @Override
    protected int getStateIconRes() {
        return R.drawable.pending_audi;
    }
}
