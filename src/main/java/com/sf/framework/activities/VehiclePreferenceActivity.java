/*
 * Shows the current user's vehicle preferences of one kind as a toggle list and sends the changed
 * selection back to the server. loadVehicles queries the list. rebuildSelection copies every bean
 * whose enable flag is 1 into both selectedList and originalList, and showList hands the beans to
 * the adapter. A tap flips a bean's flag and adds it to or removes it from selectedList only. The
 * commit button sends the selected beans' extend values, joined with commas, only when
 * isSelectionChanged finds a difference, and a successful commit reloads so that originalList
 * again matches the server.
 */
package com.sf.framework.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.QueryVehicleRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VehicleExtendRequest;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.adapter.VehiclePreferenceAdapter;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.VehiclePreferenceBean;
import com.sf.trtmstask.task.domain.VehiclePreferenceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for choosing vehicle preferences. The kind comes from getPreferenceKind.
 * Subclasses assign adapter only after super.onCreate returns, so nothing reached synchronously
 * from onCreate here may use it.
 */
public abstract class VehiclePreferenceActivity extends NavigationActivity{

    public static final String TAG = VehiclePreferenceActivity.class.getSimpleName();

    protected ListView listView;

    protected VehiclePreferenceAdapter adapter;

    /**
     * Beans from the last successful load; null before the first one and when the response list is
     * null.
     */
    protected List<VehiclePreferenceBean> vehicles;
    /**
     * Beans the user has enabled right now; list taps change it and each load rebuilds it.
     */
    protected List<VehiclePreferenceBean> selectedList = new ArrayList<>();
    /**
     * Snapshot of the enabled beans at load time, compared against selectedList to decide whether
     * a commit is allowed.
     */
    protected List<VehiclePreferenceBean> originalList = new ArrayList<>();

    protected RelativeLayout emptyLayout;
    protected RelativeLayout dataLayout;

    protected TextView loadFailText;
    protected Button refreshButton;
    private Button commitButton;
    private VehiclePreferenceActivity activity;

