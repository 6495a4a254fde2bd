/*
 * Base for one page of a form built on a ProgressActivity: the constructor inflates the layout
 * from getLayoutId, then runs bindView, createPresenter, onSetup and bindListener in that order,
 * so a presenter exists before listeners are wired. Clicks, activity results and launchers are all
 * handed to that presenter. After an activity result or a soft keyboard change, the page calls
 * refresh with the position fixed at construction.
 */
package com.sf.carrier.adapters.pageitem;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.sf.app.library.json.StringUtils;
import com.sf.base.monitor.SoftKeyboardMonitor;
import com.sf.carrier.adapters.launcher.LauncherBase;
import com.sf.carrier.adapters.submit.BaseSubmitter;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.util.ToastUtil;
import com.sf.trtmstask.task.domain.SwapRequestParam;

/**
 * 抽象类：承载UI，负责初始化界面并依托Presenter完成业务逻辑。
 */
public abstract class BasePageItem<P extends ProgressActivity, Q extends BaseSubmitter, T extends SwapRequestParam>
        implements View.OnClickListener, SoftKeyboardMonitor.KeyboardListener {

    final P activity;
    private int position;
    private View rootView;
    Q presenter;

    boolean ready;

    /**
     * These steps run from the constructor, so the subclass overrides of bindView,
     * createPresenter, onSetup and bindListener run before the subclass's own field initializers
     * have assigned their values.
     */
    BasePageItem(P activity, int position) {

        this.activity = activity;

        // Load UI
        rootView = LayoutInflater.from(this.activity).inflate(getLayoutId(), null);

        if (rootView == null) {
            // 防止错误的传入layoutID
            throw new IllegalArgumentException(this.getClass() + "set a wrong layoutID!");
        }

        this.position = position;

        initView(rootView);
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(View view) {
        presenter.onViewClick(view);
    }

    @Override
    public void onKeyboardShown(int keyboardHeight) {
        refresh(position);
    }

    @Override
    public void onKeyboardHidden(int keyboardHeight) {
        refresh(position);
    }

    /**
     * 初始化View
     */
    private void initView(View view) {
        bindView(view);
        presenter = createPresenter();

        onSetup();
        bindListener();
    }

    /**
     * Sends the launcher's clicks through onClick to the presenter and registers the launcher with
     * it, which needs the presenter created during construction.
     */
    final void attachTo(LauncherBase launcher) {
        launcher.setClickListener(this);
        presenter.addLauncher(launcher);
    }

    protected String getString(int id) {
        return activity.getString(id);
    }

    public final void handleResult(int requestCode, Intent data) {
        presenter.onActivityResult(requestCode, data);
        refresh(position);
    }

    public final boolean isReady() {
        return ready;
    }

    /**
     * Returns true when data is blank, meaning the check failed; for example validate("", id,
     * true) toasts the string resId and returns true, while validate("A1", id, true) returns false
     * with no toast.
     */
    boolean validate(String data, int resId, boolean hint) {
        if (hint && StringUtils.isBlank(data)) ToastUtil.showLongToast(activity.getString(resId));
        return StringUtils.isBlank(data);
    }

    /**
     * Prepare self.
     */
    protected void onSetup() {
    }

    /**
     * Binding listener for UI
     */
    protected void bindListener() {
        // An override that skips this call loses the keyboard-driven refresh calls.
        SoftKeyboardMonitor.create(rootView, this); // monitor for soft keyboard state
    }

    protected abstract void bindView(View root);

    protected abstract int getLayoutId();

    protected abstract Q createPresenter();

    protected abstract void refresh(int position);
}
