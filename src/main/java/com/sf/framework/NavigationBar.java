/*
 * Title bar whose child views are inflated as soon as it is constructed, then styled from XML
 * attributes. It has a back button, a title, a text button and an image button on the right, and a
 * bottom divider. The public methods bind click listeners and set text, images and visibility on
 * those views.
 */
package com.sf.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

public class NavigationBar extends RelativeLayout {
    private TextView backButton;
    private TextView titleView;
    private Button rightButton;
    private RelativeLayout navigationBarLayout;
    /**
     * Must be set before initViews, which uses it to get the inflater.
     */
    private Context context;
    private Button rightImageButton;
    private View bottomLine;

    public NavigationBar(Context context) {
        this(context, null, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Views are inflated before the attributes are applied, because applyAttributes styles those
     * views.
     */
    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Styleable entries are read by index: 0 is the background color, 1 the title color and 2
        // the divider visibility.
        TypedArray attrArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarAttribute);

        // The background defaults to white when the attribute is absent.
        int navigationBarColor = attrArray.getColor(0, Color.WHITE);
        // The divider is shown unless the attribute sets it to false.
        boolean devidedLineVisible = attrArray.getBoolean(2, true);
        navigationBarLayout.setBackgroundColor(navigationBarColor);
        bottomLine.setVisibility(devidedLineVisible ? VISIBLE : GONE);
        // The title text defaults to black.
        int titleColor = attrArray.getColor(1, Color.BLACK);
        titleView.setTextColor(titleColor);
        // The TypedArray is recycled after its last read and must not be read again.
        attrArray.recycle();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attached to this view, so the ids below are found among this bar's children.
        inflater.inflate(R.layout.navigation_activity_bar, this);
        navigationBarLayout = (RelativeLayout) findViewById(R.id.navigation_bar);
        backButton = (TextView) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.title_view);
        rightButton = (Button) findViewById(R.id.right_button);
        rightImageButton = (Button) findViewById(R.id.right_image_button);
        bottomLine = findViewById(R.id.bottom_line);
    }

    /**
     * 通过OnClickListener 绑定返回按钮
     * @param listener
     */
    public void setOnBackButtonClickedListener(OnClickListener listener) {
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
        // Binds only the text button; the image button has its own listener setter.
        rightButton.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮文字
     * @param resId
     */
    public void setRightButtonText(int resId) {
        // Makes the text button visible whenever its text is set.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(resId);
    }
    public void setRightButtonImage(int resId) {
        rightImageButton.setVisibility(VISIBLE);
        // Uses the resource as the button's background, not as a compound drawable.
        rightImageButton.setBackgroundResource(resId);
    }

    public void setRightButtonImageVisible(int visible) {
        rightImageButton.setVisibility(visible);
    }
    /**
     * Returns a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public int getRightButtonImageVisible(){
       return rightImageButton.getVisibility();
    }

    public void setOnRightImageButtonClickListener(OnClickListener listener) {
        rightImageButton.setOnClickListener(listener);
    }

    /**
     * 设置右侧按钮是否可见
     */
    public void setRightButtonVisible(int visible) {
        rightButton.setVisibility(visible);
    }

    public void hideBackButton() {
        // GONE removes the back button's space from the layout, not just its image.
        backButton.setVisibility(GONE);
    }
}