    /** Preference kind: 1 selects vehicle types, 2 selects vehicle weights. */
    protected abstract int getPreferenceKind();

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vehicle_type_preference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous callbacks below can pass this activity as the request context.
        activity = this;
        initViews();
        loadVehicles();
    }

    /**
     * Clearing first drops selections left from an earlier load, and with no vehicles both lists
     * stay empty. Both lists receive the same bean objects, so the contains check in
     * isSelectionChanged matches them even if the bean class compares by identity.
     */
    protected void rebuildSelection(){
        selectedList.clear();
        originalList.clear();
        if (vehicles == null) {
            return;
        }
        for (VehiclePreferenceBean itemBean : vehicles) {
            if (itemBean.getEnableFlag() == 1) {
                selectedList.add(itemBean);
                originalList.add(itemBean);
            }
        }
    }

    private void initViews() {

        listView = (ListView) findViewById(R.id.list_view);

        dataLayout = (RelativeLayout) findViewById(R.id.data_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        loadFailText = (TextView) findViewById(R.id.tv_load_fail);
        refreshButton = (Button) findViewById(R.id.refresh_button);

        // A retry after an empty or failed load runs the whole query again.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadVehicles();
            }
        });

        commitButton = (Button) findViewById(R.id.commit_button);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unchanged selection is refused with a toast, so no request goes out.
                if (isSelectionChanged()) {
                    commitSelection();
                } else {
                    ToastUtil.showLongToastRes(R.string.change_before_commit);
                }
            }
        });

        // Toggles the tapped bean in place: the flag change is what the adapter draws, and the
        // list change is what buildExtendInfo later sends.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                VehiclePreferenceBean itemBean = adapter.getVehicle(position);
                Logger2.debug(TAG, "itemBean ==========" + itemBean.getEnableFlag());

                if (itemBean.getEnableFlag() == 1) {
                    itemBean.setEnableFlag(0);
                    selectedList.remove(itemBean);
                }else{
                    itemBean.setEnableFlag(1);
                    selectedList.add(itemBean);
                }

                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Needs adapter to be non-null, so it can run only after the subclass onCreate has assigned
     * it, as it does from the asynchronous load callback.
     */
    protected void showList(List<VehiclePreferenceBean> vehicles){
        adapter.setVehicles(vehicles);
        listView.setAdapter(adapter);
    }

    /** Returns true when the current selection differs from the loaded one. */
    protected boolean isSelectionChanged(){
        if(selectedList != null && originalList != null){
            // Equal sizes plus every selected bean found in originalList means no change. For
            // example, with original {A}, deselecting A and selecting B gives sizes 1 and 1, but B
            // is missing, so the result is true.
            if(selectedList.size() == originalList.size()){
                for(VehiclePreferenceBean itemBean: selectedList){
                    if(!originalList.contains(itemBean)){
                        return true;
                    }
                }
                return false;
            }else{
                // A size difference alone counts as a change, e.g. original {A, B} with B
                // deselected gives 1 versus 2.
                return true;
            }
        }else if(selectedList != null){
            return true;
        }else if(originalList != null){
            return true;
        }
        return false;
    }

    protected void commitSelection(){

        // Sends the preference kind, the logged-in account id and the joined extend values, which
        // are null when nothing is selected.
        new VehicleExtendRequest(activity)
                .setParams(getPreferenceKind(), AppPreferences.getLoginAccountId(activity), buildExtendInfo())
                .setUrl("/resource/preferences/updateVehicle")
                .withLoading(getString(R.string.commit_progress_bar_tip), activity)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Logger2.debug(TAG, "onSuccess: " + response.body);
                        ToastUtil.showLongToastRes(R.string.change_preference_success);
                        // Reloading refreshes originalList from the server, so a second commit tap
                        // without new edits is refused.
                        loadVehicles();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        Logger2.error(TAG, getResources().getString(R.string.change_preference_fail) + errMsg);
                        ToastUtil.showLongToastRes(R.string.change_preference_fail);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errCode, String errMsg) {
                        Logger2.error(TAG, getResources().getString(R.string.change_preference_fail) + errMsg);
                        ToastUtil.showLongToastRes(R.string.change_preference_fail);
                    }
                })
                .execute();
    }

    protected void loadVehicles(){

        // Queries the beans of this kind for the logged-in account behind a loading indicator. On
        // failure, vehicles and both selection lists keep their old contents and only the empty
        // view is shown.
        new QueryVehicleRequest(activity)
                .setTypeAndUserCode(getPreferenceKind(), AppPreferences.getLoginAccountId(activity))
                .setUrl("/resource/preferences/queryVehicle")
                .withLoading(getString(R.string.load_progress_bar_tip), activity)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        Logger2.debug(TAG, "onSuccess: " + response.body);

                        // For an empty array vehicles is cleared, so the steps below work
                        // on an empty list.
                        if (StringUtils.isEmptyJsonArray(response.body)) {
                            vehicles = new ArrayList<>();
                            Logger2.error(TAG, getResources().getString(R.string.null_list_data));
                            setViewState(false, true);
                            loadFailText.setText(R.string.preference_data_isnull_please_refresh);
                        } else {

                            VehiclePreferenceResponse vehicleResponse = JsonUtils.fromJson(response.body,
                                    TypeToken.get(VehiclePreferenceResponse.class));

                            // A null or empty list is handled like the empty-array case and shows
                            // the refresh prompt.
                            vehicles = vehicleResponse.getList();

                            if(vehicles == null || vehicles.isEmpty()){
                                setViewState(false, true);
                                loadFailText.setText(R.string.preference_data_isnull_please_refresh);
                            }else{
                                setViewState(true, false);
                            }
                        }

                        // Runs after both success branches, so the selection state always follows
                        // the freshly loaded flags.
                        rebuildSelection();
                        showList(vehicles);

                        adapter.notifyDataSetChanged();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        Logger2.debug(TAG, getResources().getString(R.string.null_list_data) + errMsg);
                        ToastUtil.showLongToastRes(R.string.load_fail_please_refresh);
                        setViewState(false, true);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errCode, String errMsg) {
                        Logger2.debug(TAG, getResources().getString(R.string.null_list_data) + errMsg);
                        ToastUtil.showLongToastRes(R.string.load_fail_please_refresh);
                        setViewState(false, true);
                    }
                })
                .execute();
    }

    /**
     * Joins the selected beans' extend values with commas and drops the final comma, e.g. values X
     * and Y give "X,Y," and then "X,Y". With nothing selected the builder stays empty and null is
     * returned.
     */
    protected String buildExtendInfo(){
        StringBuilder vehicleExtendInfoBeforeCut = new StringBuilder();
        for(VehiclePreferenceBean itemBean: selectedList){
            // Kind 1 uses vehicle extend 1, and every other kind, including 2, uses vehicle extend
            // 3. Values follow selectedList order, which is tap order for beans added after a
            // load.
            vehicleExtendInfoBeforeCut.append(getPreferenceKind() == 1 ? itemBean.getVehicleExtend1() : itemBean.getVehicleExtend3()).append(",");
        }

        String vehicleExtendInfo = null;
        if(!StringUtils.isBlank(vehicleExtendInfoBeforeCut.toString())){
            vehicleExtendInfo = vehicleExtendInfoBeforeCut.substring(0, vehicleExtendInfoBeforeCut.length() - 1);
        }
        Logger2.debug(TAG, "vehicleExtendInfo====" + vehicleExtendInfo);
        return vehicleExtendInfo;
    }

    /**
     * Sets the data and empty layouts independently; every caller here passes opposite values, so
     * exactly one of them shows.
     */
    private void setViewState(boolean isDataViewVisible, boolean isEmptyViewVisible){
        dataLayout.setVisibility(isDataViewVisible ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(isEmptyViewVisible ? View.VISIBLE : View.GONE);
    }
}
