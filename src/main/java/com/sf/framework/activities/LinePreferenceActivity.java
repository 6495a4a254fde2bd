/*
 * Lists the user's line preferences and opens AddLinePreferenceActivity to add one. The list
 * reloads in onResume, so it refreshes on first show and whenever the user comes back from the add
 * screen. routeSettings is shared between the load callback and the add button. Loads replace it
 * with the parsed list or clear it. The add handler re-reads it from the adapter before enforcing
 * the limit of 20 and passing it on.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.RouteSettingListRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.adapter.RouteSettingAdapter;
import com.sf.itsp.domain.RouteSettingBean;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LinePreferenceActivity extends NavigationActivity {

    private ListView listView;
    private RouteSettingAdapter adapter;
    private List<RouteSettingBean> routeSettings = new ArrayList<>();

    @Override
    protected int getTitleRes() {
        return R.string.line_preference;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_line_preference;
    }

    /**
     * Supplies the right button's text; setupAddButton attaches the click handler to the inherited
     * navigationBar.
     */
    @Override
    protected int getRightButtonTextRes() {
        return R.string.add_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        setupAddButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refresh();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.list_view);
        adapter = new RouteSettingAdapter(this);
    }


    private void setupAddButton() {
        navigationBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routeSettings = adapter.getRoutes();
                // At 20 or more routes, the add screen is not opened. For example, with 19 routes
                // the add goes ahead, but once 20 are listed the next tap is refused with a toast.
                if (routeSettings != null && routeSettings.size() >= 20) {
                    ToastUtil.showLongToastRes(R.string.route_setting_max_tip);
                    return;
                }
                //进入线路设置界面
                Intent intent = new Intent(LinePreferenceActivity.this, AddLinePreferenceActivity.class);
                // operationType 0 and the current route list go to the add screen, the list as a
                // Serializable extra.
                intent.putExtra("operationType", 0);
                intent.putExtra("preferenceLineList", (Serializable) routeSettings);
                startActivity(intent);
            }
        });
    }

    public void refresh() {
        loadRoutes();
    }

    public void loadRoutes() {
        new RouteSettingListRequest(this).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(final ApiResponse response) {


                // An empty JSON array clears the list instead of being parsed, and the adapter
                // then gets that empty list, so old rows disappear.
                if (StringUtils.isEmptyJsonArray(response.body)) {
                    Logger2.log("LinePreferenceActivity", getResources().getString(R.string.null_list_data));
                    routeSettings.clear();
                } else {
                    routeSettings = JsonUtils.fromJsonList(response.body, TypeToken.get(RouteSettingBean[].class));
                }
                adapter.setRoutes(routeSettings);
                // The adapter is attached to the list view only here, so nothing shows until the
                // first successful load; attaching it again on each load redraws the rows.
                listView.setAdapter(adapter);
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String s, String s1) {
                // Both failure paths toast the callback's second argument and leave the shown list
                // as it was.
                ToastUtil.showLongToast(s1);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override
            public void onNetworkError(String s, String s1) {
                ToastUtil.showLongToast(s1);
            }
        }).execute();
    }

}
