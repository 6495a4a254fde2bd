package com.sf.framework.dialog.dialogbuilder;

import android.view.View;

import com.sf.framework.dialog.BaseDialog;

/**
 * DialogFragemnt对外的接口回调
 */
public interface DialogActionCallback<T extends BaseDialog> {



    /**
     * 按钮点击回调接口
     */
    interface ClickListener {
        /**
         * 按钮的点击回调
         *
         * @param v 点击触发的控件
         */
        void onClick(View v);

    }

}
