package com.sf.carrier.activities;

import android.os.Bundle;
import android.view.View;

import com.sf.framework.NavigateBar;

/**
 * Base class for activities containing at lease one navigate bar. The activity that extends this
 * class must contain a {@link NavigateBar} in its layout.
 */
public abstract class NavigateActivity extends TrtmsBaseActivity {

    private NavigateBar navigateBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the bar is looked up in initNavigateBar.
        setContentView(getLayoutRes());
        initNavigateBar();
    }

    private void initNavigateBar() {
        int titleRes;

        navigateBar = (NavigateBar)findViewById(getNavigateBarId());

        // The title is applied only for a positive resource id. Zero keeps the bar's own title.
        titleRes = getTitleRes();
        if (titleRes > 0) {
            navigateBar.setTitle(titleRes);
        }

        navigateBar.setOnBackButtonClickedListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    /**
     * Subclasses can override this to intercept the bar's back button. The default closes the
     * activity.
     */
    protected void onBack() {
        finish();
    }

    /**
     * Gets the associated navigate bar.
     * 
     * @return the navigate bar instance
     */
    public NavigateBar getNavigateBar() {
        return navigateBar;
    }

    /**
     * Sets the text of title associated with the navigate bar.
     * 
     * @param title the string holds the title
     */
    public void setTitle(String title) {
        // Throws if called before onCreate has found the bar.
        navigateBar.setTitle(title);
    }

    /**
     * Gets the resource id for the navigate bar.
     * 
     * @return the resource id
     */
    protected abstract int getNavigateBarId();

    protected abstract int getTitleRes();

    protected abstract int getLayoutRes();
}
