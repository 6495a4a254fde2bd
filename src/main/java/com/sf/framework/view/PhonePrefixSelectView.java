/*
 * Reuses the two-wheel FrameSelectView as one wheel of phone prefixes read from a string-array
 * resource; both constructors hide the right wheel. initData fills startItems and endItems from
 * the same array and sets both wheels to position 0. When the left wheel changes or stops
 * scrolling, the matching item is shown bold and highlighted, the others go normal and gray, and
 * the end wheel is reset to 0. When scrolling stops, the chosen prefix is also reported to
 * scrollFinishListener. setCurrentSelect moves the wheel to a given prefix and reports it the same
 * way.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.carrier.adapters.HourWheelAdapter;
import com.sf.carrier.views.FrameSelectView;
import com.sf.carrier.views.wheelview.OnWheelChangedListener;
import com.sf.carrier.views.wheelview.OnWheelScrollListener;
import com.sf.carrier.views.wheelview.WheelView;
import com.sf.library.common.context.GlobalContext;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 电话前缀列表
 * 
 */
public class PhonePrefixSelectView extends FrameSelectView {

	private String selectedPrefix = "";

	public PhonePrefixSelectView(Context context) {
		super(context);
		rightWheelLayout.setVisibility(View.GONE);
	}

	public PhonePrefixSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rightWheelLayout.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		startItems = loadPrefixes();
		endItems = createMiddleItems();

        setupStartWheel(0);
        setupEndWheel(0);
	}

	/**
	 * Clears and refills startItems in place, so startItems must already be a non-null list when
	 * this runs; the same list object is returned, and initData assigns it back.
	 */
	public List<String> loadPrefixes() {
		startItems.clear();
		startItems.addAll(Arrays.asList(GlobalContext.getContext().getResources().getStringArray(R.array.phone_prefix_list)));
		return startItems;
	}

	@Override
	public void setTextViewSize(String currentIem, HourWheelAdapter curWheelViewAdapter) {
		ArrayList<View> arrayList = curWheelViewAdapter.getItemViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (currentText.contains(currentIem)) {
				textvew.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				textvew.setText(curWheelViewAdapter.highlightText(context, currentText.substring(0, currentText.length()), "", currentText.length()));
			} else {
				textvew.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				textvew.setTextColor(ContextCompat.getColor(context, R.color.gray_dark));
				textvew.setText(currentText);
			}
		}
	}

	/**
	 * A non-empty prefix selects the first item that contains it; if no item does, nothing moves
	 * and no listener is called. A null or empty prefix falls back to item 0. scrollFinishListener
	 * must be set, because both branches call it.
	 */
	public void setCurrentSelect(String prefix) {
		if (!TextUtils.isEmpty(prefix)) {
			for (int i = 0; i < startItems.size(); i++) {
				if (startItems.get(i).contains(prefix)) {
					selectedPrefix = startItems.get(i);
					
					setupStartWheel(i);
					scrollFinishListener.onScrollFinish(selectedPrefix, "");
					break;
				}
			}
		} else {
			selectedPrefix = startItems.get(0);
			
			setupStartWheel(0);
			scrollFinishListener.onScrollFinish(selectedPrefix, "");
		}
	}

	@Override
	protected void initListeners() {
		startWheel.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentItem = (String) startAdapter.getItemText(wheel.getCurrentItem());
				setTextViewSize(currentItem, startAdapter);

				// Resets the hidden end wheel to its first item each time the left wheel moves.
				setupEndWheel(0);
			}
		});
		startWheel.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentItem = (String) startAdapter.getItemText(wheel.getCurrentItem());
				setTextViewSize(currentItem, startAdapter);
				
				setupEndWheel(0);
				// The listener fires when scrolling ends, with the item the scroll settled on.
				scrollFinishListener.onScrollFinish(currentItem, "");
			}

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

		});
	}

	@Override
	protected List<String> createMiddleItems() {
		return Arrays.asList(GlobalContext.getContext().getResources().getStringArray(R.array.phone_prefix_list));
	}
}
