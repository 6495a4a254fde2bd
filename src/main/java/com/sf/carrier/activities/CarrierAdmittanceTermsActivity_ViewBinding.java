/*
 * Connects CarrierAdmittanceTermsActivity's annotated view fields to the views in its layout and
 * clears them again. The constructor assigns each field, and unbind releases the references.
 */
package com.sf.carrier.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.sf.trtms.enterprise.R;

public class CarrierAdmittanceTermsActivity_ViewBinding implements Unbinder {
  private CarrierAdmittanceTermsActivity target;

  /**
   * Each lookup requires the id to exist in source and to have the given view type; the quoted
   * field name is used in the error if either check fails.
   */
  public CarrierAdmittanceTermsActivity_ViewBinding(CarrierAdmittanceTermsActivity target,
      View source) {
    this.target = target;

    target.applyContentRecycle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.apply_content_recycle, "field \'applyContentRecycle\'", RecyclerView.class);
    target.approveStatusImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.status_approve_image, "field \'approveStatusImage\'", ImageView.class);
    target.approveStatusTextview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.approve_status_textview, "field \'approveStatusTextview\'", TextView.class);
    target.approveConclusionTextview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.approve_conclusion_textview, "field \'approveConclusionTextview\'", TextView.class);
    target.applyDateTextview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.apply_date_textview, "field \'applyDateTextview\'", TextView.class);
    target.updateDateTextview = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.update_date_textview, "field \'updateDateTextview\'", TextView.class);
    target.submitButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.submit_button, "field 'submitButton'", Button.class);
  }

  /**
   * Clears the stored target first, then nulls every bound field, so the views can be released
   * after the activity is finished with them.
   */
  @Override
  public void unbind() {
    CarrierAdmittanceTermsActivity target = this.target;
    this.target = null;

    target.applyContentRecycle = null;
    target.approveStatusImage = null;
    target.approveStatusTextview = null;
    target.approveConclusionTextview = null;
    target.applyDateTextview = null;
    target.updateDateTextview = null;
    target.submitButton = null;
  }
}
