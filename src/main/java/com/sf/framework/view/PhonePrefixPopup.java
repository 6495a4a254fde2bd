/*
 * Shows a popup with a scrolling wheel of phone prefixes and reports the chosen one on confirm.
 * The wheel's scroll-finish callback and setSelectedPrefix both write the shared selectedPrefix
 * field. Confirm passes the digits after the "+" to the registered listener, then dismisses.
 * Cancel and the transparent backdrop only dismiss. The base class supplies the layout and calls
 * initContentView, which must run before setSelectedPrefix because that method drives the wheel.
 */
package com.sf.framework.view;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sf.carrier.views.BasePopupWindow;
import com.sf.carrier.views.FrameSelectView;
import com.sf.trtms.enterprise.R;

public class PhonePrefixPopup extends BasePopupWindow {

	private View           transparentBackground;
	private View           contentPanel;
	private TextView       cancelButton;
	private View           confirmButton;
	private PhonePrefixSelectView wheelView;
	private View shadowView;
	private String         selectedPrefix;
	private ConfirmListener confirmListener;

	public PhonePrefixPopup(Context context, FragmentManager fragmentManager) {
		super(context, fragmentManager, R.layout.popup_window_phone_prefix_select);
	}

	@Override
	protected void initContentView(View contentView) {
		transparentBackground = contentView.findViewById(R.id.transparent_background);
		contentPanel          = contentView.findViewById(R.id.content_panel);
		cancelButton          = (TextView) contentView.findViewById(R.id.cancel_button);
		confirmButton         = contentView.findViewById(R.id.confirm_button);
		wheelView             = (PhonePrefixSelectView) contentView.findViewById(R.id.phone_prefix_select_wheel_view);
		shadowView            = contentView.findViewById(R.id.shadow);
		bindListeners();
	}

	private void bindListeners() {
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dismiss();
			}
		});
		// An empty handler still makes the panel clickable, so taps on it are consumed rather than
		// passing to views beneath it, such as the dismissing backdrop.
		contentPanel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
			}
		});
		transparentBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});

		wheelView.setOnScrollFinishListener(new FrameSelectView.ScrollFinishListener() {
			@Override
			public void onScrollFinish(String value, String id) {
				// Only a finished scroll updates the choice, so the value seen at confirm is the
				// last wheel position the scroll listener reported.
				selectedPrefix = value;
			}
		});
		confirmButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Confirm reads both selectedPrefix and confirmListener, so both need to be set by
				// the time it is tapped.
				confirmListener.onConfirm(getPrefixNumber());
				dismiss();
			}
		});
	}

	/**
	 * Keeps the field and the wheel in step. It relies on wheelView already having been found by
	 * initContentView.
	 */
	public void setSelectedPrefix(String selectedPrefix) {
		this.selectedPrefix = selectedPrefix;
		wheelView.setCurrentSelect(selectedPrefix);
	}

	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}

	private String getPrefixNumber() {
		// Everything after the first "+" is returned: "+12" gives indexOf 0, so substring(1)
		// yields "12". With no "+" the index is -1, and the +1 makes it 0, so the whole string is
		// returned.
		return selectedPrefix.substring(selectedPrefix.indexOf("+") + 1, selectedPrefix.length());
	}

	public static interface ConfirmListener {
		void onConfirm(String prefix);
	}
}
