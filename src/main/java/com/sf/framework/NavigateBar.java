/*
 * Custom title bar built from its own layout: a back button, a title, a right-side area and an
 * extra text button. The child views are inflated in onFinishInflate, so every field stays null
 * until the bar has been inflated from XML. Setters change the visibility and contents of those
 * views, and getters hand them out for callers to configure further.
 */
package com.sf.framework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

/**
 * 自定义标题栏
 *
 */
public class NavigateBar extends RelativeLayout {

	/**
	 * Every view field below is looked up in initViews and is null before onFinishInflate runs.
	 */
	private TextView titleView;
	private ImageView backButton;
	private TextView rightButtonText;
	private TextView extraButton;
	private ImageView rightButton;
	private ImageView plusButton;
	private LinearLayout rightButtonLayout;
	private View badgeView;


	public NavigateBar(Context context) {
		this(context, null);
	}

	public NavigateBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigateBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Inflation happens here rather than in the constructors, so building the bar in code without
	 * XML inflation leaves all views unset.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	private void initViews() {
		// The layout is attached to this RelativeLayout, and the bar's own background is then set
		// to the title color.
		LayoutInflater.from(getContext()).inflate(R.layout.navigate_activity_bar, this, true);
		setBackgroundColor(ContextCompat.getColor(getContext(), R.color.title_color));
		titleView = (TextView) findViewById(R.id.title_view);
		rightButtonText = (TextView) findViewById(R.id.right_button_text);
		rightButton = (ImageView) findViewById(R.id.right_button);
		plusButton = (ImageView) findViewById(R.id.plus_button);
		rightButtonLayout = (LinearLayout) findViewById(R.id.ll_right_button);
		backButton = (ImageView) findViewById(R.id.back_button);
		extraButton= (TextView) findViewById(R.id.extra_button);
		badgeView = findViewById(R.id.v_badge);
	}

	
	/**
	 * Returns the same ImageView as getMoreButton.
	 */
	public ImageView getRightButton(){
        return rightButton;
	}

	public TextView getMoreTextView(){
		return rightButtonText;
	}
	
	public View getLLRightButton(){
        return rightButtonLayout;
	}

	/**
	 * 通过OnClickListener 绑定返回按钮
	 * 
	 * @param listener
	 */
	public void setOnBackButtonClickedListener(OnClickListener listener) {
		backButton.setOnClickListener(listener);
	}

	/**
	 * 设置标题资源ID
	 * 
	 * @param resId
	 */
	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	/**
	 * 设置标题文字
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 通过OnClickListener 绑定右侧按钮事件
	 * 
	 * @param listener
	 */
	public void setOnRightButtonClickListener(OnClickListener listener) {
		// The listener goes on the whole right-side layout, so taps on its text or icon both
		// trigger it.
		rightButtonLayout.setOnClickListener(listener);
	}

	/**
	 * 设置右侧按钮文字
	 * 
	 * @param resId
	 */
	public void setRightButtonText(int resId) {
		// Switches the right area to text mode: it shows the layout and the text and hides the
		// icon.
		rightButtonLayout.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		rightButtonText.setVisibility(View.VISIBLE);
		rightButtonText.setText(resId);
	}

	/**
	 * 设置右侧按钮是否可见
	 */
	public void setRightButtonVisible(int visible) {
		// Takes a View visibility constant such as View.VISIBLE or View.GONE.
		rightButtonLayout.setVisibility(visible);
	}

	/**
	 * 设置右侧按钮为图标
	 * 
	 * @param textId
	 * @param resId
	 */
	public void setRightButtonTextWithDrawable(int textId, int resId) {
		// Hides the image button and shows the text with the drawable placed above it.
		rightButtonLayout.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		rightButtonText.setText(textId);
		Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
		// setCompoundDrawables draws with the bounds it is given, so they are set to the
		// drawable's minimum size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rightButtonText.setCompoundDrawables(null, drawable, null, null);
	}

	public void setExtraText(int resId) {
		// Resolves the string resource before setting it on the extra button.
		extraButton.setText(getContext().getResources().getString(resId));
	}
	public TextView getExtraButton() {
		return extraButton;
	}
	public ImageView getMoreButton() {
		return rightButton;
	}
	public ImageView getPlusButton() {
		return plusButton;
	}
	public void showPlusButton() {
		plusButton.setVisibility(View.VISIBLE);
	}
	
}
