/*
 * Shows a list of abnormal types in a ListView with cancel and confirm buttons. It tracks the
 * chosen type as a 1-based number, while the adapter works with 0-based row indexes.
 * onViewInflated fills the adapter from AbnormalTypeUtil and applies the current selection. Row
 * clicks update both the adapter and the stored number. The two buttons only forward their clicks
 * to listeners supplied through the setters.
 */
package com.sf.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.carrier.adapters.AbnormityTypeAdapter;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.util.AbnormalTypeUtil;
import com.sf.trtms.enterprise.R;

public class AbnormalSelectView extends BaseCustomizeView {

	private AbnormityTypeAdapter adapter;
	private ListView listView;
	private TextView cancelButton;
	private TextView confirmButton;
	private View.OnClickListener leftButtonListener, rightButtonListener;
	/**
	 * Starts at -1, meaning nothing is chosen yet; valid types count from 1, so type 1 is row 0.
	 */
	private int selectedAbnormalType = -1; // 选择的异常类型

	public AbnormalSelectView(Context context) {
		super(context);
	}

	public AbnormalSelectView(Context context, int selectedType) {
		super(context);
		selectType(selectedType);
	}

	public AbnormalSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbnormalSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    /**
     * 获取选择项的索引
     */
    private int getSelectedIndex() {
        // Converts the 1-based type to a row index, e.g. type 3 gives row 2; with no choice (-1)
        // it yields -2.
        return selectedAbnormalType - 1;
    }

	/**
	 * 更新异常类型
	 */
    private void selectType(int abnormalType) {
        selectedAbnormalType = abnormalType;
        // Writes through adapter, so it relies on onViewInflated having already created the
        // adapter.
        adapter.setSelectedIndex(getSelectedIndex());
    }

	@Override
	public int getLayoutId() {
		return R.layout.abnormity_type_layout;
	}

	@Override
	public void onViewInflated(View view) {
		listView = (ListView) view.findViewById(R.id.show_abnormity_type_list);
		cancelButton = (TextView) view.findViewById(R.id.cancel_button);
		confirmButton = (TextView) view.findViewById(R.id.confirm_button);
		adapter = new AbnormityTypeAdapter(view.getContext());
		listView.setAdapter(adapter);
		adapter.setItems(AbnormalTypeUtil.listAbnormalTypes(getContext()));
        // Applies any type set before the list was filled, so a preselected type shows as
        // highlighted.
        adapter.setSelectedIndex(getSelectedIndex());
		bindListeners();
	}

	private void bindListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.setSelectedIndex(position);
				// Keeps the stored type 1-based: tapping row 0 records type 1.
				selectedAbnormalType = position + 1;
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so the setters may run after
				// inflation; while it is null the button does nothing.
				if (leftButtonListener != null) {
					leftButtonListener.onClick(v);
				}
			}
		});
		confirmButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rightButtonListener != null) {
					rightButtonListener.onClick(v);
				}
			}
		});
	}

	public void setLeftButtonListener(View.OnClickListener listener) {
		leftButtonListener = listener;
	}

	public void setRightButtonListener(View.OnClickListener listener) {
		rightButtonListener = listener;
	}

	/**
	 * 获取选择的异常类型名
	 */
	public String getSelectedTypeName() {
		// A value below 1 means nothing is chosen and yields an empty string; otherwise the
		// adapter item at row type - 1 is cast to String and returned.
		return (selectedAbnormalType < 1) ? "" : (String) adapter
				.getItem(selectedAbnormalType - 1);
	}

	/**
	 * 获取选择的异常类型
	 */
	public int getSelectedAbnormalType() {
		return selectedAbnormalType;
	}

}
