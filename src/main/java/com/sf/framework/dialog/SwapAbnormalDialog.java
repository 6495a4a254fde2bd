/*
 * Shows the abnormal-swap dialog: a fixed content layout inside the frame BaseDialog provides,
 * with a title and two buttons set through the nested builder. The builder's setters return the
 * builder so calls can chain. build creates the dialog with newInstance, which stores the builder
 * in the arguments under "DialogBuilder". initContentViews and bindContent are empty, so the input
 * bean never appears on screen.
 */
package com.sf.framework.dialog;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import com.sf.framework.dialog.dialogbuilder.BaseDialogBuilder;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.framework.dialog.dialogbuilder.SwapNormalInputBean;
import com.sf.trtms.enterprise.R;

public class SwapAbnormalDialog extends BaseDialog<SwapNormalInputBean, SwapAbnormalDialog.SwapAbnormalDialogBuilder>{

    /**
     * Passes the builder to the dialog through the arguments Bundle, as a Parcelable under the key
     * "DialogBuilder".
     */
    public static SwapAbnormalDialog newInstance(BaseDialogBuilder builder){
        SwapAbnormalDialog swapNormalDialog = new SwapAbnormalDialog();

        Bundle args = new Bundle();
        args.putParcelable("DialogBuilder", builder);

        swapNormalDialog.setArguments(args);

        return swapNormalDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog window is created, which onCreate precedes.
        // STYLE_NO_FRAME drops the default frame so that swapDialog defines the look.
        setStyle(STYLE_NO_FRAME, R.style.swapDialog);
    }

    @Override
    protected void initContentViews(View contentView) {

    }

    @Override
    protected void bindContent(SwapNormalInputBean inputBean) {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.swap_abnormal_dialog_item;
    }

    public static class SwapAbnormalDialogBuilder extends BaseDialogBuilder<SwapNormalInputBean, SwapAbnormalDialog>{

        public SwapAbnormalDialogBuilder () {

        }

        /**
         * Reads nothing from the parcel, matching writeToParcel, which writes nothing.
         */
        private SwapAbnormalDialogBuilder(Parcel in) {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Parcelable.Creator<SwapAbnormalDialogBuilder> CREATOR = new Parcelable.Creator<SwapAbnormalDialogBuilder>() {
            @Override
            public SwapAbnormalDialogBuilder createFromParcel(Parcel in) {
                return new SwapAbnormalDialogBuilder(in);
            }

            @Override
            public SwapAbnormalDialogBuilder[] newArray(int size) {
                return new SwapAbnormalDialogBuilder[size];
            }
        };

        /**
         * Delegates to setTitleChained. The title still goes through the base setter, and callers
         * of the chained form get this builder type back.
         */
        @Override
        public BaseDialogBuilder setTitle(String title) {
            return setTitleChained(title);
        }

        public SwapAbnormalDialog build() {
            dialog = SwapAbnormalDialog.newInstance(this);
            return dialog;
        }

        /**
         * The second button maps to the positive button and the first button to the negative one.
         */
        @Override
        public BaseDialogBuilder setSecondButton(String str, int secondBtnClickCode, DialogActionCallback.ClickListener secondBtnCallback) {
            return setPositiveButtonChained(str, secondBtnClickCode, secondBtnCallback);
        }

        @Override
        public BaseDialogBuilder setFirstButton(String str, int firstBtnClickCode, DialogActionCallback.ClickListener firstBtnCallback) {
            return setNegativeButtonChained(str, firstBtnClickCode, firstBtnCallback);
        }

        public SwapAbnormalDialogBuilder setTitleChained(String title){
            // The cast assumes the base setter returns this builder.
            return (SwapAbnormalDialogBuilder) super.setTitle(title);
        }

        public SwapAbnormalDialogBuilder setNegativeButtonChained(String str, int firstBtnClickCode, DialogActionCallback.ClickListener firstBtnCallback){
            return (SwapAbnormalDialogBuilder) super.setFirstButton(str, firstBtnClickCode, firstBtnCallback);
        }

        public SwapAbnormalDialogBuilder setPositiveButtonChained(String str, int secondBtnClickCode, DialogActionCallback.ClickListener secondBtnCallback){
            return (SwapAbnormalDialogBuilder) super.setSecondButton(str, secondBtnClickCode, secondBtnCallback);
        }
    }
}
