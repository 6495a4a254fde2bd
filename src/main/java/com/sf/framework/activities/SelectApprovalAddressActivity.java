/*
 * Lets the user pick an approval address for a city and vehicle mode and returns it to the caller.
 * onCreate reads the city code and vehicle mode from the intent, builds the list, attaches the
 * click handler and then asks the server for the addresses. A successful response is parsed into
 * BookAddressDetails items and added to the adapter. Tapping an item finishes with RESULT_OK and
 * the chosen address under "key_for_detail_address_info", while failures only show a toast.
 */
package com.sf.framework.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.activities.TrtmsBaseActivity;
import com.sf.framework.NavigationBarNew;
import com.sf.framework.adapter.BookAddressAdapter;
import com.sf.framework.domain.BookAddressDetails;
import com.sf.framework.util.DividerItemDecoration;
import com.sf.framework.util.ToastUtil;
import com.sf.library.request.ErrorListener;
import com.sf.library.request.ServerUrlBase;
import com.sf.library.request.StatusListener;
import com.sf.library.request.SuccessListener;
import com.sf.library.net.response.RequestResult;
import com.sf.trtms.enterprise.R;

import java.util.List;
import java.util.Map;

public class SelectApprovalAddressActivity extends TrtmsBaseActivity {

    private RecyclerView recyclerView;
    /**
     * Created in initViews and used by bindListeners and by the success callback, so initViews has
     * to run first.
     */
    private BookAddressAdapter adapter;

    private String cityCode;//城市的数据编码
    private int vehicleProperty;//车辆预约的车辆模式


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_activity_select_approval_address);

        // The extras are read before loading, because loadBookAddresses needs cityCode.
        readIntentExtras();

        // The order matters: bindListeners and the request callback both use the adapter that
        // initViews creates.
        initViews();
        bindListeners();
        loadBookAddresses();
    }


    private void readIntentExtras() {
        Intent intent = getIntent();
        cityCode = intent.getStringExtra("key_for_city_code");
        // Defaults to 1 when the caller gives no vehicle mode.
        vehicleProperty = intent.getIntExtra("key_for_vehicle_property", 1);
    }

    private void loadBookAddresses() {
        // A missing or empty city code shows wrong_data and sends no request, which leaves the
        // list empty.
        if (TextUtils.isEmpty(cityCode)) {
            ToastUtil.showLongToast(getString(R.string.wrong_data));
        } else {
            QueryBookAddressTask queryBookAddressTask = new QueryBookAddressTask(this);
            queryBookAddressTask.setParams(cityCode, vehicleProperty);//城市编码 和 车类型
            // The please_wait text is used as the request tag while the query runs.
            queryBookAddressTask.setRequestTag(getString(R.string.please_wait), this);
            queryBookAddressTask.setSuccessListener(new SuccessListener() {
                @Override
                public void onSuccess(RequestResult requestResult) {
                    // The response data is parsed as a JSON array of BookAddressDetails; an empty
                    // array adds nothing, so the list stays as it was.
                    List detailses = JsonUtils.fromJsonList(requestResult.data, com.google.gson.reflect.TypeToken.get(BookAddressDetails[].class));
                    if (!detailses.isEmpty()) {
                        adapter.addItems(detailses);
                    }
                }
            }).setStatusListener(new StatusListener() {
                @Override
                public void onStatus(String statusCode, String message) {
                    // Both a non-success status and a request error show only the server or
                    // library message, and the screen stays open.
                    ToastUtil.showLongToast(message);
                }
            }).setErrorListener(new ErrorListener() {
                @Override
                public void onError(String errorType, String message) {
                    ToastUtil.showLongToast(message);
                }
            }).execute();
        }
    }


    private void bindListeners() {
        adapter.setListener(new BookAddressAdapter.OnAddressClickListener() {
            @Override
            public void onAddressClick(View view, int position) {
                // The position from the adapter is turned back into the stored item, and that
                // object is put into the result intent.
                BookAddressDetails bookAddressDetails = (BookAddressDetails) adapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("key_for_detail_address_info", bookAddressDetails);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initViews() {
        ((NavigationBarNew) findViewById(R.id.navigation_bar)).setTitle(R.string.select_approval_address);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new BookAddressAdapter();
        recyclerView.setAdapter(adapter);
        // Adds a 1-pixel light-grey divider between the rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1, Color.parseColor("#EDEDED")));
    }

    /**
     * Posts the city code and vehicle mode to the book-address query path and relies on
     * ServerUrlBase for sending the request and calling the listeners.
     */
    private class QueryBookAddressTask extends ServerUrlBase {
        private String cityCode;
        private Integer vehicleProperty;//预约车辆模式

        public QueryBookAddressTask(Context context) {
            super(context);
        }

        /**
         * Returns the task so the call can be chained, although loadBookAddresses does not use the
         * return value.
         */
        public QueryBookAddressTask setParams(String cityCode, Integer vehicleProperty) {
            this.cityCode = cityCode;
            this.vehicleProperty = vehicleProperty;
            return this;
        }

        @Override
        protected String getUrlPath() {
            return "/shivaResourceBase/fixVehicleBookSupplier/queryBookAddressDetails";
        }

        @Override
        protected Map<String, Object> getBodyParams() {
            // Fills the params map inherited from ServerUrlBase; cityCode and vehicleProperty are
            // the two request fields.
            params.put("cityCode", cityCode);
            params.put("vehicleProperty", vehicleProperty);
            return params;
        }
    }
}
