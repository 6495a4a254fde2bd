/*
 * Shows one contest (bid) loaded by the ID passed in the intent, and lets the carrier submit or
 * abandon a quote on it. onCreate reads the ID, binds the views and queries the detail. A
 * successful response goes through updateViews, which builds a ContestState, copies carrier,
 * deadline, department and previous quote into fields, looks up a PriceChecker, configures the
 * quote area for the state and fills the base info. The quote and abandon actions read those
 * fields and statusHelper, so they are only meaningful after a detail has loaded. When the
 * countdown finishes, the detail is queried again and the whole update runs again.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.base.paramobject.QuoteParam;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.views.requirement.Countdown;
import com.sf.carrier.views.requirement.RequirementDetailItemView;
import com.sf.carrier.views.utils.InputLengthFilter;
import com.sf.carrier.views.utils.PriceChecker;
import com.sf.contacts.domain.MarketTaskStatusType;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.domain.ContestState;
import com.sf.framework.request.ContestRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ContestManagerExt;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;

public class ContestDetailActivity extends ProgressActivity {

	/**
	 * Used as the log tag when the raw detail response body is logged.
	 */
	private static final String TAG = ContestDetailActivity.class.getSimpleName();

	private TextView contestUnitView;
	private TextView requirementStatusView;
	private TextView startTimeView;
	private TextView endTimeView;
	private LinearLayout startAndEndLayout;
	private TextView transNoView;
	private TextView quotePriceUnitView;
	private Button abandonQuoteButton;
	private Button quoteButton;
	private LinearLayout quoteOperationLayout;
	private View quotePriceLayout;
	private EditText quotePriceEdit;
	private ImageView deadlineIconView;
	private Countdown countDown;
	private TextView countDownLabel;
	private LinearLayout remainTimeLayout;
	private View dashLine; // 底部虚线

	private RequirementDetailItemView requirementBaseView;

	/**
	 * Taken from the "contestManagerId" intent extra, 0 when missing; sent as the query ID and as
	 * the quote price ID for both quoting and abandoning.
	 */
	protected long contestManagerId; // 竞价ID
	/**
	 * carrierId, contestDeadlineDate and contestDeptCode are only set in saveContestFields and are
	 * only read when building QuoteParam objects.
	 */
	private long carrierId;
	private Date contestDeadlineDate;
	private String contestDeptCode;

	/**
	 * A value of 0 means no previous quote: setQuoteInputEnabled hides the price row for it, and
	 * isPriceUnchanged compares new input against it.
	 */
	private double quotedPrice = 0; // 已报价

	/**
	 * Null when PriceChecker.get finds no match; every use checks for null and falls back to an
	 * empty description, an input length of 8 and no price validation.
	 */
	private PriceChecker priceChecker; // 报价检查工具
	/**
	 * Assigned first in updateViews; setupQuoteArea, canQuote, updateQuoteButton and
	 * showQuoteDialog dereference it, so none of them may run before a detail has loaded.
	 */
	private ContestState statusHelper; // 竞价状态辅助类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ID must be read before the request that uses it, and the views must be bound before
		// the success callback writes into them.
		initFromIntent();
		bindViews();
		loadContestDetail();
	}

	private void initFromIntent() {
		Intent intentParam = getIntent();

		if (intentParam != null) {
			contestManagerId = intentParam.getLongExtra("contestManagerId", 0L);
		}
	}

	@Override
	protected int getTitleRes() {
		return R.string.requirement_detail;
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.requirement_detail_activity_single;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContestState.clearCache();
	}

	private void bindViews() {
		contestUnitView = (TextView) findViewById(R.id.contest_unit_textview);
		requirementStatusView = (TextView) findViewById(R.id.requirement_status);
		startTimeView = (TextView) findViewById(R.id.tv_start_time);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		startAndEndLayout = (LinearLayout) findViewById(R.id.contest_start_and_end_layout);
		transNoView = (TextView) findViewById(R.id.tv_trans_no);
		deadlineIconView = (ImageView) findViewById(R.id.iv_deadline_icon);

		quotePriceEdit = (EditText) findViewById(R.id.quote_price_value);
		quoteButton = (Button) findViewById(R.id.quote_button);
		abandonQuoteButton = (Button) findViewById(R.id.abandon_quote_button);
		quoteOperationLayout = (LinearLayout) findViewById(R.id.quote_operation);
		quotePriceLayout = findViewById(R.id.quote_price_layout);
		countDown = (Countdown) findViewById(R.id.time_count_down);
		countDownLabel = (TextView) findViewById(R.id.time_count_down_label);
		quotePriceUnitView = (TextView) findViewById(R.id.quote_price_unit);
		remainTimeLayout = (LinearLayout) findViewById(R.id.remain_time);
		dashLine = findViewById(R.id.dash_line2);
		requirementBaseView = (RequirementDetailItemView) findViewById(R.id.requirement_base_view);
	}

	private void loadContestDetail() {
		// Every callback below dismisses this wait dialog, so it closes on success, on server
		// failure and on network error.
		showWaitDialog();
		ContestRequest contestRequest = new ContestRequest();
		contestRequest.queryDetail(String.valueOf(contestManagerId))
			.withLoading(getString(R.string.load_progress_bar_tip), this)
			.setSuccessListener(new SuccessCallback() {
				@Override
				public void onSuccess(ApiResponse response) {
					dismissWaitDialog();
					// A blank body leaves the views as they are; the wait dialog is still
					// dismissed.
					if (!StringUtils.isBlank(response.body)) {
						Logger2.log(TAG, response.body);
						ContestManagerExt detail = JsonUtils.fromJson(response.body,
							com.google.gson.reflect.TypeToken.get(ContestManagerExt.class));
						updateViews(detail);
					}
				}
			})
			.setErrorListener(new FailureCallback() {
				@Override
				public void onFailure(String errorCode, String msg) {
					dismissWaitDialog();
					ToastUtil.showLongToast(msg);
				}
			})
			.setNetworkErrorListener(new NetworkErrorCallback() {
				@Override
				public void onNetworkError(String errorCode, String msg) {
					dismissWaitDialog();
					ToastUtil.showLongToast(msg);
				}
			})
			.execute();
	}

	/**
	 * statusHelper must exist before setupQuoteArea reads it; saveContestFields must set
	 * quotedPrice before setupQuoteArea uses it; initPriceChecker must add its input filter first
	 * so the length filter is appended after it.
	 */
	private void updateViews(ContestManagerExt contestManager) {
		// 此行代码顺序不可随意变动
		initStatusHelper(contestManager);
		saveContestFields(contestManager);
		initPriceChecker(contestManager);
		setupQuoteArea(contestManager);
		fillBaseInfo(contestManager);
	}

	private void fillBaseInfo(ContestManagerExt ctm) {
		transNoView.setText(ctm.getTransactionNo());
		// Looked up by unit alone, unlike the unit-and-tonnage lookup in initPriceChecker, and
		// used here only for its description.
		PriceChecker checker = PriceChecker.get(ctm.getContestUnit());
		String unitPrompt = checker != null ? checker.getDescription() : "";
		contestUnitView.setText(String.format(getString(R.string.unit_type_text), unitPrompt));
		startTimeView.setText(String.format(getString(R.string.contest_start_string),
			DateTimeUtil.formatDateMinute(ctm.getContestStartTmDate())));
		endTimeView.setText(String.format(getString(R.string.contest_end_string),
			DateTimeUtil.formatDateMinute(ctm.getContestDeadlineDate())));
		// Shows the contest status code when validContestStatus() is true, otherwise the general
		// status; buildStatusText uses the same choice.
		requirementStatusView.setText(MarketTaskStatusType.getDisplay(ctm.validContestStatus(),
			ctm.validContestStatus() ? ctm.getContestStatus() : ctm.getStatus()));

		requirementBaseView.setModel(ctm);
	}

	private void initPriceChecker(ContestManagerExt detail) {
		priceChecker = PriceChecker.get(detail.getContestUnit(), detail.getVehicleTon());
		if (priceChecker != null) {
			// Must run before setupQuoteArea, which keeps the field's existing filters and adds
			// the length filter after them.
			priceChecker.addPriceInputFilter(quotePriceEdit);
			quotePriceUnitView.setText(String.format("(%s)", priceChecker.getDescription()));
		}
	}

	private void initStatusHelper(ContestManagerExt ctm) {
		statusHelper = ContestState.forContest(ctm);
	}

	private void abandonQuote() {
		QuoteParam quoteParam = new QuoteParam();
		// The contest ID is sent as the quote price ID. Success only shows a result dialog; the
		// detail is not queried again.
		quoteParam.setQuotePriceId(contestManagerId);
		quoteParam.setCarrierId(carrierId); // 承运商ID
		new ContestRequest()
			.giveupQuote(quoteParam)
			.setSuccessListener(new SuccessCallback() {
				@Override
				public void onSuccess(ApiResponse response) {
					new OperationResultDialog().showSuccess(getFragmentManager(),
						getString(R.string.abandon_quote_success));
				}
			})
			.setNetworkErrorListener(new NetworkErrorCallback() {
				@Override
				public void onNetworkError(String errorCode, String msg) {
					ToastUtil.showLongToast(msg);
				}
			})
			.setErrorListener(new FailureCallback() {
				@Override
				public void onFailure(String errorCode, String msg) {
					ToastUtil.showLongToast(msg);
				}
			})
			.execute();
	}

	/**
	 * 是否可以报价
	 */
	private boolean canQuote(ContestManagerExt detail) {
		// Now must be strictly after the start and strictly before the deadline, so a time exactly
		// at the start gives false. Only the abandon button's visibility depends on this.
		return statusHelper.isRunning()
			&& DateTimeUtil.nowDate().after(detail.getContestStartTmDate())
			&& DateTimeUtil.nowDate().before(detail.getContestDeadlineDate());
	}

	private void setupQuoteArea(ContestManagerExt detail) {
		countDownLabel.setText(getString(statusHelper.getTextRes()));

		// A finished contest gets a locked, read-only view. Otherwise input, buttons and the
		// countdown are set up.
		if (statusHelper.isDone()) {
			showFinishedState(detail);
		} else {
			// Enables and undims the quote button only for non-blank trimmed text, so "  "
			// disables it; updateQuoteButton at the end sets the enabled state again from
			// statusHelper until the text next changes.
			quotePriceEdit.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void afterTextChanged(Editable s) {
					setQuoteButtonEnabled(!TextUtils.isEmpty(
						quotePriceEdit.getText().toString().trim()));
				}
			});
			// An upcoming contest hides both the price input and the quote buttons.
			quotePriceLayout.setVisibility(statusHelper.isUpcoming() ? View.GONE : View.VISIBLE);
			quoteOperationLayout.setVisibility(statusHelper.isUpcoming() ? View.GONE : View.VISIBLE);
			int allowInputLength = priceChecker != null ? priceChecker
				.getAllowInputLength()
				: 8;
			InputLengthFilter priceFilter = new InputLengthFilter(
				allowInputLength);
			// The length filter is appended, so filters already on the field, including any added
			// in initPriceChecker, stay in place.
			InputFilter[] currentFilters = quotePriceEdit.getFilters();
			// Grows the array by one slot for the new filter: with one existing filter the result
			// has two, and the length filter sits at index 1.
			InputFilter[] allFilters = Arrays.copyOf(currentFilters, currentFilters.length + 1);
			allFilters[currentFilters.length] = priceFilter;
			quotePriceEdit.setFilters(allFilters);
			quoteButton.setOnClickListener(new SubmitQuoteListener(this));
			// Abandoning is offered only while canQuote holds.
			abandonQuoteButton.setVisibility(canQuote(detail) ? View.VISIBLE : View.GONE);
			abandonQuoteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is not cancelable, so only its two buttons close it; confirming
					// dismisses it first and then sends the abandon request.
					final AlertMessageDialog alertDialog = DialogUtil
						.createAlertDialog(getApplicationContext(),
							R.string.requirement_quote_dialog_title,
							R.string.tip_for_quote_cancel);
					alertDialog.setCancelable(false);
					alertDialog.setCancelButton(getString(R.string.cancel_text),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
					alertDialog.setPositiveButton(getString(R.string.cancel_quote),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
								abandonQuote();
							}
						});
					alertDialog.showDialog(getFragmentManager());
				}
			});
			// On finish the detail is loaded again, which runs updateViews and this setup once
			// more.
			startCountdown(detail);
			// While running, the previous quote is prefilled, e.g. 1200.0 shows as "1200.0".
			// Otherwise quotedPrice becomes 0, so isPriceUnchanged compares against 0.
			if (statusHelper.isRunning()) {
				quotePriceEdit.setText(String.valueOf(quotedPrice));
			} else {
				quotedPrice = 0;
			}
		}
		// Runs on both branches, after the done branch has hidden the quote controls.
		updateQuoteButton();
		updateStartEndVisibility(detail);
	}

	private void setQuoteButtonEnabled(boolean enable) {
		// A disabled button is dimmed to half opacity.
		quoteButton.setAlpha(enable ? 1f : 0.5f);
		quoteButton.setEnabled(enable);
	}

	/**
	 * 竞价状态为 FIVE 或 SIX 时隐藏竞价开始结束时间
	 */
	private void updateStartEndVisibility(ContestManagerExt detail) {
		if (detail.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_FIVE.code
			|| detail.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_SIX.code) {
			startAndEndLayout.setVisibility(View.GONE);
		} else {
			startAndEndLayout.setVisibility(View.VISIBLE);
		}
	}

	private void setQuoteInputEnabled(boolean enable) {
		// Clearing both focus flags keeps a disabled field from taking focus or opening the
		// keyboard.
		quotePriceEdit.setEnabled(enable);
		quotePriceEdit.setFocusable(enable);
		quotePriceEdit.setFocusableInTouchMode(enable);
		if (quotedPrice != 0) {
			quotePriceEdit.setText(String.valueOf(quotedPrice));
			quotePriceLayout.setVisibility(View.VISIBLE);
		} else {
			quotePriceLayout.setVisibility(View.GONE);
		}
	}

	private void saveContestFields(ContestManagerExt contestManagerExt) {
		carrierId = contestManagerExt.getCarrierId();
		contestDeadlineDate = contestManagerExt.getContestDeadlineDate();
		contestDeptCode = contestManagerExt.getContestDepteCode();
		quotedPrice = contestManagerExt.getQuotedPrice();
	}

	private void updateQuoteButton() {
		// Sets the enabled state from statusHelper.isVisible() but leaves the alpha unchanged.
		quoteButton.setText(getString(statusHelper.getTitleRes()));
		quoteButton.setEnabled(statusHelper.isVisible());
	}

	private void startCountdown(ContestManagerExt detail) {
		countDown.startCountdownWithContext(statusHelper.getDeadline(detail), this);
		countDown.setOnFinishListener(new Countdown.FinishListener() {
			@Override
			public void onFinish() {
				loadContestDetail();
			}
		});
	}

	private void showFinishedState(ContestManagerExt detail) {
		// This is only called when isDone() is true, so the input is always disabled here.
		setQuoteInputEnabled(!statusHelper.isDone());
		quoteOperationLayout.setVisibility(View.GONE);
		// Replaces the state label set at the start of setupQuoteArea with the formatted status
		// text.
		countDownLabel.setText(buildStatusText(detail));
		deadlineIconView.setVisibility(View.GONE);
		countDown.setVisibility(View.GONE);
		remainTimeLayout.setVisibility(View.GONE);
		dashLine.setVisibility(View.GONE); // 底部虚线
	}

	private String buildStatusText(ContestManagerExt detail) {
		return String.format(getString(R.string.bedding_status_is), MarketTaskStatusType
			.getDisplay(detail.validContestStatus(),
				detail.validContestStatus() ? detail.getContestStatus() : detail.getStatus()));
	}

	/**
	 * 校验输入的价格是否有变化
	 */
	private boolean isPriceUnchanged() {
		// compareTo ignores scale, so an input of 1200 matches a previous quote of 1200.0. A match
		// also shows a toast.
		BigDecimal inputPrice = BigDecimal.valueOf(getInputPrice());
		BigDecimal prevPrice = BigDecimal.valueOf(quotedPrice);
		boolean unchanged = prevPrice.compareTo(inputPrice) == 0;
		if (unchanged) {
			ToastUtil.showLongToast(getString(R.string.quoted_price_unchanged));
		}
		return unchanged;
	}

	private boolean isPriceInvalid() {
		// With no checker the error is null and the price counts as valid; any non-blank message
		// counts as invalid and is shown as a toast.
		String errorMsg = priceChecker != null ? priceChecker.checkPriceValid(getInputPrice()) : null;
		boolean invalid = StringUtils.isNotBlank(errorMsg);
		if (invalid) {
			ToastUtil.showLongToast(errorMsg);
		}
		return invalid;
	}

	private double getInputPrice() {
		// Blank input is written back into the field as "0" and focused, so the user sees the
		// value that gets used. Parsing passes 0 as the default.
		String priceStr = quotePriceEdit.getText().toString().trim();
		double inputPrice;
		if (StringUtils.isBlank(priceStr)) {
			priceStr = String.valueOf(0);
			quotePriceEdit.setText(priceStr);
			quotePriceEdit.requestFocus(View.FOCUS_RIGHT);
			inputPrice = NumberUtil.parseDoubleOrDefault(priceStr, 0);
		} else {
			inputPrice = NumberUtil.parseDoubleOrDefault(priceStr, 0);
		}
		return inputPrice;
	}

	private void showQuoteDialog() {
		QuoteDialog quoteDialog = new QuoteDialog();
		QuoteParam quoteParam = new QuoteParam();
		quoteParam.setQuoteState(statusHelper);
		quoteParam.setQuotePriceId(contestManagerId);
		// The price is sent as the text of the parsed double, so an input of "1500" becomes
		// "1500.0".
		quoteParam.setQuotePrice(String.valueOf(getInputPrice()));
		quoteParam.setPriceDescription(priceChecker != null ? priceChecker.getDescription() : "");
		quoteParam.setQuoteEndTime(contestDeadlineDate);
		quoteParam.setDeptCode(contestDeptCode);
		quoteParam.setCarrierId(carrierId);
		quoteDialog.showQuoteDialog(getFragmentManager(), quoteParam);
	}

	/**
	 * The weak reference keeps the click listener from holding the activity alive; once the
	 * activity is gone a click does nothing. Validity is checked first, and only a valid price
	 * that differs from the previous quote opens the quote dialog.
	 */
	private static class SubmitQuoteListener implements View.OnClickListener {

		private final WeakReference<ContestDetailActivity> activityRef;

		private SubmitQuoteListener(ContestDetailActivity activity) {
			this.activityRef = new WeakReference<ContestDetailActivity>(activity);
		}

		@Override
		public void onClick(View v) {
			ContestDetailActivity activity = activityRef.get();
			if (activity != null && !activity.isPriceInvalid()) {
				if (!activity.isPriceUnchanged()) {
					activity.showQuoteDialog();
				}
			}
		}
	}

}
