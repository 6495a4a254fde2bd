/*
 * Base for full-screen popup windows. Each one inflates a given layout, lets its subclass look up
 * views in initContentView, then wires shared behavior. A click on the backdrop or the cancel
 * button closes the popup. Touches on the content panel are consumed and forwarded to
 * onContentTouch. Dismissing also dismisses any confirm dialog a subclass has stored. The layout
 * must contain views with the ids content_panel and cancel_button, because the shared binding
 * dereferences both.
 */
package com.sf.carrier.views;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.User;
import com.sf.trtms.enterprise.R;

/**
 * 公共的PopupWindow基类
 */
public abstract class BasePopupWindow extends PopupWindow {

    /**
     * 外部传递进来，用于弹出确认对话框
     */
    private FragmentManager fragmentManager;
    /**
     * Set by subclasses when they show a confirmation; it is closed automatically when this popup
     * is dismissed.
     */
    protected ExternallyConfirmDialog confirmDialog;
    protected Context context;

    /**
     * 用户身份
     */
    protected User.UserType userType;

    /**
     * 创建对象
     *
     * @param context          android上下文
     * @param fm               android FragmentManager
     * @param contentLayoutRes 显示的弹窗布局
     */
    public BasePopupWindow(Context context, FragmentManager fm, int contentLayoutRes, User.UserType userType) {
        // The content view is set later. Both sizes fill the parent, and the final true makes the
        // window focusable so its edit fields can take input.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // These two calls let the soft keyboard appear and resize the window instead of covering
        // the fields.
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // userType and context are assigned before initContentView runs, so subclasses can read
        // both there.
        this.userType = userType;

        this.context = context;
        fragmentManager = fm;

        View contentView = LayoutInflater.from(context).inflate(contentLayoutRes, null);

        // This runs inside the superclass constructor, before subclass field initializers. A
        // subclass field with an initializer would be reset after this call, so subclasses assign
        // their views here into fields declared without initial values.
        initContentView(contentView);
        bindCommonListeners(contentView);
        setContentView(contentView);
        // PopupWindow relies on a non-null background for outside-touch and back-key dismissal on
        // older Android versions.
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * userType stays null for popups that do not depend on it.
     */
    public BasePopupWindow(Context context, FragmentManager fm, int contentLayoutRes) {
        this(context, fm, contentLayoutRes, null);
    }

    /**
     * 初始化对话框内容
     *
     * @param contentView 对话框内容视图
     */
    protected abstract void initContentView(View contentView);

    public Context getContext() {
        return context;
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    /**
     * 弹窗绑定公共事件：点击背景、触摸内容区域、取消及关闭事件
     *
     * @param contentView
     */
    private void bindCommonListeners(View contentView) {
        // The root fills the screen, so any click the content panel does not consume lands here
        // and closes the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        contentView.findViewById(R.id.content_panel).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onContentTouch(v, event);
                // Returning true consumes every touch on the panel, so touches never reach the
                // root's click handler and never dismiss the popup.
                return true;
            }
        });

        contentView.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // confirmDialog exists only after a subclass has created one, hence the null
                // check.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
    }

    /**
     * 错误信息提示，EditText请求焦点+错误信息显示
     *
     * @param error String:错误信息
     * @param view  获取焦点EditText
     */
    protected void showErrorAndFocus(String error, View view) {
        // Shows the message as a long toast, then moves focus to the offending field.
        ToastUtil.showLongToast(error);
        view.requestFocus();
    }

    /**
     * 内容区域的touch事件回调，子类可覆写
     */
    public void onContentTouch(View v, MotionEvent event) {
    }
}
