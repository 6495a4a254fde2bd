/*
 * Loads the billing detail of one driver task and shows it as an income figure plus a grid of
 * labelled values. onCreate reads the task id from the intent, sets up the grid adapter and sends
 * FinanceDetailRequest. The success callback parses the body into FinanceDetail, and bindDetail
 * turns it into an ordered list of display strings. Each grid cell takes its label from the
 * finance_detail_type string array at the same position, so the order of items in bindDetail must
 * match that array.
 */
package com.sf.framework.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.carrier.views.utils.PriceChecker;
import com.sf.contacts.domain.FinanceDetail;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.RawResourceLoader;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinanceDetailActivity extends NavigationActivity {

    /**
     * Maps the numeric line level from the bill to its display text. getDisplay(int) returns null
     * for a level with no constant, and String.format then renders that null as the text "null".
     */
    enum LineLevelType {
        TYPE_ONE(1, "一级运输"),
        TYPE_TWO(2, "二级运输"),
        TYPE_THREE(3, "三级运输"),
        TYPE_FOUR(4, "短驳");

        public final int type;
        public final String display;

        LineLevelType(int type, String displayName) {
            this.type = type;
            this.display = displayName;
        }

        public static String getDisplay(int key) {
            for (LineLevelType value : values()) {
                if (value.type == key) {
                    return value.display;
                }
            }
            return null;
        }

        public int getType() {
            return type;
        }

        public String getDisplay() {
            return display;
        }
    }

    private TextView incomeView;
    private DetailAdapter adapter;
    private long driverTaskId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 0 when the intent carries no driverTaskId, and the request still goes out
        // with that value.
        driverTaskId = getIntent().getLongExtra("driverTaskId", 0);
        initViews();
        loadDetail();
    }

    private void initViews() {
        incomeView = (TextView) findViewById(R.id.income_value);
        GridView gridView = (GridView) findViewById(R.id.finance_detail_grid);
        adapter = new DetailAdapter(getApplicationContext());
        gridView.setAdapter(adapter);
    }

    private void loadDetail() {
        new FinanceDetailRequest(TransitApplication.getInstance().getApplicationContext())
                .setDriverTaskId(driverTaskId)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // A blank body is ignored, which leaves the screen empty with no message;
                        // only a non-blank body is parsed and bound.
                        if (!StringUtils.isBlank(response.body)) {
                            FinanceDetail financeDetail = (FinanceDetail) JsonUtils.fromJson(response.body,
                                    TypeToken.get(FinanceDetail.class));
                            bindDetail(financeDetail);
                        }
                    }
                }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorId, String errorContent) {
                        ToastUtil.showLongToast(errorContent);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorId, String errorContent) {
                        ToastUtil.showLongToast(errorContent);
                    }
                }).execute();
    }

    private void bindDetail(FinanceDetail financeDetail) {
        incomeView.setText(String.format("%s", StringUtils.toTrimmedDecimal(financeDetail.getAmount())));
        // PriceChecker is chosen from the bill's pricing manner; its description appears both
        // beside the line level and as its own item.
        PriceChecker priceChecker = PriceChecker.get(financeDetail.getPricingManner());

        // Seven values in a fixed order: task id, planned send time, planned arrival time, line
        // level with pricing, pricing, line price and line distance. The value at position n gets
        // label n of finance_detail_type.
        List<String> items = new ArrayList<>();
        items.add(String.format("%s", StringUtils.formatNineDigits(financeDetail.getDriverTaskId())));
        items.add(String.format("%s", DateTimeUtil.formatDateTime(financeDetail.getPlanSendTime())));
        items.add(String.format("%s", DateTimeUtil.formatDateTime(financeDetail.getPlanArriveTime())));
        items.add(String.format("%s(%s)", LineLevelType.getDisplay(financeDetail.getLineLevel()), priceChecker.getDescription()));
        items.add(String.format("%s", priceChecker.getDescription()));
        items.add(String.format("%s", StringUtils.toTrimmedDecimal(financeDetail.getLinePrice())));
        items.add(String.format("%s", StringUtils.toTrimmedDecimal(financeDetail.getLineDistance())));

        // addItems is given the whole list at once; loadDetail, and so bindDetail, runs only from
        // onCreate.
        adapter.addItems(items);
    }

    @Override
    protected int getTitleRes() {
        return R.string.finance_detail;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.finance_detail_layout;
    }

    private class DetailItemView extends LinearLayout {
        private TextView tipView;
        private TextView valueView;

        public DetailItemView(Context context) {
            super(context);
            initView();
        }

        private void initView() {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates the item layout into this LinearLayout itself, so the findViewById calls
            // that follow search this view's own children.
            inflater.inflate(R.layout.finance_detail_grid_item_view, this, true);

            tipView = (TextView) findViewById(R.id.item_tip);
            valueView = (TextView) findViewById(R.id.item_value);
        }

        public void bind(String value, int position) {
            // R.string.other_2 is passed as the default label for a position the array does not
            // cover.
            tipView.setText(RawResourceLoader.getStringArrayItem(getContext(), R.array.finance_detail_type, position,
                    getString(R.string.other_2)));
            valueView.setText(value);
        }
    }

    private class DetailAdapter extends ItemListAdapter<DetailItemView, String> {
        public DetailAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindView(DetailItemView view, int position) {
            view.bind(getItem(position), position);
        }

        @Override
        protected DetailItemView createView(ViewGroup parent) {
            return new DetailItemView(context);
        }
    }

    /**
     * Request that queries the bill for one driver task. setDriverTaskId stores the id, and
     * getParams puts it into the parameter map under driverTaskId, so the id has to be set before
     * execute.
     */
    private class FinanceDetailRequest extends ServiceUrlRequest {
        private long driverTaskId;

        public FinanceDetailRequest(Context context) {
            super(context);
        }

        public FinanceDetailRequest setDriverTaskId(long driverTaskId) {
            this.driverTaskId = driverTaskId;
            return this;
        }

        @Override
        protected String getUrlPath() {
            return "/resource/bill/queryByDriverTaskId";
        }

        @Override
        protected Map<String, Object> getParams() {
            Map<String, Object> params = new HashMap<>();
            params.put("driverTaskId", driverTaskId);
            return params;
        }
    }
}
