/*
 * Looks up four views of a VehicleApprovalActivity by id in the given root view and assigns them
 * to the activity's fields, then clears those fields again on unbind.
 */
package com.sf.framework.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sf.trtms.enterprise.R;

public class VehicleApprovalActivity_ViewBinding implements Unbinder {
  private VehicleApprovalActivity target;

  public VehicleApprovalActivity_ViewBinding(VehicleApprovalActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleview, "field 'recyclerView'", RecyclerView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll, "field 'scrollView'", ScrollView.class);
    target.llTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'llTip'", LinearLayout.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  public void unbind() {
    VehicleApprovalActivity target = this.target;
    // unbind works only once: the target reference is dropped before the fields are cleared, so a
    // second call throws instead of touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.scrollView = null;
    target.llTip = null;
    target.btnConfirm = null;
  }
}
