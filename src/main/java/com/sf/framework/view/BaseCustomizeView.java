/*
 * Base LinearLayout for views built from one layout resource: each constructor stores the context,
 * inflates getLayoutId() attached to this view, then passes the result to onViewInflated. Both
 * hooks run inside the superclass constructor, before a subclass's field initializers and
 * constructor body. Subclass fields set in onViewInflated must therefore not also have
 * initializers, or the initializers would overwrite them.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public abstract class BaseCustomizeView extends LinearLayout {

    protected Context context;

    public BaseCustomizeView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the returned view is this layout itself, so subclasses can find
        // children through either rootView or findViewById.
        View inflatedView = layoutInflater.inflate(getLayoutId(), this, true);
        onViewInflated(inflatedView);
    }

    public abstract int getLayoutId();

    public abstract void onViewInflated(View rootView);

    public BaseCustomizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BaseCustomizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }
}
