/*
 * Shows the details of an external vehicle swap: location, vehicle number, plate number and an
 * optional seal-code row, inside BaseDialog's titled frame. The nested builder gathers the title,
 * the buttons and a SwapExternalInputBean, and build hands itself to newInstance, which places it
 * in the arguments under "DialogBuilder". During view creation BaseDialog reads it back, finds the
 * content views through initContentViews, and binds the bean in bindContent.
 */
package com.sf.framework.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.dialog.dialogbuilder.BaseDialogBuilder;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.framework.dialog.dialogbuilder.SwapExternalInputBean;
import com.sf.itsp.util.StringValidator;
import com.sf.trtms.enterprise.R;

public class ExternalSwapDialog extends BaseDialog<SwapExternalInputBean, ExternalSwapDialog.ExternalSwapDialogBuilder> {
  private TextView locationView;
  private TextView vehicleNumberView;
  private TextView plateNumberView;
  private TextView sealCodeView;
  private View sealLayout;


  /**
   * Accepts any BaseDialogBuilder, and putParcelable compiling with it shows that the base builder
   * type is Parcelable.
   */
  public static ExternalSwapDialog newInstance(BaseDialogBuilder currentBuild) {
    ExternalSwapDialog externalSwapDialog = new ExternalSwapDialog();
    Bundle bundle = new Bundle();
    bundle.putParcelable("DialogBuilder", currentBuild);
    externalSwapDialog.setArguments(bundle);
    return externalSwapDialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Applied after super.onCreate, so it overrides the style chosen in setupStyle.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.swapDialog);
  }

  @Override
  protected void initContentViews(View view) {
    locationView = ((TextView) view.findViewById(R.id.tv_dialog_swapped_current_location));
    vehicleNumberView = ((TextView) view.findViewById(R.id.tv_dialog_swapped_vehicle_number));
    plateNumberView = ((TextView) view.findViewById(R.id.tv_dialog_swapped_plate_number));
    sealLayout = view.findViewById(R.id.seal_code_raw_layout);
    sealCodeView = ((TextView) view.findViewById(R.id.text_seal_code_raw));
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.external_swap_dialog_item;
  }

  @Override
  protected void bindContent(SwapExternalInputBean swapExternalInputBean) {
    locationView.setText(swapExternalInputBean.getChangeAddress());
    vehicleNumberView.setText(swapExternalInputBean.getChangeVehicle());
    plateNumberView.setText(swapExternalInputBean.getCarSign());
    // The bean's flag is inverted: true hides the whole seal row, and false shows it.
    sealLayout.setVisibility(swapExternalInputBean.isNotShowSealLayout() ? View.GONE : View.VISIBLE);

    // The hint switches to the electronic-lock wording only when the plate number passes
    // StringValidator.isSfNumber; otherwise the layout's hint stays.
    if (StringValidator.isSfNumber(swapExternalInputBean.getCarSign())) {
      sealCodeView.setHint(R.string.swap_car_electronic_lock_code_raw);
    }

  }


  public static class ExternalSwapDialogBuilder extends BaseDialogBuilder<SwapExternalInputBean, ExternalSwapDialog> {
    @Override
    public ExternalSwapDialogBuilder setTitle(String title) {
      return (ExternalSwapDialogBuilder) super.setTitle(title);
    }

    @Override
    public ExternalSwapDialogBuilder setSecondButton(String secondButtonText, int secondButtonCode, DialogActionCallback
            .ClickListener listener) {
      return (ExternalSwapDialogBuilder) super.setSecondButton(secondButtonText, secondButtonCode, listener);
    }

    @Override
    public ExternalSwapDialogBuilder setFirstButton(String firstButtonText, int firstButtonCode, DialogActionCallback
            .ClickListener listener) {
      return (ExternalSwapDialogBuilder) super.setFirstButton(firstButtonText, firstButtonCode, listener);
    }

    /**
     * Keeps the created dialog in the inherited dialog field and returns the same instance.
     */
    public ExternalSwapDialog build() {
      dialog = ExternalSwapDialog.newInstance(this);
      return dialog;
    }

    /**
     * Declared final and assigned in the static block below; Parcelable uses it to recreate the
     * builder.
     */
    public static final Parcelable.Creator<ExternalSwapDialogBuilder> CREATOR;



    @Override
    public ExternalSwapDialogBuilder setBean(SwapExternalInputBean bean) {
      return (ExternalSwapDialogBuilder) super.setBean(bean);
    }

    public ExternalSwapDialogBuilder() {
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Private, so only the creator can build an instance from a parcel.
     */
    private ExternalSwapDialogBuilder(Parcel in) {
    }

    static {
      CREATOR = new Parcelable.Creator<ExternalSwapDialogBuilder>() {
        @Override
        public ExternalSwapDialogBuilder createFromParcel(Parcel source) {
          return new ExternalSwapDialogBuilder(source);
        }

        @Override
        public ExternalSwapDialogBuilder[] newArray(int size) {
          return new ExternalSwapDialogBuilder[size];
        }
      };
    }
  }
}
