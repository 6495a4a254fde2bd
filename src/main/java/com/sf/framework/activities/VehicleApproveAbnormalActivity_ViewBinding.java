/*
 * Connects the views of a VehicleApproveAbnormalActivity to its fields by id within the given root
 * view, and clears them when unbound. The constructor must run before the activity uses these
 * fields; after unbind the same fields are null again.
 */
package com.sf.framework.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sf.trtms.enterprise.R;
import com.sf.framework.view.NoScrollGridView;

public class VehicleApproveAbnormalActivity_ViewBinding implements Unbinder {
  private VehicleApproveAbnormalActivity target;

  /**
   * Binds every field of the activity, including abnormalDescriptionLayout. All ids come
   * from com.sf.trtms.enterprise.R. Each
   * lookup throws if its id is missing from the layout, and typed lookups also throw on a type
   * mismatch.
   */
  public VehicleApproveAbnormalActivity_ViewBinding(VehicleApproveAbnormalActivity target, View source) {
    this.target = target;

    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.textViewExceptionName = Utils.findRequiredViewAsType(source, R.id.title, "field 'textViewExceptionName'", TextView.class);
    target.exceptionTextView = Utils.findRequiredViewAsType(source, com.sf.trtms.enterprise.R.id.subTitle,
        "field 'exceptionTextView'", TextView.class);
    target.textViewMaxPhoto = Utils.findRequiredViewAsType(source, com.sf.trtms.enterprise.R.id.text_max_photo_count,
        "field 'textViewMaxPhoto'", TextView.class);
    target.photoGridView = Utils.findRequiredViewAsType(source, com.sf.trtms.enterprise.R.id.photo_grid,
        "field 'photoGridView'", NoScrollGridView.class);
    target.confirmButton = Utils.findRequiredViewAsType(source, com.sf.trtms.enterprise.R.id.btn_confirm,
        "field 'confirmButton'", Button.class);
    // This field is declared as a plain View, so it uses the untyped lookup with no type check.
    target.abnormalDescriptionLayout = Utils.findRequiredView(source,
        com.sf.trtms.enterprise.R.id.abnormal_description_layout, "field 'abnormalDescriptionLayout'");
  }

  @Override
  public void unbind() {
    VehicleApproveAbnormalActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target reference before the fields makes a second unbind throw rather than
    // touch the activity again.
    this.target = null;

    // Nulls the same seven fields the constructor set, so the activity no longer references these
    // views.
    target.scrollView = null;
    target.textViewExceptionName = null;
    target.exceptionTextView = null;
    target.textViewMaxPhoto = null;
    target.photoGridView = null;
    target.confirmButton = null;
    target.abnormalDescriptionLayout = null;
  }
}
