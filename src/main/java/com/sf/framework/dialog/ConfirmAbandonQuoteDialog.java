/*
 * Asks the user to confirm abandoning a quote, with a look button and a confirm button that both
 * dismiss the dialog by default. A caller can replace the confirm action, and the listeners are
 * attached in bindData, once the views have been found in initViews.
 */
package com.sf.framework.dialog;

import android.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sf.trtms.enterprise.R;

public class ConfirmAbandonQuoteDialog extends ItspBaseDialog {

  private Button lookButton;
  private Button confirmButton;
  private View.OnClickListener lookClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      dismiss();
    }
  };
  private View.OnClickListener confirmClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      dismiss();
    }
  };

  @Override
  protected void setupStyle() {
    // Overrides the base style, so this dialog uses LogoHeadRadiusDialog.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LogoHeadRadiusDialog);
  }

  @Override
  public View createView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(R.layout.dialog_confirm_abandon_quote, container);
  }

  @Override
  public void initViews(View view) {
    lookButton = ((Button) view.findViewById(R.id.look_button));
    confirmButton = ((Button) view.findViewById(R.id.confirm_button));
  }

  @Override
  public void bindData() {
    lookButton.setOnClickListener(lookClickListener);
    confirmButton.setOnClickListener(confirmClickListener);
  }

  /**
   * This must be called before the view is created, because bindData attaches whichever listener
   * the field holds at that time. The replacement does not dismiss the dialog unless it does so
   * itself.
   */
  public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
    this.confirmClickListener = confirmClickListener;
  }
}
