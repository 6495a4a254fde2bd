/*
 * Title bar with a back icon, a title and a right-side area holding either an icon or text. Views
 * are inflated in every constructor. Only the two constructors that take attributes also install a
 * back listener that finishes the host activity. Callers can replace that listener and switch the
 * right area between text and icon modes.
 */
package com.sf.framework;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

public class NavigationBarNew extends RelativeLayout {
    private ImageView backButton;
    private TextView rightButtonText;
    private TextView titleView;
    private ImageView rightButton;
    private View rightLayout;
    private RelativeLayout rootLayout;
    /**
     * Used by initViews and setRightButtonTextWithDrawable; it is assigned before initViews runs.
     */
    private Context context;

    /**
     * This constructor inflates the views but installs no back listener, so tapping back does
     * nothing until one is set.
     */
    public NavigationBarNew(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public NavigationBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Used for XML inflation; it adds the default back behavior after the views exist.
     */
    public NavigationBarNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
        initBackButtonListener();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        // The returned view is this bar itself, because the layout is attached to it.
        View view = inflater.inflate(R.layout.navigation_bar, this);
        titleView = (TextView) findViewById(R.id.title_view);
        rightButtonText = (TextView) findViewById(R.id.right_button_text);
        rightButton = (ImageView) findViewById(R.id.right_button);
        rightLayout = findViewById(R.id.ll_right_button);
        backButton = (ImageView) findViewById(R.id.back_button);
        rootLayout = (RelativeLayout) view.findViewById(R.id.navigation_bar);
    }

    private void initBackButtonListener() {
        // Casts the context to Activity, so the bar must sit in an Activity context or a tap
        // throws ClassCastException.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public ImageView getRightButton(){
        return rightButton;
    }

    public View getLLRightButton(){
        return rightLayout;
    }

    /**
     * 通过OnClickListener 绑定返回按钮
     * @param listener
     */
    public void setOnBackButtonClickedListener(OnClickListener listener) {
        // Replaces the default finish-on-tap listener when one was installed.
        backButton.setOnClickListener(listener);
    }

    /**
     * 设置标题资源ID
     * @param resId
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 设置标题文字
     * @param title
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 通过OnClickListener 绑定右侧按钮事件
     * @param listener
     */
    public void setOnRightButtonClickListener(OnClickListener listener) {
        // The listener covers the whole right-side layout.
        rightLayout.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮文字
     * @param resId
     */
    public void setRightButtonText(int resId) {
        // Shows the layout and hides the icon; the text view's own visibility is left as it is.
        rightLayout.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        rightButtonText.setText(resId);
    }

    /**
     * 设置右侧按钮是否可见
     */
    public void setRightButtonVisible(int visible) {
        // Takes a View visibility constant for the whole right-side area.
        rightLayout.setVisibility(visible);
    }

    /**
     * 设置右侧按钮为图标
     * @param textId
     * @param resId
     */
    public void setRightButtonTextWithDrawable(int textId, int resId) {
        rightLayout.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.GONE);
        rightButtonText.setText(textId);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        // Bounds are set to the minimum size, because setCompoundDrawables draws with the bounds
        // it is given.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightButtonText.setCompoundDrawables(null, drawable, null, null);
    }
}
