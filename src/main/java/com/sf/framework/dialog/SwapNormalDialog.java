/*
 * Shows the normal-swap summary inside the frame BaseDialog provides. It lists the department
 * code, current mileage and toll charge, then the swapped vehicle's number, plate and mileage. The
 * nested builder carries the title, the two buttons and the SwapNormalInputBean. build creates the
 * dialog through newInstance, which puts the builder into the arguments under "DialogBuilder".
 * initContentViews looks up the six TextViews in swap_normal_dialog_item and bindContent fills
 * them from the bean, so the lookup must happen before the bean is bound.
 */
package com.sf.framework.dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.sf.framework.dialog.dialogbuilder.BaseDialogBuilder;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.framework.dialog.dialogbuilder.SwapNormalInputBean;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;

public class SwapNormalDialog extends BaseDialog<SwapNormalInputBean, SwapNormalDialog.SwapNormalDialogBuilder>{

    private TextView deptCodeView;
    private TextView currentMileView;
    private TextView tollChargeView;
    private TextView swappedVehicleNumberView;
    private TextView swappedPlateNumberView;
    private TextView swappedCurrentMileView;

    /**
     * Stores the builder as a Parcelable argument under "DialogBuilder". build calls this method
     * with the builder itself.
     */
    public static SwapNormalDialog newInstance(BaseDialogBuilder builder){
        SwapNormalDialog swapNormalDialog = new SwapNormalDialog();

        Bundle args = new Bundle();
        args.putParcelable("DialogBuilder", builder);

        swapNormalDialog.setArguments(args);

        return swapNormalDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate but before the dialog window exists, so the frameless
        // swapDialog style applies.
        setStyle(STYLE_NO_FRAME, R.style.swapDialog);
    }

    @Override
    protected void initContentViews(View contentView) {
        // All six views must come from swap_normal_dialog_item; bindContent uses each one without a
        // null check.
        deptCodeView = (TextView) contentView.findViewById(R.id.tv_dialog_dept_code);
        currentMileView = (TextView) contentView.findViewById(R.id.tv_dialog_current_mile);
        tollChargeView = (TextView) contentView.findViewById(R.id.tv_dialog_toll_charge);
        swappedVehicleNumberView = (TextView) contentView.findViewById(R.id.tv_dialog_swapped_vehicle_number);
        swappedPlateNumberView = (TextView) contentView.findViewById(R.id.tv_dialog_swapped_plate_number);
        swappedCurrentMileView = (TextView) contentView.findViewById(R.id.tv_dialog_swapped_current_mile);
    }

    @Override
    protected void bindContent(SwapNormalInputBean inputBean){
        // Text fields are set straight from the bean. The three numeric values are first formatted
        // by NumberUtil.formatDecimal and then placed into the mile_unit or yuan_unit pattern with
        // String.format, so each of those strings needs one placeholder that accepts that result.
        deptCodeView.setText(inputBean.getDeptCode());
        currentMileView.setText(String.format(getString(R.string.mile_unit), NumberUtil.formatDecimal(inputBean.getCurrentMile())));
        tollChargeView.setText(String.format(getString(R.string.yuan_unit), NumberUtil.formatDecimal(inputBean.getTollCharge())));
        swappedVehicleNumberView.setText(inputBean.getSwappedVehicleNumber());
        swappedPlateNumberView.setText(inputBean.getSwappedPlateNumber());
        swappedCurrentMileView.setText(String.format(getString(R.string.mile_unit), NumberUtil.formatDecimal(inputBean.getSwappedCurrentMile())));
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.swap_normal_dialog_item;
    }

    public static class SwapNormalDialogBuilder extends BaseDialogBuilder<SwapNormalInputBean, SwapNormalDialog>{

        /**
         * Public no-argument constructor for callers. The private Parcel constructor is called
         * only from CREATOR.
         */
        public SwapNormalDialogBuilder() {

        }
        private SwapNormalDialogBuilder(Parcel in) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Parcelable.Creator<SwapNormalDialogBuilder> CREATOR = new Parcelable.Creator<SwapNormalDialogBuilder>() {
            @Override
            public SwapNormalDialogBuilder createFromParcel(Parcel in) {
                return new SwapNormalDialogBuilder(in);
            }

            @Override
            public SwapNormalDialogBuilder[] newArray(int size) {
                return new SwapNormalDialogBuilder[size];
            }
        };

        /**
         * Delegating to the chained form keeps a single path into the base setter for both call
         * styles.
         */
        @Override
        public BaseDialogBuilder setTitle(String title) {
            return setTitleChained(title);
        }

        /**
         * Keeps the new dialog in the inherited dialog field and also returns it.
         */
        public SwapNormalDialog build() {
            dialog = SwapNormalDialog.newInstance(this);
            return dialog;
        }

        @Override
        public SwapNormalDialogBuilder setBean(SwapNormalInputBean bean) {
            return (SwapNormalDialogBuilder) super.setBean(bean);
        }

        @Override
        public BaseDialogBuilder setSecondButton(String str, int secondBtnClickCode, DialogActionCallback.ClickListener secondBtnCallback) {
            return setPositiveButtonChained(str, secondBtnClickCode, secondBtnCallback);
        }

        @Override
        public BaseDialogBuilder setFirstButton(String str, int firstBtnClickCode, DialogActionCallback.ClickListener firstBtnCallback) {
            return setNegativeButtonChained(str, firstBtnClickCode, firstBtnCallback);
        }

        public SwapNormalDialogBuilder setTitleChained(String title){
            return (SwapNormalDialogBuilder) super.setTitle(title);
        }

        public SwapNormalDialogBuilder setNegativeButtonChained(String str, int firstBtnClickCode, DialogActionCallback.ClickListener firstBtnCallback){
            return (SwapNormalDialogBuilder) super.setFirstButton(str, firstBtnClickCode, firstBtnCallback);
        }

        public SwapNormalDialogBuilder setPositiveButtonChained(String str, int secondBtnClickCode, DialogActionCallback.ClickListener secondBtnCallback){
            return (SwapNormalDialogBuilder) super.setSecondButton(str, secondBtnClickCode, secondBtnCallback);
        }
    }
}
