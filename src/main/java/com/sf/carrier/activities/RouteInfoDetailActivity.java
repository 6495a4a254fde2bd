/*
 * Shows one contest's route detail, lets the user enter a quote price when the contest's status
 * allows it, and returns that price to the caller as the activity result. onCreate first reads the
 * launching intent, which decides whether quoting is possible, then finds the views, attaches
 * listeners and starts the detail request. The response sets priceChecker and binds the views.
 * priceChecker is shared by the input setup and by validation: when the contest's unit yields
 * none, the field is only limited to 8 characters and any price passes. A confirmed quote is
 * returned with the list position it came from, and the activity finishes.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.views.requirement.RequirementDetailItemView;
import com.sf.carrier.views.utils.InputLengthFilter;
import com.sf.carrier.views.utils.PriceChecker;
import com.sf.contacts.domain.MarketTaskStatusType;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.request.ContestRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ContestManagerExt;

public class RouteInfoDetailActivity extends ProgressActivity {

    private static final String LOG_TAG = RouteInfoDetailActivity.class.getSimpleName();

    /**
     * Built from the loaded contest's unit and vehicle tonnage. It stays null until the detail
     * arrives, or when the unit maps to no checker, and null turns off the unit label and price
     * validation.
     */
    private PriceChecker priceChecker;

    private EditText quotePriceValue;
    private View quotePriceLayout, quoteOperation, bottomLayout, countUnitLayout;
    private TextView quotePriceUnit, countUnitText;

    private Button quoteButton;

    private RequirementDetailItemView detailView;

    /**
     * clickPosition is only echoed back in the result as "position"; quoteStatus decides canQuote
     * in initViews.
     */
    private int clickPosition, quoteStatus;

    /**
     * Sent as the detail request's id; it is 0 when the extra is absent.
     */
    private long contestManagerId;

    /**
     * Read from the intent; 0 when absent, which leaves an editable field empty.
     */
    private double quotePrice; //报价金额

    /**
     * When true, the intent's price is shown locked and the quote controls stay hidden.
     */
    private boolean isQuoteTogether = false; //是否是联合抢单

    /**
     * Set once in initViews from quoteStatus; bindContest uses it to choose between an editable
     * quote and a read-only contest price.
     */
    private boolean canQuote = false; // 是否可以竞价

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initViews, since canQuote and the quote controls' visibility are
        // computed from the extras read here.
        readIntent();

        initViews();
        setListeners();

        // Asynchronous; the views stay in their initial state until the response is bound.
        loadContestDetail();
    }

    @Override
    protected int getTitleRes() {
        return R.string.route_detail;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.requirement_route_info_detail_activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Missing extras fall back to 0 or false; the status is read under the key "quoteStauts" as it
     * stands.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            clickPosition = intent.getIntExtra("clickPosition", 0);
            isQuoteTogether = intent.getBooleanExtra("isQuoteTogether", false);
            quoteStatus = intent.getIntExtra("quoteStauts", 0);
            contestManagerId = intent.getLongExtra("contestManagerId", 0);
            quotePrice = intent.getDoubleExtra("quotePrice", 0);
        }
    }

    private void initViews() {

        bottomLayout = this.findViewById(R.id.bottom_layout);
        countUnitLayout = this.findViewById(R.id.ll_count_unit);
        countUnitText = (TextView) this.findViewById(R.id.tv_count_unit);
        quotePriceValue = (EditText) this.findViewById(R.id.quote_price_value);
        quotePriceUnit = (TextView) this.findViewById(R.id.quote_price_unit);
        quoteButton = (Button) this.findViewById(R.id.quote_button);
        detailView = (RequirementDetailItemView) this.findViewById(R.id.requirement_base_view);
        quotePriceLayout = this.findViewById(R.id.quote_price_layout);
        quoteOperation = this.findViewById(R.id.quote_operation);

        // Quoting is allowed for exactly two status codes; any other status shows the contest
        // price read-only.
        canQuote = quoteStatus == MarketTaskStatusType.CONTEST_STATUS_TYPE_TWO.code
                || quoteStatus == MarketTaskStatusType.CONTEST_STATUS_TYPE_ONE.code;

        quoteOperation.setVisibility(canQuote ? View.VISIBLE : View.GONE);
        // A joint quote hides the quote controls even when the status allows quoting.
        if (isQuoteTogether) {
            quoteOperation.setVisibility(View.GONE);
        }

        countUnitLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from bindContest after priceChecker is assigned. With a checker, the unit label shows
     * its description in brackets and the length limit is the checker's. Without one, only an
     * 8-character limit applies and the unit label keeps whatever text it had.
     */
    private void setupPriceInput() {
        if (priceChecker != null) {
            quotePriceUnit.setText(String.format("(%s)", priceChecker.getDescription()));
            InputLengthFilter[] filters = new InputLengthFilter[]{
                    new InputLengthFilter(priceChecker.getAllowInputLength()),
            };
            quotePriceValue.setFilters(filters);
            // Added after setFilters, which would otherwise drop it.
            priceChecker.addPriceInputFilter(quotePriceValue);
        } else {
            InputLengthFilter[] filters = new InputLengthFilter[]{
                    new InputLengthFilter(8),
            };
            quotePriceValue.setFilters(filters);
        }
    }

    private void bindContest(ContestManagerExt contestManagerExt) {
        // May yield null; the rest of this method and setupPriceInput handle that case.
        priceChecker = PriceChecker.get(contestManagerExt.getContestUnit(), contestManagerExt.getVehicleTon());
        String countUnitValue = "";
        if (priceChecker != null) {
            countUnitValue = priceChecker.getDescription();
        }
        countUnitText.setText(countUnitValue);

        detailView.setModel(contestManagerExt);
        // Must follow the priceChecker assignment above so that the input filters match this
        // contest.
        setupPriceInput();
        if (canQuote) { //是否可以竞价

            // String.valueOf on a double always keeps a decimal part, so a price of 1200 appears
            // as "1200.0".
            String quotePriceStr = String.valueOf(quotePrice);

            // Joint quote: the caller's price is shown and the field is disabled so it cannot be
            // edited.
            if (isQuoteTogether) {
                quotePriceValue.setText(quotePriceStr);
                quotePriceValue.setSelection(quotePriceStr.length());

                quotePriceValue.setFocusable(false);
                quotePriceValue.setFocusableInTouchMode(false);
                quotePriceValue.setEnabled(false);
            } else {
                // A price of 0 means no earlier quote, so the field starts empty and the button
                // disabled; otherwise the caller's price is pre-filled with the cursor at its end.
                quotePriceValue.setText(quotePrice == 0 ? "" : quotePriceStr);
                quotePriceValue.setSelection(quotePriceValue.getText().length());
                setQuoteButtonEnabled(!TextUtils.isEmpty(getQuotePriceText()));
            }
        } else {
            // Quoting not allowed: the contest's own price is shown read-only, and the whole row
            // is hidden when that price is 0.
            quotePriceLayout.setVisibility(contestManagerExt.getPrice() == 0 ? View.GONE : View.VISIBLE);
            quotePriceValue.setText(String.valueOf(contestManagerExt.getPrice()));
            quotePriceValue.setFocusable(false);
            quotePriceValue.setFocusableInTouchMode(false);
            quotePriceValue.setEnabled(false);
        }
    }

    /**
     * Runs in onCreate before any data arrives, so the text watcher also sees the setText calls
     * made later in bindContest.
     */
    private void setListeners() {

        quoteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check has already shown its toast; the activity stays open.
                if (!validatePrice()) {
                    return;
                }

                Intent intent = new Intent();
                // The price goes back as the trimmed text, not as a double, together with the
                // position the caller passed in.
                intent.putExtra("quotePrice", getQuotePriceText());
                intent.putExtra("position", clickPosition);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        quotePriceValue.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the button disabled while the trimmed text is empty, so whitespace alone
                // cannot be submitted.
                setQuoteButtonEnabled(!TextUtils.isEmpty(getQuotePriceText()));
            }
        });

    }

    private String getQuotePriceText() {
        return quotePriceValue.getText().toString().trim();
    }

    /**
     * Shows the wait dialog and dismisses it in each of the three callbacks. A blank body binds
     * nothing and leaves priceChecker null. Failures only show the server or network message, and
     * the screen stays unbound.
     */
    private void loadContestDetail() {
        showWaitDialog();

        new ContestRequest().queryDetail(String.valueOf(contestManagerId))
                .withLoading(getString(R.string.load_progress_bar_tip), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        dismissWaitDialog();
                        if (!StringUtils.isBlank(response.body)) {
                            Logger2.log(LOG_TAG, response.body);
                            // Parses the whole body as a single ContestManagerExt.
                            ContestManagerExt contestManagerExt = JsonUtils.fromJson(response.body,
                                    TypeToken.get(ContestManagerExt.class));
                            bindContest(contestManagerExt);
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        dismissWaitDialog();
                        ToastUtil.showLongToast(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        dismissWaitDialog();
                        ToastUtil.showLongToast(message);
                    }
                })
                .execute();
    }

    /**
     * With no priceChecker every price passes. Otherwise any non-empty message from the checker is
     * shown as a toast and makes the quote invalid. parsePrice may rewrite the field as a side
     * effect.
     */
    private boolean validatePrice() {
        boolean isValid = true;

        double price = parsePrice();
        String errorMsg = priceChecker == null ? null : priceChecker.checkPriceValid(price);
        if (!TextUtils.isEmpty(errorMsg)) {
            ToastUtil.showLongToast(errorMsg);
            isValid = false;
        }

        return isValid;
    }

    /**
     * Blank text is replaced by "0" in the field and focus is requested, so the value checked is
     * 0.0. Other text is parsed with 0.0 passed as the default value.
     */
    private double parsePrice() {
        double price;
        String priceStr = getQuotePriceText();
        if (StringUtils.isBlank(priceStr)) {
            priceStr = String.valueOf(0);
            quotePriceValue.setText(priceStr);
            quotePriceValue.requestFocus(View.FOCUS_RIGHT);
            price = NumberUtil.parseDoubleOrDefault(priceStr, 0.0d);
        } else {
            price = NumberUtil.parseDoubleOrDefault(priceStr, 0.0d);
        }
        return price;
    }

    /**
     * A disabled button is also drawn at half opacity.
     */
    private void setQuoteButtonEnabled(boolean enabled) {
        quoteButton.setAlpha(enabled ? 1.0f : 0.5f);
        quoteButton.setEnabled(enabled);
    }
}
