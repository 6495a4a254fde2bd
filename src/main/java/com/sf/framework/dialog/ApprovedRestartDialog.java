/*
 * Dialog that shows the data of an approved restart: department code, current mileage, toll
 * charge, and the swapped vehicle's number, plate and mileage. BaseDialog drives it through
 * getContentLayoutId, initContentViews and bindContent, which receives the ApprovedRestartBean.
 * The nested Parcelable builder collects the bean, title and up to two buttons, and build() puts
 * the builder into the new dialog's arguments.
 */
package com.sf.framework.dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.dialog.dialogbuilder.ApprovedRestartBean;
import com.sf.framework.dialog.dialogbuilder.BaseDialogBuilder;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;

public class ApprovedRestartDialog extends BaseDialog<ApprovedRestartBean, ApprovedRestartDialog.ApprovedRestartDialogBuilder> {
    private TextView deptCodeView;
    private TextView currentMileView;
    private TextView tollChargeView;
    private TextView swappedVehicleNumberView;
    private TextView swappedPlateNumberView;
    private TextView swappedMileView;


    /**
     * The builder travels in the fragment arguments under the key "DialogBuilder", so the key must
     * match wherever the arguments are read back.
     */
    public static ApprovedRestartDialog newInstance(ApprovedRestartDialog.ApprovedRestartDialogBuilder builder) {
        ApprovedRestartDialog dialog = new ApprovedRestartDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("DialogBuilder", builder);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Frameless window with the swapDialog theme, set in onCreate before the dialog window is
        // built.
        setStyle(STYLE_NO_FRAME, R.style.swapDialog);
    }

    @Override
    protected void initContentViews(View view) {
        deptCodeView = (TextView) view.findViewById(R.id.tv_dialog_dept_code);
        currentMileView = (TextView) view.findViewById(R.id.tv_dialog_current_mile);
        tollChargeView = (TextView) view.findViewById(R.id.tv_dialog_toll_charge);
        swappedVehicleNumberView = (TextView) view.findViewById(R.id.tv_dialog_swapped_vehicle_number);
        swappedPlateNumberView = (TextView) view.findViewById(R.id.tv_dialog_swapped_plate_number);
        swappedMileView = (TextView) view.findViewById(R.id.tv_dialog_swapped_current_mile);
    }

    @Override
    protected void bindContent(ApprovedRestartBean dataBean) {
        deptCodeView.setText(dataBean.getDeptCode());
        currentMileView.setText(String.format(getString(R.string.mile_unit), NumberUtil.formatDecimal(dataBean.getCurrentMile())));
        tollChargeView.setText(String.format(getString(R.string.yuan_unit), NumberUtil.formatDecimal(dataBean.getTollCharge())));

        swappedVehicleNumberView.setText(dataBean.getSwappedVehicleNumber());
        swappedPlateNumberView.setText(dataBean.getSwappedPlateNumber());
        swappedMileView.setText(String.format(getString(R.string.mile_unit), NumberUtil.formatDecimal(dataBean.getSwappedCurrentMile())));

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_approved_restart;
    }


    /**
     * Fluent builder for this dialog; it is Parcelable so it can be stored in the dialog's
     * arguments Bundle.
     */
    public static class ApprovedRestartDialogBuilder extends BaseDialogBuilder<ApprovedRestartBean, ApprovedRestartDialog> implements Parcelable {

        /**
         * Creator required by Parcelable for rebuilding the builder when it is read back from a
         * Parcel.
         */
        public static final Parcelable.Creator<ApprovedRestartDialogBuilder> CREATOR = new

                Parcelable.Creator<ApprovedRestartDialogBuilder>() {

                    @Override
                    public ApprovedRestartDialogBuilder

                    createFromParcel(Parcel source) {
                        return new ApprovedRestartDialogBuilder(source);
                    }

                    @Override
                    public ApprovedRestartDialogBuilder[] newArray(int size) {
                        return new ApprovedRestartDialogBuilder[size];
                    }


                };

        /**
         * Creates the dialog with this builder as its argument, and keeps it in the inherited
         * dialog field before returning it.
         */
        public ApprovedRestartDialog build() {

            this.dialog = ApprovedRestartDialog.newInstance(this);

            return dialog;

        }

        /**
         * The setter overrides only narrow the return type, so a chain of calls keeps
         * ApprovedRestartDialogBuilder and can end in this class's build().
         */
        @Override
        public ApprovedRestartDialogBuilder setBean(ApprovedRestartBean bean) {
            return (ApprovedRestartDialogBuilder) super.setBean(bean);

        }

        @Override
        public ApprovedRestartDialogBuilder setTitle(String title) {

            return (ApprovedRestartDialogBuilder) super.setTitle(title);

        }

        @Override
        public ApprovedRestartDialogBuilder

        setFirstButton(String text, int code, DialogActionCallback.ClickListener callback) {

            return (ApprovedRestartDialogBuilder) super.setFirstButton(text, code, callback);

        }

        @Override
        public ApprovedRestartDialogBuilder


        setSecondButton(String text, int code, DialogActionCallback.ClickListener callback) {

            return (ApprovedRestartDialogBuilder) super.setSecondButton(text, code, callback);

        }

        /**
         * 0 means the parcel contents include no file descriptors.
         */
        @Override
        public int

        describeContents() {

            return 0;

        }

        @Override
        public void


        writeToParcel(Parcel dest, int flags) {

        }

        /**
         * Public constructor for callers building the dialog in code.
         */
        public ApprovedRestartDialogBuilder()


        {

        }


        /**
         * Constructor used by CREATOR.createFromParcel.
         */
        private ApprovedRestartDialogBuilder(Parcel

                                                     in) {


        }
    }
}
