/*
 * One page of the vehicle swap screen for recording an abnormal swap: the user's location, a
 * reason picked through ReasonLauncher, and a free-text description. refresh recomputes the shared
 * ready flag without toasts and tells the activity whether to enable the confirm button.
 * confirmSwap validates again with toasts, copies the fields into the request param and, after a
 * confirmation dialog, hands it to the presenter. Location comes from the application's cached
 * LocationInfo, or, when that has no usable address, from a later LocationUtil callback that the
 * user must accept.
 */
package com.sf.carrier.adapters.pageitem;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.carrier.adapters.launcher.ReasonLauncher;
import com.sf.carrier.adapters.submit.AbnormalSubmitter;
import com.sf.carrier.adapters.submit.BaseSubmitter;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.SwapVehicleActivity;
import com.sf.framework.callback.LocationCallback;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.framework.dialog.SwapAbnormalDialog;
import com.sf.framework.dialog.dialogbuilder.DialogActionCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.SwapAbnormalReqParam;
import com.sf.log.StringUtils;

public class AbnormalSwapPageItem extends BasePageItem<SwapVehicleActivity, BaseSubmitter, SwapAbnormalReqParam> {

	private EditText locationEdit;
	private TextView relocateButton;

	private TextView reasonOptionsText;
	private EditText reasonDescEdit;
	private TextView wordCountText;


	public AbnormalSwapPageItem(SwapVehicleActivity activity, int position) {
		super(activity, position);

	}

	@Override
	protected void refresh(int position) {
		// Passing false suppresses toasts here; only confirmSwap shows validation messages.
		ready = validateInputs(false);
		activity.updateConfirmButton(ready, position);
	}

	@Override
	protected BaseSubmitter createPresenter() {
		return new AbnormalSubmitter(activity);
	}

	@Override
	protected void onSetup() {
		LocationInfo info = TransitApplication.getInstance().getLocationInfo();
		// The address is copied only when non-empty, so an empty fix never clears what the field
		// already holds.
		if (!StringUtils.isEmpty(info.getAddress())) {
			locationEdit.setText(info.getAddress());
		}
		// Shows the counter for whatever the description already holds, before any text change
		// fires the watcher.
		wordCountText.setText(String.format(
				activity.getString(R.string.edit_text_tip1),
				reasonDescEdit.getText().length()));

	}

	@Override
	protected int getLayoutId() {
		return R.layout.swap_vehicle_abnormal;
	}

	@Override
	protected void bindView(View view) {
		locationEdit = (EditText) view.findViewById(R.id.location_edit_text);
		relocateButton = (TextView) view.findViewById(R.id.re_locate_button);

		reasonOptionsText = (TextView) view
				.findViewById(R.id.abnormal_swap_reason_options);
		reasonDescEdit = (EditText) view
				.findViewById(R.id.abnormal_swap_reason_description);
		wordCountText = (TextView) view
				.findViewById(R.id.abnormal_swap_reason_word_count);
	}

	@Override
	protected void bindListener() {
		super.bindListener();
		attachTo(new ReasonLauncher(activity, reasonOptionsText));
		bindRelocateButton();
		bindWordCounter();
	}

	private void bindWordCounter() {
		reasonDescEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				int count = s.length();
				wordCountText.setText(String.format(
						activity.getString(R.string.edit_text_tip1),
						count));
				// The toast repeats on every change while the text is at 100 characters or more;
				// typing the 100th and then the 101st character shows it twice.
				if (count >= 100) {
					ToastUtil.showLongToast(activity.getString(R.string.edit_text_tip2));
				}
			}
		});
	}

	private void bindRelocateButton() {
		relocateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocationInfo info = TransitApplication.getInstance()
						.getLocationInfo();
				// A cached address is used only when the location is also marked available;
				// otherwise the page waits for a fresh fix from LocationUtil and tells the user
				// that the lookup failed.
				if (info.isAvailable() && !StringUtils.isEmpty(info.getAddress())) {
					locationEdit.setText(info.getAddress());
					refresh(1);
				} else {
					LocationUtil.setLocationCallback(new LocationCallback() {
						@Override
						public void onLocationReceived(LocationInfo info) {
							confirmLocation(info);
						}
					});
					ToastUtil.showLongToastRes(R.string.location_failed);
				}
			}
		});
	}

	private void confirmLocation (final LocationInfo info) {
		DialogUtil.createAlertDialogWithCancel(getString(R.string.dialog_title),
				getString(R.string.location_success_input_confirm),
				new DialogUtil.OnConfirmListener() {
					@Override
					public void onConfirm() {
						// The address is applied only if the user confirms; cancelling leaves the
						// field as it was.
						locationEdit.setText(info.getAddress());
						refresh(1);
					}
				}).showDialog(activity.getFragmentManager());
		// Clears the callback registered by the relocate button once its location has been handed
		// to this dialog.
		LocationUtil.setLocationCallback(null);
	}

	public void confirmSwap(final SwapAbnormalReqParam param) {
		// Re-checks with toasts; on the first blank field the user sees its message and nothing is
		// submitted.
		if (validateInputs(true)) {
			fillRequestParam(param);
			new SwapAbnormalDialog.SwapAbnormalDialogBuilder()
					.setTitleChained(
							getString(R.string.abnormal_swap_vehicle_dialog_title))
					.setNegativeButtonChained(getString(R.string.dialog_cancel_button), R.drawable.dialog_btn_cancel, null)
					.setPositiveButtonChained(getString(R.string.dialog_confirm_button), R.drawable.dialog_btn_confirm, new DialogActionCallback.ClickListener() {
						@Override
						public void onClick(View view) {
							// The param was already filled above, so cancelling the dialog leaves
							// it filled but unsent.
							presenter.submit(param);
						}
					}).build().showDialog(activity.getFragmentManager());
		}
	}

	private boolean validateInputs(boolean showMessage) {
		// The && chain stops at the first blank field, so only one message shows: with an empty
		// location, current_location_empty is toasted and the reason and description are not
		// checked.
		return validate(locationEdit.getText().toString().trim(),
				R.string.current_location_empty, showMessage) &&
				validate(reasonOptionsText.getText().toString().trim(),
						R.string.swap_vehicle_reason_option_empty,
						showMessage) &&
				validate(reasonDescEdit.getText().toString().trim(),
						R.string.abnormal_swap_reason_description_empty,
						showMessage);
	}

	@Override
	protected boolean validate(String value, int msg, boolean toast) {
		// Returns true for a non-blank value; whitespace-only input counts as blank and, when
		// toast is set, shows msg.
		if (toast && com.sf.app.library.json.StringUtils.isBlank(value))
			ToastUtil.showLongToast(activity.getString(msg));
		return com.sf.app.library.json.StringUtils.isNotBlank(value);
	}

	private SwapAbnormalReqParam fillRequestParam(final SwapAbnormalReqParam param) {
		param.setUsername(AppPreferences.getLoginAccountId(activity));
		// The reason is stored untrimmed, while the description and the address are trimmed.
		param.setChangeReason(reasonOptionsText.getText().toString());
		param.setChangeDesc(reasonDescEdit.getText().toString().trim());
		param.setChangeAddress(locationEdit.getText().toString().trim());
		param.setOperateTime(DateTimeUtil.getServerTimeMillis());
		return param;
	}
}
