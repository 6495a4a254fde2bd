/*
 * Lists the abnormalities recorded for one driver task. On creation it reads the task id and
 * department code from the Intent and sends AbnormalityQueryRequest. A non-empty JSON array in the
 * response is saved through DatabaseHelper, and the list then shows what the database holds for
 * the task. A server or network error shows its message and still shows the stored records, so
 * records saved earlier appear. Tapping a row opens CustomizeExceptionDetailActivity with that
 * row's serial.
 */
package com.sf.itsp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.sf.app.library.adapter.ItemListAdapter;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.activities.CustomizeExceptionDetailActivity;
import com.sf.framework.request.BasicRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.RawResourceLoader;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.domain.CustomizeTaskAbnormityReportResult;
import com.sf.trtms.enterprise.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomizeExceptionListActivity extends NavigationActivity {

    private AbnormalityListAdapter adapter;
    private String driverTaskId;
    private String deptCode;

    @Override
    protected int getLayoutRes() {
        return R.layout.abnormal_list_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        driverTaskId = getIntent().getStringExtra("driverTaskId");
        deptCode = getIntent().getStringExtra("dept_Code");
        // Must run first, because it creates the adapter that showStoredAbnormalities fills from
        // the request callbacks.
        initList();
        loadAbnormalities();
    }

    @Override
    protected int getTitleRes() {
        return R.string.abnormal_list;
    }

    private void initList() {
        ListView listView = (ListView) findViewById(R.id.abnormal_list_view);
        // Built on the Application context, which the adapter later uses to create its item views.
        adapter = new AbnormalityListAdapter(getApplication());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows hold CustomizeTaskAbnormityReportResult objects supplied by
                // showStoredAbnormalities.
                openDetail((CustomizeTaskAbnormityReportResult) adapter.getItem(position));
            }
        });
    }

    private void openDetail(CustomizeTaskAbnormityReportResult item) {
        Intent intent = new Intent(getApplicationContext(), CustomizeExceptionDetailActivity.class);
        // The detail screen receives only the abnormality serial.
        intent.putExtra("abnormal_serial", item.getAbnormitySerial());
        startActivity(intent);
    }

    private void loadAbnormalities() {
        // setDriverTaskId is called before setDeptCode because setDeptCode returns BasicRequest,
        // after which only base-class methods can be chained.
        new AbnormalityQueryRequest(TransitApplication.getInstance())
                .setDriverTaskId(driverTaskId)
                .setDeptCode(deptCode)
                .setSuccessListener(new SuccessCallback() {
                    public void onSuccess(ApiResponse response) {
                        // An empty array neither saves nor refreshes, so the list keeps whatever
                        // it already showed.
                        if (!StringUtils.isEmptyJsonArray(response.body)) {
                            List<CustomizeTaskAbnormityReportResult> result = JsonUtils.fromJsonList(response.body, TypeToken.get(CustomizeTaskAbnormityReportResult[].class));
                            // Results are saved before being read back, so the list shows the
                            // database's records for the task rather than the raw response.
                            DatabaseHelper.getInstance().saveCustomizeTaskAbnormities(result);
                            showStoredAbnormalities();
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showLongToast(message);
                        showStoredAbnormalities();
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    public void onNetworkError(String errorCode, String message) {
                        ToastUtil.showLongToast(message);
                        showStoredAbnormalities();
                    }
                }).execute();

    }

    private void showStoredAbnormalities() {
        // Reads by driverTaskId, so only this task's stored records appear.
        List<CustomizeTaskAbnormityReportResult> abnormities = DatabaseHelper.getInstance().getCustomizeTaskAbnormities(driverTaskId);
        adapter.setItems(abnormities);
    }

    private class AbnormalityItemView extends BaseCustomizeView {

        private TextView occurTimeView;
        private TextView typeView;
        private TextView descriptionView;

        public AbnormalityItemView(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.abnormal_item_view;
        }

        @Override
        public void onViewInflated(View view) {
            occurTimeView = (TextView) view.findViewById(R.id.abnormal_occur_time);
            descriptionView = (TextView) view.findViewById(R.id.abnormal_description);
            typeView = (TextView) view.findViewById(R.id.abnormal_type);
        }

        private void bindResult(CustomizeTaskAbnormityReportResult abnormality) {
            occurTimeView.setText(DateTimeUtil.formatDateTime(abnormality.getOperateTime()));
            descriptionView.setText(abnormality.getDescription());
            // The type value picks an entry of the abnormal_type array, with the unknown-exception
            // text as the fallback.
            typeView.setText(RawResourceLoader.getStringArrayItem(getContext(), R.array.abnormal_type, abnormality.getType(), CustomizeExceptionListActivity.this.getString(R.string.unknown_exception)));
        }
    }

    private class AbnormalityListAdapter extends ItemListAdapter {

        public AbnormalityListAdapter(Context context) {
            super(context);
        }

        /**
         * Typed helper reached from bindView.
         */
        protected void bindItem(AbnormalityItemView view, int position) {
            final CustomizeTaskAbnormityReportResult item = (CustomizeTaskAbnormityReportResult) getItem(position);
            view.bindResult(item);
        }

        protected CustomizeExceptionListActivity.AbnormalityItemView createItemView(ViewGroup parent) {
            return new CustomizeExceptionListActivity.AbnormalityItemView(context);
        }

        @Override
        protected View createView(ViewGroup parent) {
            return createItemView(parent);
        }

        @Override
        protected void bindView(View view, int position) {
            // The cast holds because createView always builds an AbnormalityItemView.
            bindItem((CustomizeExceptionListActivity.AbnormalityItemView) view, position);
        }

    }

    protected class AbnormalityQueryRequest extends ServiceUrlRequest {
        private String taskId;
        private String deptCode;

        public AbnormalityQueryRequest(Context context) {
            super(context);
        }

        public AbnormalityQueryRequest setDriverTaskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public BasicRequest setDeptCode(String deptCode) {
            this.deptCode = deptCode;
            return this;
        }

        @Override
        protected String getUrlPath() {
            return "/resource/customizeAbnormityReportService/queryByTaskId";
        }

        @Override
        protected Map<String, Object> getParams() {
            // Both values come from the Intent extras read in onCreate.
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("driverTaskId", taskId);
            params.put("deptCode", deptCode);
            return params;
        }
    }
}
