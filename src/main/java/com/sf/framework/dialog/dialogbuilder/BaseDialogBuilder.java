package com.sf.framework.dialog.dialogbuilder;

import android.os.Parcelable;
import android.view.View;

import com.sf.framework.dialog.BaseDialog;

/**
 * Collects what a dialog needs before it is shown: a title, two buttons each with text, an integer
 * code and a click handler, and a bean of type K with extra data, all read back by the dialog
 * through the getters. Each button setter wraps the caller's ClickListener in a
 * View.OnClickListener that first dismisses the dialog in the dialog field, if set and visible,
 * and then calls the caller's handler. Being abstract and declaring Parcelable, it leaves the
 * parcel methods to subclasses.
 */
public abstract class BaseDialogBuilder<K extends DialogBean, T extends BaseDialog> implements Parcelable, DialogActionCallback {
    /**
     * 对话框标题
     */
    private String title;
    /**
     * 对话框第一个按钮文字
     */
    private String firstButtonText;
    /**
     * 对话框第一个按钮的ID
     */
    private int firstButtonCode;
    /**
     * 对话框第一个按钮的点击回调
     */
    private View.OnClickListener firstButtonListener;
    /**
     * 对话框第二个按钮文字
     */
    private String secondButtonText;
    /**
     * 对话框第二个按钮的ID
     */
    private int secondButtonCode;
    /**
     * 对话框第二个按钮的点击回调
     */
    private View.OnClickListener secondButtonListener;

    /**
     * 对话框对应的实体类（如果需要有定制化的业务数据，可以通过对应的bean去传递对应的业务数据）
     * {@link SwapNormalInputBean 进行定制化}；
     * 如果不需要有定制化业务数据,可以选择使用{@link DialogBean 这个默认的数据}
     */
    protected K bean;
    /**
     * 对话框对应的DialogFragment对象
     */
    protected T dialog;

    /**
     * Nothing in this class assigns the dialog field; while it is null the button wrappers skip
     * the dismiss and only run the caller's handler.
     */
    public BaseDialogBuilder() {
    }

    /**
     * 设置对话框实体，用于在DialogFragment中进行数据获取
     *
     * @param bean k-DialogBean子类
     * @return BaseDialogBuilder
     */
    public BaseDialogBuilder setBean(K bean) {
        this.bean = bean;
        return this;
    }

    /**
     * 设置Dialog标题
     *
     * @param title 标题文字
     * @return BaseDialogBuilder
     */
    public BaseDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置Dialog的第一个Button的相关属性
     *
     * @param firstButtonText     Dialog的第一个按钮的文字
     * @param firstButtonCode     Dialog中第一个按钮的ID
     * @param firstButtonListener Dialog中第一个按钮的点击回调
     * @return BaseDialogBuilder
     */
    public BaseDialogBuilder setFirstButton(String firstButtonText, int firstButtonCode, final ClickListener firstButtonListener) {
        this.firstButtonText = firstButtonText;
        this.firstButtonCode = firstButtonCode;
        // Inside this wrapper, firstButtonListener names the final parameter, which shadows the
        // field, so it calls the caller's handler and not the wrapper itself.
        this.firstButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes before the callback, so the handler runs after the dialog has
                // been asked to close; a null handler makes the button only close the dialog.
                if (dialog != null && dialog.isVisible()) {
                    dialog.dismiss();
                }

                if (firstButtonListener != null) {
                    firstButtonListener.onClick(v);
                }
            }
        };
        return this;
    }

    /**
     * 设置Dialog的第二个Button的相关属性
     *
     * @param secondButtonText     Dialog中第二个按钮的文字
     * @param secondButtonCode     Dialog中第二个按钮的ID
     * @param secondButtonListener Dialog中第二个按钮的点击回调
     * @return BaseDialogBuilder
     */
    public BaseDialogBuilder setSecondButton(String secondButtonText,
                                             int secondButtonCode,
                                             final ClickListener secondButtonListener) {
        this.secondButtonText = secondButtonText;
        this.secondButtonCode = secondButtonCode;
        // Same wrapping as the first button: dismiss if visible, then the caller's handler through
        // the shadowing parameter.
        this.secondButtonListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isVisible()) {
                    dialog.dismiss();
                }

                if (secondButtonListener != null) {
                    secondButtonListener.onClick(v);
                }
            }
        };
        return this;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstButtonText() {
        return firstButtonText;
    }

    /**
     * The code is only stored and returned; nothing here links it to the click.
     */
    public int getFirstButtonCode() {
        return firstButtonCode;
    }

    public View.OnClickListener getFirstButtonListener() {
        return firstButtonListener;
    }

    public String getSecondButtonText() {
        return secondButtonText;
    }

    public int getSecondButtonCode() {
        return secondButtonCode;
    }

    public View.OnClickListener getSecondButtonListener() {
        return secondButtonListener;
    }

    public K getBean() {
        return bean;
    }
}
