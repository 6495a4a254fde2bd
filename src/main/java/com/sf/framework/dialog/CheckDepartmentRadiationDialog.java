/*
 * Shows a message saying whether the current operation falls inside a department's GPS radius,
 * using the shared titled frame of BaseDialog. The nested builder collects the title, the two
 * buttons and a CheckDepartRadiateBean, and build passes the builder itself into newInstance,
 * which stores it in the arguments under "DialogBuilder". BaseDialog reads it back during view
 * creation, finds the message view through initContentViews, and then calls bindContent with the
 * bean.
 */
package com.sf.framework.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.dialog.dialogbuilder.BaseDialogBuilder;
import com.sf.framework.dialog.dialogbuilder.CheckDepartRadiateBean;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.trtms.enterprise.R;

/**
 * 检查网点范围
 */
public class CheckDepartmentRadiationDialog extends BaseDialog<CheckDepartRadiateBean, CheckDepartmentRadiationDialog.CheckDepartRadiateDialogBuilder> {

  private TextView contentText;

  /**
   * The key "DialogBuilder" must match the key that BaseDialog.bindData reads.
   */
  public static CheckDepartmentRadiationDialog newInstance(CheckDepartRadiateDialogBuilder currentBuild) {
    CheckDepartmentRadiationDialog departmentRadiationDialog = new CheckDepartmentRadiationDialog();
    Bundle bundle = new Bundle();
    bundle.putParcelable("DialogBuilder", currentBuild);
    departmentRadiationDialog.setArguments(bundle);
    return departmentRadiationDialog;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // This runs after the inherited onCreate has called setupStyle, so swapDialog replaces the
    // radiusDialog style that was set there.
    setStyle(DialogFragment.STYLE_NO_FRAME, R.style.swapDialog);
  }

  @Override
  protected void initContentViews(View view) {
    contentText = ((TextView) view.findViewById(R.id.tv_check_depart_radis_content));
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.dialog_content_check_depart_radis;
  }

  @Override
  protected void bindContent(CheckDepartRadiateBean departRadiateBean) {
    int messageRes;
    // Only the value 1 selects the valid message. The default label falls through to case 0, so 0
    // and any other value, for example 2 or -1, select the failed message.
    switch (departRadiateBean.isInGpsScope()) {
      default:
      case 0:
        messageRes = R.string.check_depart_radiate_failed;
        break;
      case 1:
        messageRes = R.string.check_depart_radiate_valid;
        break;
    }
    // The chosen string resource is used as a format pattern, and the operation type fills its
    // placeholder.
    String message = String.format(getActivity().getString(messageRes), departRadiateBean.getCurOperaType());
    contentText.setText(message);
  }


  /**
   * The setter overrides only narrow the return type by casting the result of the base setter, so
   * calls can be chained without losing the subclass type.
   */
  public static class CheckDepartRadiateDialogBuilder extends BaseDialogBuilder<CheckDepartRadiateBean,
          CheckDepartmentRadiationDialog> implements Parcelable {
    @Override
    public CheckDepartRadiateDialogBuilder setTitle(String title) {
      return (CheckDepartRadiateDialogBuilder) super.setTitle(title);
    }

    @Override
    public CheckDepartRadiateDialogBuilder setSecondButton(String secondButtonText, int secondButtonCode, DialogActionCallback
            .ClickListener listener) {
      return (CheckDepartRadiateDialogBuilder) super.setSecondButton(secondButtonText, secondButtonCode, listener);
    }

    @Override
    public CheckDepartRadiateDialogBuilder setFirstButton(String firstButtonText, int firstButtonCode, DialogActionCallback
            .ClickListener listener) {
      return (CheckDepartRadiateDialogBuilder) super.setFirstButton(firstButtonText, firstButtonCode, listener);
    }

    public CheckDepartmentRadiationDialog build() {
      // Stores the new dialog in the builder's inherited dialog field as well as returning it.
      dialog = CheckDepartmentRadiationDialog.newInstance(this);
      return dialog;
    }


    @Override
    public CheckDepartRadiateDialogBuilder setBean(CheckDepartRadiateBean bean) {
      return (CheckDepartRadiateDialogBuilder) super.setBean(bean);
    }


    public CheckDepartRadiateDialogBuilder() {
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    protected CheckDepartRadiateDialogBuilder(Parcel in) {
    }


    /**
     * Parcelable requires this creator, which rebuilds the builder from a parcel through the
     * protected constructor.
     */
    public static final Creator<CheckDepartRadiateDialogBuilder> CREATOR = new Creator<CheckDepartRadiateDialogBuilder>() {
      @Override
      public CheckDepartRadiateDialogBuilder createFromParcel(Parcel source) {
        return new CheckDepartRadiateDialogBuilder(source);
      }

      @Override
      public CheckDepartRadiateDialogBuilder[] newArray(int size) {
        return new CheckDepartRadiateDialogBuilder[size];
      }
    };
  }
}
