/*
 * Binds the activity's pager field to the required view_paper view in the constructor and fails if
 * that view is missing or has another type. unbind clears the field, and a second unbind throws
 * because the target reference is nulled the first time.
 */
package com.sf.framework.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sf.itsp.viewpagerindicator.FixedViewPager;
import com.sf.trtms.enterprise.R;

public class CarrierAdmittanceActivity_ViewBinding implements Unbinder {
    private CarrierAdmittanceActivity activity;

    public CarrierAdmittanceActivity_ViewBinding(CarrierAdmittanceActivity target, View source) {
        this.activity = target;

        target.viewPaper = Utils.findRequiredViewAsType(source, R.id.view_paper, "field 'viewPaper'", FixedViewPager.class);
    }

    @Override
    public void unbind() {
        CarrierAdmittanceActivity target = this.activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.activity = null;

        target.viewPaper = null;
    }
}
