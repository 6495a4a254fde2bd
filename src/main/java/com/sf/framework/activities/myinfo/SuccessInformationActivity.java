/*
 * Supplies the audi_success drawable as the icon on every certificate label.
 */
package com.sf.framework.activities.myinfo;

import com.sf.trtms.enterprise.R;

public class SuccessInformationActivity extends InfoImageListActivity {
    @Override
    protected int getStateIconRes() {
        return R.drawable.audi_success;
    }
}
