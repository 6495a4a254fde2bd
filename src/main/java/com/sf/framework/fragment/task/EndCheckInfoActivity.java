/*
 * Car end-check screen that reuses BaseCheckInfoActivity and changes only the title.
 */
package com.sf.framework.fragment.task;

import com.sf.trtms.enterprise.R;

public class EndCheckInfoActivity extends BaseCheckInfoActivity {

    @Override
    protected int getTitleRes() {
        return R.string.car_end_check;
    }

}
