/*
 * Looks up the nine views of a MultiContestItemHolder in its row view and stores them in the
 * holder's fields; the holder's constructor runs this through ButterKnife.bind.
 */
package com.sf.carrier.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sf.trtms.enterprise.R;

public class MultiContestAdapter$MultiContestItemHolder_ViewBinding implements Unbinder {
  private MultiContestAdapter.MultiContestItemHolder target;

  public MultiContestAdapter$MultiContestItemHolder_ViewBinding(
      MultiContestAdapter.MultiContestItemHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the quoted text
    // names the holder field in that error. Several fields differ from their ids, such as
    // startAddress, which is bound to transit_start_city.
    target.indexLabel = Utils.findRequiredViewAsType(source, R.id.indexLabel, "field 'indexLabel'", TextView.class);
    target.quotePriceLabel =
        Utils.findRequiredViewAsType(source, R.id.quotePriceLabel, "field 'quotePriceLabel'", TextView.class);
    target.quoteStatusLabel =
        Utils.findRequiredViewAsType(source, R.id.quoteStatusLabel, "field 'quoteStatusLabel'", TextView.class);
    target.startAddress = Utils.findRequiredViewAsType(source, R.id.transit_start_city, "field 'startAddress'", TextView.class);
    target.endAddress = Utils.findRequiredViewAsType(source, R.id.transit_end_city, "field 'endAddress'", TextView.class);
    target.workingDay = Utils.findRequiredViewAsType(source, R.id.tv_working_day, "field 'workingDay'", TextView.class);
    target.llWorkingDay = Utils.findRequiredViewAsType(source, R.id.working_day_layout, "field 'llWorkingDay'", LinearLayout.class);
    target.effectiveDay = Utils.findRequiredViewAsType(source, R.id.tv_effective_day, "field 'effectiveDay'", TextView.class);
    target.nonEffectiveDay = Utils.findRequiredViewAsType(source, R.id.tv_noneffective_day, "field 'nonEffectiveDay'", TextView.class);
  }

  @Override
  public void unbind() {
    // Only the reference to the holder is dropped; the views already stored in its fields stay
    // assigned.
    this.target = null;
  }
}
