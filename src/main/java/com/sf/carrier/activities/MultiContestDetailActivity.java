/*
 * Shows the detail of a contest package that covers several routes, and lets the carrier quote on
 * it or give up. onCreate reads the contest id and package code from the intent, binds the views,
 * then requests the package detail. showContests turns the response into two lists kept in the
 * same order, multiContestManagers for display and contestManagerArrs for the quote request, and
 * takes the shared header data from the first route. quoteTogether picks the mode: one price typed
 * here is copied into every route, or each route is priced in RouteInfoDetailActivity and returned
 * through onActivityResult. Submitting packs contestManagerArrs into a QuoteParam for
 * MultiQuoteDialog.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.base.paramobject.QuoteParam;
import com.sf.carrier.adapters.MultiContestAdapter;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.views.utils.InputLengthFilter;
import com.sf.carrier.views.utils.PriceChecker;
import com.sf.contacts.domain.MarketTaskStatusType;
import com.sf.contacts.domain.VehicleType;
import com.sf.framework.activities.ProgressActivity;
import com.sf.framework.dialog.ConfirmAbandonQuoteDialog;
import com.sf.framework.request.ContestRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DividerItemDecoration;
import com.sf.framework.util.SuccessDialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.WrapExceptionLinearLayoutManager;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ContestManagerArr;
import com.sf.trtmstask.task.domain.ContestManagerExt;
import com.sf.trtmstask.task.domain.MultiContestManagerExt;

import java.util.ArrayList;
import java.util.List;

public class MultiContestDetailActivity extends ProgressActivity {

    /**
     * Created on first use and kept for later clicks; its confirm listener is set again on each
     * show.
     */
    private ConfirmAbandonQuoteDialog abandonDialog;
    protected String contestManagerId;
    protected String packageCode;
    /**
     * Taken from the first route in showContests, so it stays null until the detail has loaded;
     * abandonQuote and showQuoteDialog call longValue on it.
     */
    protected Long carrierId;

    private TextView unitTextView;
    private TextView statusView;
    private TextView vehicleTypeView;
    private TextView capacityWeightView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView transNoView;
    private TextView quoteCountView;
    private RelativeLayout quotePriceLayout;
    private TextView appointedPriceView;
    private LinearLayout vehiclePartInfoLayout;
    private LinearLayout dateTimeLayout;
    private Button abandonQuoteButton;
    private TextView modifyQuoteButton;
    private RecyclerView quoteListView;
    private TextView quotePriceUnitView;
    private EditText quotePriceEdit;
    private PriceChecker priceChecker;
    private MultiContestAdapter adapter;
    /**
     * One entry per route, built from the response; the adapter shows these, and onActivityResult
     * writes a returned price into the entry at the same position.
     */
    private List<MultiContestManagerExt> multiContestManagers;
    /**
     * Same order as multiContestManagers, so a position names the same route in both lists; this
     * list is what the quote request sends.
     */
    private List<ContestManagerArr> contestManagerArrs;

    /** 是否捆绑报价 */
    private boolean quoteTogether = false;

    /** 记录输入的报价 */
    private String inputPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the request in loadContestData sends contestManagerId read here, and its
        // callbacks fill views found in initViews.
        readIntent();
        initViews();
        loadContestData();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            contestManagerId = intent.getStringExtra("contestManagerId");
            packageCode = intent.getStringExtra("package_code");
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.requirement_detail;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.requirement_detail_activity_multi;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 刷新界面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes only from the item click in setupAdapter; the result must carry
        // quotePrice as a numeric string and the position of the route that was opened.
        super.onActivityResult(requestCode, resultCode, data);
        // 如果更新报价成功，更新列表
        if (requestCode == 1 && data != null) {
            String quotePrice = data.getExtras().getString("quotePrice");
            int position = data.getExtras().getInt("position");
            // The position indexes both lists, so the same route gets the new price in the request
            // data and in the displayed data.
            ContestManagerArr mContestManagerArr = contestManagerArrs.get(position);
            mContestManagerArr.setQuotedPrice(Double.parseDouble(quotePrice));
            MultiContestManagerExt mMultiContestManagerExt = multiContestManagers.get(position);
            mMultiContestManagerExt.setQuotePrice(Double.parseDouble(quotePrice));
            adapter.notifyDataSetChanged();
            // If the package was already quoted, the first route's status is TWO and any change
            // can be resubmitted at once; otherwise submitting waits until every route has a
            // price.
            if (multiContestManagers.get(0).getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_TWO.code) {
                modifyQuoteButton.setEnabled(true);
            } else {
                updateModifyButton();
            }
        }
    }

    /**
     * Enabled only when every route has a quoted price that is neither null nor 0; for example
     * prices 120, 0 and 80 leave it disabled. An empty list leaves the flag true and so enables
     * the button.
     */
    private void updateModifyButton() {
        boolean isSelected = true;
        for (ContestManagerArr arr : contestManagerArrs) {
            if (arr.getQuotedPrice() == null || arr.getQuotedPrice() == 0) {
                isSelected = false;
                break;
            }
        }
        modifyQuoteButton.setEnabled(isSelected);
    }

    /**
     * Runs last in showContests, after bindContestState has prefilled the field, so that prefill
     * does not reach the watcher. Without a checker the field gets no length filter or unit text,
     * but still gets the watcher.
     */
    private void setupPriceInput() {
        if (priceChecker != null) {
            quotePriceUnitView.setText(String.format("(%s)", priceChecker.getDescription()));
            // setFilters replaces every filter already on the field, which is why the checker's
            // own filter is added after it.
            InputLengthFilter[] mInputLengthFilter =
                new InputLengthFilter[] { new InputLengthFilter(priceChecker.getAllowInputLength()) };
            quotePriceEdit.setFilters(mInputLengthFilter);
            // Added after setFilters, which would otherwise drop it.
            priceChecker.addPriceInputFilter(quotePriceEdit);
        }
        // In bundled mode this watcher is what moves the typed price into each route of
        // contestManagerArrs.
        quotePriceEdit.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                inputPrice = quotePriceEdit.getText().toString();
                // The comparison is against the first route's price turned into text, so a price
                // of 100.0 gives "100.0" and typing "100" still counts as a change and enables the
                // button.
                modifyQuoteButton.setEnabled(false
                    || !("" + multiContestManagers.get(0).getPrice()).equals(inputPrice));
                if (contestManagerArrs == null || contestManagerArrs.size() == 0) {
                    return;
                }
                // Each route gets the same parsed price; blank or unparsable text gives 0.
                for (ContestManagerArr arr : contestManagerArrs) {
                    arr.setQuotedPrice(NumberUtil.parseDoubleOrDefault(inputPrice, 0d));
                }
            }
        });
    }

    /**
     * Sets up views and click handlers only; everything that depends on the contest data waits for
     * the response.
     */
    private void initViews() {
        unitTextView = (TextView)findViewById(R.id.contest_unit_textview);
        statusView = (TextView)findViewById(R.id.requirement_status);
        vehicleTypeView = (TextView)findViewById(R.id.vehicle_type_value);
        capacityWeightView = (TextView)findViewById(R.id.capacity_weight_value);
        startTimeView = (TextView)findViewById(R.id.tv_start_time);
        endTimeView = (TextView)findViewById(R.id.tv_end_time);
        transNoView = (TextView)findViewById(R.id.tv_trans_no);
        quoteCountView = (TextView)findViewById(R.id.quote_count);
        abandonQuoteButton = (Button)findViewById(R.id.abandon_quote_button);
        modifyQuoteButton = (TextView)findViewById(R.id.modify_quote_button);
        quotePriceLayout = (RelativeLayout)findViewById(R.id.quote_price_layout);
        quotePriceUnitView = (TextView)findViewById(R.id.quote_price_unit);
        quotePriceEdit = (EditText)findViewById(R.id.quote_price_value);
        appointedPriceView = (TextView)findViewById(R.id.label_appointed_price);
        vehiclePartInfoLayout = (LinearLayout)findViewById(R.id.vehicle_part_info);
        dateTimeLayout = (LinearLayout)findViewById(R.id.date_time);
        quoteListView = (RecyclerView)findViewById(R.id.quote_list);
        quoteListView.addItemDecoration(new DividerItemDecoration(this, 45, Color.parseColor("#EDEDED")));
        quoteListView.setLayoutManager(new WrapExceptionLinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false));
        abandonQuoteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAbandonDialog();
            }
        });

        modifyQuoteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A bundled quote is checked against the price rules first; a per-route quote goes
                // straight to the confirmation dialog.
                if (quoteTogether) {
                    if (isPriceValid()) {
                        showQuoteDialog();
                    }
                } else {
                    showQuoteDialog();
                }
            }
        });
    }

    /**
     * With no checker the error stays null and any price passes; otherwise the checker's message
     * is shown as a toast and the click does nothing more.
     */
    private boolean isPriceValid() {
        String errorMessage = priceChecker != null ? priceChecker.checkPriceValid(getInputPrice()) : null;
        if (TextUtils.isEmpty(errorMessage)) {
            return true;
        }
        ToastUtil.showLongToast(errorMessage);
        return false;
    }

    /**
     * Blank or unparsable input yields 0.0, so a price is always returned.
     */
    private double getInputPrice() {
        String input = quotePriceEdit.getText().toString().trim();
        double value;
        if (StringUtils.isBlank(input)) {
            input = String.valueOf(0);
            // Writing "0" back into a blank field also fires the text watcher once it is attached,
            // which sets every route's price to 0; this can happen from the route click in
            // setupAdapter too.
            quotePriceEdit.setText(input);
            quotePriceEdit.requestFocus(View.FOCUS_RIGHT);
            value = NumberUtil.parseDoubleOrDefault(input, 0d);
        } else {
            value = NumberUtil.parseDoubleOrDefault(input, 0d);
        }
        return value;
    }

    private void loadContestData() {
        // Every callback below dismisses this wait dialog; an empty body dismisses it and leaves
        // the screen unfilled.
        showWaitDialog();
        new ContestRequest().queryPackageDetail(contestManagerId)
            .withLoading(getString(R.string.load_progress_bar_tip), this)
            .setSuccessListener(new SuccessCallback() {

                @Override
                public void onSuccess(ApiResponse response) {
                    dismissWaitDialog();
                    if (!StringUtils.isBlank(response.body)) {
                        // The body is a JSON array with one ContestManagerExt per route of the
                        // package.
                        List<ContestManagerExt> contestManagers =
                            JsonUtils.fromJsonList(response.body,
                                TypeToken.get(ContestManagerExt[].class));
                        showContests(contestManagers);
                    }
                }
            }).setErrorListener(new FailureCallback() {

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    dismissWaitDialog();
                    ToastUtil.showLongToast(errorMessage);
                }
            }).setNetworkErrorListener(new NetworkErrorCallback() {

                @Override
                public void onNetworkError(String errorCode, String errorMessage) {
                    dismissWaitDialog();
                    ToastUtil.showLongToast(errorMessage);
                }
            }).execute();
    }

    /**
     * Expects at least one route, since the first one supplies the carrier, unit, status and
     * prices shown in the header.
     */
    private void showContests(List<ContestManagerExt> contestManagers) {
        ContestManagerExt contestManager = contestManagers.get(0);
        carrierId = contestManager.getCarrierId();

        // Order matters: the lists must exist before the adapter gets them, bindContestInfo sets
        // the priceChecker that priceUnit reads in bindAppointPrice, and bindContestState sets
        // quoteTogether before setupAdapter hides per-route quotes with it.
        buildContestManagers(contestManagers);
        bindContestInfo(contestManager);
        bindContestState(contestManager);
        setupAdapter(contestManagers);

        setupPriceInput();
    }

    private void bindContestState(ContestManagerExt contestManager) {
        // Package type 2 has no vehicle part shown.
        if (contestManager.getLinePackageType() == 2) {
            vehiclePartInfoLayout.setVisibility(View.GONE);
        }

        // Giving up is offered only while the status is TWO, the status in which onActivityResult
        // and buildContestArrs treat routes as already quoted.
        if (contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_TWO.code) {
            abandonQuoteButton.setVisibility(View.VISIBLE);
        } else {
            abandonQuoteButton.setVisibility(View.GONE);
        }

        if (contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_FIVE.code
            || contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_SIX.code) {
            dateTimeLayout.setVisibility(View.GONE);
        }

        // Bundled quoting applies to package type 1, and to type 3 only when the contest unit is
        // 3.
        if (contestManager.getLinePackageType() == 1 || ((contestManager.getLinePackageType() == 3)
            && (contestManager.getContestUnit() == 3))) {
            quoteTogether = true;
        }

        // Status ONE shows the first-quote text, TWO the change-quote text; in any other status
        // the button is hidden, so no quote can be sent.
        if (contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_ONE.code) {
            modifyQuoteButton.setText(getString(R.string.wanna_quote));
        } else if (contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_TWO.code) {
            modifyQuoteButton.setText(getString(R.string.change_quoted));
        } else {
            modifyQuoteButton.setVisibility(View.GONE);
        }

        // The single price field appears only for bundled quotes that can still be made or
        // changed, that is status ONE or TWO.
        if (quoteTogether
            && (contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_TWO.code
                || contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_ONE.code
                )) {
            quotePriceLayout.setVisibility(View.VISIBLE);
            // The prefill happens before setupPriceInput attaches the text watcher, so it does not
            // overwrite per-route prices.
            if (contestManager.getPrice() != 0.0
                && contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_TWO.code) {
                quotePriceEdit.setText("" + contestManager.getPrice());
            }
        } else {
            quotePriceLayout.setVisibility(View.GONE);
        }
        bindAppointPrice(contestManager);
    }

    /**
     * Picks one line to show, in this order: hidden for per-route quotes or status ONE or ZERO,
     * then the appointed price if non-zero, then the carrier's own price if non-zero, else hidden.
     */
    private void bindAppointPrice(ContestManagerExt contestManager) {
        if (!quoteTogether) {
            appointedPriceView.setVisibility(View.GONE);
        } else if (contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_ONE.code
            || contestManager.getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_ZERO.code) {
            appointedPriceView.setVisibility(View.GONE);
        } else if (contestManager.getAppointPrice() != 0.0) {
            SpannableString ss =
                new SpannableString(String.format(getString(R.string.quote_price_3),
                    contestManager.getAppointPrice() + priceUnit()));
            // The highlight runs from index 5 to where the unit text begins, so it colours just
            // the price only when the format's text before the value is five characters long.
            ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.app_blue)),
                5,
                ss.length() - priceUnit().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appointedPriceView.setVisibility(View.VISIBLE);
            appointedPriceView.setText(ss);
        } else if (contestManager.getPrice() != 0.0) {
            SpannableString ss =
                new SpannableString(String.format(getString(R.string.quote_price_2),
                    contestManager.getPrice() + priceUnit()));
            ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.app_blue)),
                5,
                ss.length() - priceUnit().length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            appointedPriceView.setVisibility(View.VISIBLE);
            appointedPriceView.setText(ss);
        } else {
            appointedPriceView.setVisibility(View.GONE);
        }
    }

    /** The checker's unit, or "" when no checker matched the contest. */
    private String priceUnit() {
        return priceChecker != null ? priceChecker.getDescription() : "";
    }

    /**
     * Colours from index 5 up to the last character, leaving that final character of the formatted
     * route count in the default colour.
     */
    private void showQuoteCount(int count) {
        SpannableString ss =
            new SpannableString(String.format(getString(R.string.route_count), count));
        ss.setSpan(
            new ForegroundColorSpan(getResources().getColor(R.color.app_blue)),
            5,
            ss.length() - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        quoteCountView.setText(ss);
    }

    /**
     * The click handler reads contestManagerArrs only when clicked, so building that list at the
     * end of this method is enough.
     */
    private void setupAdapter(List<ContestManagerExt> contestManagers) {
        showQuoteCount(contestManagers.size());
        adapter = new MultiContestAdapter();
        quoteListView.setAdapter(adapter);
        // Bundled mode hides the per-route quote in each row, since one price covers them all.
        adapter.setQuoteHidden(quoteTogether);
        adapter.setItems(multiContestManagers);
        adapter.setOnItemClickListener(new MultiContestAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                MultiContestManagerExt multiContestManager = multiContestManagers.get(position);
                Intent intent =
                    new Intent(MultiContestDetailActivity.this, RouteInfoDetailActivity.class);
                intent.putExtra("clickPosition", position);
                intent.putExtra("isQuoteTogether", quoteTogether);
                intent.putExtra("quoteStauts", multiContestManager.getContestStatus());
                intent.putExtra("contestManagerId", multiContestManager.getId());
                // Either branch puts a double: bundled mode sends the price now in the field,
                // per-route mode sends that route's quoted price, or 0.0 when it has none.
                intent.putExtra(
                    "quotePrice",
                    quoteTogether ? getInputPrice() : (contestManagerArrs.get(position)
                        .getQuotedPrice() != null ? contestManagerArrs.get(position)
                        .getQuotedPrice() : 0));
                startActivityForResult(intent, 1);
            }
        });
        buildContestArrs(contestManagers);
    }

    /**
     * Only routes with status TWO start with their existing price; the rest start with null, which
     * keeps updateModifyButton disabled until each is priced.
     */
    private void buildContestArrs(List<ContestManagerExt> contestManagers) {
        contestManagerArrs = new ArrayList<ContestManagerArr>();
        for (int i = 0; i < contestManagers.size(); i++) {
            ContestManagerArr arr = new ContestManagerArr();
            arr.setContestManagerId(contestManagers.get(i).getId());
            if (contestManagers.get(i).getContestStatus() == MarketTaskStatusType.CONTEST_STATUS_TYPE_TWO.code) {
                arr.setQuotedPrice(contestManagers.get(i).getPrice());
            }
            contestManagerArrs.add(arr);
        }
    }

    private void buildContestManagers(List<ContestManagerExt> contestManagers) {
        multiContestManagers = new ArrayList<MultiContestManagerExt>();
        for (ContestManagerExt extObj : contestManagers) {
            MultiContestManagerExt mult =
                MultiContestManagerExt.convertFromContestManagerExt(extObj, null);
            multiContestManagers.add(mult);
        }
    }

    /**
     * Fills the header from the first route and sets priceChecker, which the price input, the unit
     * text and the appointed price line all read later.
     */
    private void bindContestInfo(ContestManagerExt contestManager) {
        transNoView.setText(packageCode);
        priceChecker =
            PriceChecker.get(contestManager.getContestUnit(), contestManager.getVehicleTon());
        // PriceChecker.get returns null for an unknown unit and tonnage; every use checks for it.
        String priceUnit = priceChecker != null ? priceChecker.getDescription() : "";
        unitTextView.setText(String.format(getString(R.string.unit_type_text), priceUnit));

        startTimeView.setText(DateTimeUtil.formatDateMinute(contestManager.getContestStartTmDate()));
        endTimeView.setText(DateTimeUtil.formatDateMinute(contestManager.getContestDeadlineDate()));

        // When validContestStatus is true the contest status is shown; otherwise the general
        // status is shown instead.
        statusView.setText(MarketTaskStatusType.getDisplay(
            contestManager.validContestStatus(),
            contestManager.validContestStatus() ? contestManager.getContestStatus()
                : contestManager.getStatus()));
        vehicleTypeView.setText(VehicleType.getDisplay(contestManager.getVehicleClassify()));
        vehicleTypeView.setCompoundDrawablePadding(15);

        capacityWeightView.setText(String.format(getResources().getString(
            R.string.weight_format_without_blank_2), "" + contestManager.getVehicleTon()));
        capacityWeightView.setCompoundDrawablePadding(15);
    }

    private void showAbandonDialog() {
        if (abandonDialog == null) {
            abandonDialog = new ConfirmAbandonQuoteDialog();
        }
        // Set on every show, so the listener always calls this activity's abandonQuote.
        abandonDialog.setConfirmClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                abandonDialog.dismiss();
                abandonQuote();
            }
        });
        abandonDialog.show(getFragmentManager(), MultiContestDetailActivity.class.getSimpleName());
    }

    /**
     * Sends the contest id as the quote code with the loaded carrier id; unlike loading, no wait
     * dialog is shown here.
     */
    private void abandonQuote() {
        QuoteParam mQuoteParam = new QuoteParam();
        mQuoteParam.setQuoteCode(contestManagerId);
        mQuoteParam.setCarrierId(carrierId.longValue());
        // On success the refresh broadcast lets list screens reload and a success dialog is shown;
        // failures only show a toast and leave the screen as it is.
        new ContestRequest().giveupQuoteLinePackage(mQuoteParam).setSuccessListener(new SuccessCallback() {

            @Override
            public void onSuccess(ApiResponse response) {
                sendBroadcast(new Intent("BROADCAST_FOR_REFRESH_REQUIREMENT_LIST"));
                SuccessDialogUtil.showOperateSuccessDialog(
                    MultiContestDetailActivity.this,
                    getString(R.string.abandon_quote_suc),
                    "MultiContestDetailActivity.class");
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {

            @Override
            public void onNetworkError(String errorCode, String errorMessage) {
                ToastUtil.showLongToast(errorMessage);
            }
        }).setErrorListener(new FailureCallback() {

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                ToastUtil.showLongToast(errorMessage);
            }
        })
            .execute();
    }

    /**
     * Does nothing before the detail has loaded, since the list is null until then.
     */
    private void showQuoteDialog() {
        if (multiContestManagers != null && !multiContestManagers.isEmpty()) {
            MultiQuoteDialog dialog = new MultiQuoteDialog();
            dialog.setParentActivity(this);
            dialog.showErrorResult("MultiContestDetailActivity.class");
            QuoteParam param = new QuoteParam();
            param.setCarrierId(carrierId.longValue());
            // Each route carries its own price here: the same typed price in bundled mode, or the
            // prices set per route otherwise.
            param.setContestManagers(contestManagerArrs);
            // The confirmed flag tells MultiQuoteDialog to show the first route's price as the
            // bundled price.
            param.setConfirmed(quoteTogether);
            param.setPriceDescription(priceUnit());
            param.setQuoteEndTime(multiContestManagers.get(0).getContestDeadlineDate());
            dialog.showQuoteDialog(getFragmentManager(), param);
        }
    }
}
