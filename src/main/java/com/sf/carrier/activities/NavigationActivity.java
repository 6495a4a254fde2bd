package com.sf.carrier.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.sf.framework.NavigationBar;
import com.sf.trtms.enterprise.R;

/**
 * Base activity whose layout contains a {@link NavigationBar} with the id navigation_bar.
 * Subclasses provide the layout through {@link #getLayoutRes()} and the title through
 * {@link #getTitleRes()}.
 */
public abstract class NavigationActivity extends TrtmsBaseActivity {

    /** the navigation bar */
    protected NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the layout first; initNavigationBar relies on it to find navigation_bar.
        setContentView(getLayoutRes());
        initNavigationBar();
    }

    private void initNavigationBar() {
        navigationBar = (NavigationBar)findViewById(R.id.navigation_bar);
        // The resource returned by getTitleRes is used as the bar title.
        navigationBar.setTitle(getTitleRes());
        navigationBar.setRightButtonText(getRightButtonTextRes());
        navigationBar.setOnBackButtonClickedListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
    }

    protected void onBackClicked() {
        finish();
    }

    /**
     * Subclasses override this to label the right button.
     */
    protected int getRightButtonTextRes() {
        return R.string.empty_string;
    }

    protected abstract int getTitleRes();

    protected abstract int getLayoutRes();

    /**
     * Any touch hides the soft keyboard for the focused view before normal dispatch. The view
     * keeps its focus.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        InputMethodManager imm =
            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = getCurrentFocus();
        // With no focused view, or one without a window token, there is nothing to hide.
        if (view != null && view.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    protected void setTitleText(String title) {
        navigationBar.setTitle(title);
    }
}
