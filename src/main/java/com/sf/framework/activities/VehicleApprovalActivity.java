/*
 * Shows a vehicle self-check list built from a bundled JSON resource, filtered by the vehicle's
 * scope and grouped into runs of equal check type, and lets the user record a result per item.
 * Results for check types 1 and 2 are first loaded from the server and merged into the same item
 * objects by detail code. Tapping an item opens VehicleApproveAbnormalActivity, and its returned
 * result is written back into the adapter's map, which every other method reads and changes in
 * place. The confirm button's enabled state is recomputed after each returned item, and submission
 * sends every item with its server image paths.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.NavigateActivity;
import com.sf.framework.dialog.ConfirmExitDialog;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SelfcheckDetailRequest;
import com.sf.framework.request.SelfcheckSaveRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ClickThrottle;
import com.sf.framework.util.RawResourceLoader;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.WrapExceptionLinearLayoutManager;
import com.sf.itsp.adapter.VehicleApprovalDetailAdapter;
import com.sf.itsp.domain.VehicleApprovalDetailInfo;
import com.sf.itsp.domain.VehicleCheckDetail;
import com.sf.itsp.domain.VehicleSelfCheckInfo;
import com.sf.itsp.domain.VehicleSelfCheckRsp;
import com.sf.itsp.domain.VehicleSelfCheckRspChild;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VehicleApprovalActivity extends NavigateActivity {
    public static final String TAG = VehicleApprovalActivity.class.getName();
    private VehicleApprovalDetailAdapter adapter;
    private VehicleSelfCheckInfo vehicleInfo;
    /**
     * Read from the intent with 0 as default: 2 shows a tip line and adds an audit note to the
     * confirm dialog; 1 enables confirm once any item failed; any other value requires every item
     * to be checked.
     */
    private int checkType;
    private ConfirmExitDialog exitDialog;
    private ConfirmExitDialog submitConfirmDialog;
    @BindView(R.id.recycleview)
    RecyclerView recyclerView;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.ll_tip)
    LinearLayout llTip;
    @BindView(R.id.scroll)
    ScrollView scrollView;

    @Override
    protected int getTitleRes() {
        return 0;
    }

    @Override
    protected int getNavigateBarId() {
        return R.id.navigation_bar;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ui_activity_vehicle_approval;
    }

    /**
     * ButterKnife binding must come before any view use, and initData must run before setListeners
     * because the adapter that setListeners attaches to is created in setupDetailList.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // Confirm starts disabled; only onActivityResult turns it on once the rule for checkType
        // is met.
        disableConfirm();
        initData();
        setListeners();
        // Scrolls back to the top after the list is filled so the screen opens at its header.
        scrollView.smoothScrollTo(0, 0);
    }

    private void disableConfirm() {
        setConfirmEnabled(false);
    }

    private void initData() {
        readIntent();
        setupDetailList();
    }

    /**
     * Requires the "fix_vehicle_info" extra, since the title is set from its vehicle code;
     * getTitleRes returns 0 because of this.
     */
    private void readIntent() {
        Intent intent = getIntent();
        vehicleInfo = (VehicleSelfCheckInfo) intent.getSerializableExtra("fix_vehicle_info");
        checkType = intent.getIntExtra("fix_vehicle_check_type", 0);

        setTitle(vehicleInfo.getVehicleCode());
        if (checkType == 2) {
            llTip.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the parallel title list and ordered group map, hands both with checkType to the
     * adapter, and fetches server results only for check types 1 and 2.
     */
    private void setupDetailList() {
        List<String>  title = new ArrayList<>();
        // LinkedHashMap keeps the groups in the order the keys 0, 1, 2 … are added, which is the
        // order of the JSON items.
        LinkedHashMap<Integer, List<VehicleApprovalDetailInfo>> map = new LinkedHashMap<>();
        groupDetailsByType(title, map);
        recyclerView.setLayoutManager(new WrapExceptionLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new VehicleApprovalDetailAdapter(title,map,checkType);
        recyclerView.setAdapter(adapter);
        if (checkType==1 ||checkType==2){
            loadServerImages();
        }

    }

    /**
     * 把数据按类型（checkType）分组
     */
    private void groupDetailsByType(List<String> groupTitle,LinkedHashMap<Integer, List<VehicleApprovalDetailInfo>> groupMap) {

        // Only consecutive items with equal check type share a group. For types A, A, B: item 0
        // starts group [A1]; item 1 matches and gives [A1, A2]; item 2 differs, so key 0 gets [A1,
        // A2] and a new group [B] is started and stored under key 1 as the last item. Each group
        // adds one empty title. An empty list adds nothing, and a single item is stored under key
        // 0.
        List<VehicleApprovalDetailInfo> dataList = JsonUtils.fromJsonList(RawResourceLoader.readRawResource(this, "vehicle_approval_key"), TypeToken.get(VehicleApprovalDetailInfo[].class));
        //按车辆用途筛选清单
        dataList = filterByScope(dataList);
        List<VehicleApprovalDetailInfo> subList = new ArrayList<>();
        int key = 0;
        for (int i = 0; i < dataList.size(); i++) {
            VehicleApprovalDetailInfo item = dataList.get(i);
            if (i == 0) {
                groupTitle.add("");
                subList.add(item);
                if (i == dataList.size() - 1) {
                    groupMap.put(key++, subList);
                }
            } else {
                // An item after the first whose check type is null is logged and ends grouping;
                // groups already stored stay in the map.
                if (dataList.get(i).getCheckType() == null) {
                    Logger2.logError(TAG, "local json data error,CheckType is null");
                    break;
                }
                if (!dataList.get(i).getCheckType().equals(dataList.get(i - 1).getCheckType())) {
                    groupMap.put(key++, subList);
                    subList = new ArrayList<>();
                    groupTitle.add("");
                    subList.add(item);
                    if (i == dataList.size() - 1) {
                        groupMap.put(key++, subList);
                    }

                } else {
                    subList.add(item);
                    if (i == dataList.size() - 1) {
                        groupMap.put(key++, subList);
                    }

                }
            }
        }
    }

    /**
     * 从服务器加载已有的检查结果和图片
     */
    private void loadServerImages() {
        // The map is the adapter's own, so setting results and image paths on its items and
        // calling refresh is enough to show them.
        final Map<Integer, List<VehicleApprovalDetailInfo>> groupMap = adapter.getDetails();

        new SelfcheckDetailRequest(this)
                .setSelfcheckId(vehicleInfo.getSelfcheckId().longValue())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        VehicleSelfCheckRsp selfCheckRsp = (VehicleSelfCheckRsp) JsonUtils.fromJson(response.body, TypeToken.get(VehicleSelfCheckRsp.class));
                        List<VehicleSelfCheckRspChild> selfCheckRspList = selfCheckRsp.getVehicleSelfcheckDetails();
                        for (List<VehicleApprovalDetailInfo> item : groupMap.values()) {
                            for (VehicleApprovalDetailInfo info : item) {
                                for (VehicleSelfCheckRspChild data : selfCheckRspList) {
                                    // Items and server rows are matched by the int value of the
                                    // detail code; when several rows match one item, the last one
                                    // wins.
                                    if (info.getCheckDetailCode().intValue() == data.getSelfcheckDetailCode().intValue()) {
                                        // The server returns photo paths as one comma-separated
                                        // string, split here into a list; a null string leaves the
                                        // item with no server images.
                                        info.setServerImagePaths(data.getPhotoPath() == null ? null : Arrays.asList(data.getPhotoPath().split(",")));
                                        info.setCheckResult(data.getSelfcheckResult());
                                    }
                                }
                            }

                        }
                        adapter.refresh(); // 服务器图片获取成功之后，刷新界面
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        ToastUtil.showLongToastRes(R.string.approval_report_error_pls_try_again);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String msg) {
                        ToastUtil.showLongToast(msg);
                    }
                })
                .execute();
    }

    /**
     * Keeps an item when its apply-department text contains the vehicle scope as a string; with
     * scope 2 an item whose value is "1,2" is kept.
     */
    private List<VehicleApprovalDetailInfo> filterByScope(List<VehicleApprovalDetailInfo> list){
        List<VehicleApprovalDetailInfo> result = new ArrayList<>();
        for(int i = 0; i < list.size(); i++) {
            if(list.get(i).getApplyDepartment().contains(vehicleInfo.getVehicleScope()+"")){
                result.add(list.get(i));
            }
        }
        return result;
    }

    private void setListeners() {
        getNavigateBar().setOnBackButtonClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // 提交数据
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A repeated fast click only shows a toast, so the confirm dialog is not opened
                // twice.
                if (ClickThrottle.isRepeatClick()){
                    ToastUtil.showLongToastRes(R.string.click_fast_tip);
                }else {
                    showConfirmDialog();
                }
            }
        });
        //点击条目
        adapter.setOnDetailClickListener(new VehicleApprovalDetailAdapter.OnDetailClickListener() {
            @Override
            public void onDetailClick(VehicleApprovalDetailInfo detail) {
                Intent intent = new Intent(VehicleApprovalActivity.this, VehicleApproveAbnormalActivity.class);
                intent.putExtra("inspect_approval_bean", detail);
                intent.putExtra("fix_vehicle_check_type", checkType);
                // Request code 1235 is what onActivityResult checks to accept the edited item.
                startActivityForResult(intent, 1235);
            }
        });
    }

    /**
     * 提交数据
     */
    private void submitApproval() {
        // Sends one entry per item in every group; on success the caller gets RESULT_OK and the
        // "refresh_check_car_list" broadcast before this screen closes.
        List<VehicleCheckDetail> checkDetailList = buildCheckDetails();
        new SelfcheckSaveRequest(this)
                .setSelfcheck(vehicleInfo.getSelfcheckId().longValue(), checkDetailList)
                .withLoading(getString(R.string.check_submit_progress_tip), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        ToastUtil.showLongToastRes(R.string.approval_report_success);
                        setResult(RESULT_OK);
                        sendBroadcast(new Intent("refresh_check_car_list"));
                        finish();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        // Failures only show a message and keep the screen open, so the user can
                        // submit again.
                        ToastUtil.showLongToastRes(R.string.approval_report_error_pls_try_again);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String msg) {
                        ToastUtil.showLongToast(msg);
                    }
                })
                .execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any accepted result marks the screen as edited, so leaving afterwards asks for
        // confirmation, even if the returned item carries no result.
        if (resultCode == RESULT_OK && requestCode == 1235 && data != null) {
            unchanged = false;
            VehicleApprovalDetailInfo detailInfo = (VehicleApprovalDetailInfo) data.getSerializableExtra("inspect_approval_bean");
            if (detailInfo != null && detailInfo.getCheckResult() != null) {
                // The returned item's result and both image lists are copied onto the adapter's
                // item with the same detail code, which is the object the list and submission
                // read.
                updateDetail(detailInfo.getCheckDetailCode(), detailInfo.getCheckResult(), detailInfo.getLocalImagePaths(), detailInfo.getServerImagePaths());
                adapter.refresh();
                // Type 1 needs at least one failed item (result 3) to confirm; other types need
                // every item checked.
                if (checkType == 1){
                    setConfirmEnabled(countFailed() > 0);
                }else {
                    setConfirmEnabled(countUnchecked() == 0);
                }

            }
        }
    }

    /**
     * 更新items 的数据
     */
    private void updateDetail(Integer detailCode, Integer result, List<String> localImagePaths, List<String> serverImagePaths) {
        // Overwrites the result and both image path lists on the item found by findDetail.
        VehicleApprovalDetailInfo detailInfo = findDetail(detailCode);
        detailInfo.setCheckResult(result);
        detailInfo.setLocalImagePaths(localImagePaths);
        detailInfo.setServerImagePaths(serverImagePaths);
    }

    /**
     * Linear search through all groups returning the first item with an equal non-null detail
     * code, or null when none matches.
     */
    private VehicleApprovalDetailInfo findDetail(Integer detailCode) {
        for (List<VehicleApprovalDetailInfo> item : adapter.getDetails().values()) {
            for (VehicleApprovalDetailInfo info : item) {
                if (info.getCheckDetailCode()!=null && info.getCheckDetailCode().equals(detailCode)) {
                    return info;
                }
            }
        }
        return null;
    }

    private void showConfirmDialog() {
        // A new dialog is built on each call; its confirm button starts submitApproval and then
        // dismisses the dialog.
        submitConfirmDialog = new ConfirmExitDialog();
        submitConfirmDialog.setIconRes(R.drawable.check_complete_dialog_head)
                .setMessage(getString(R.string.tip_after_check_complete))
                .setContextAndHighlightCancel(this, true)
                .setConfirmText(getString(R.string.confirm))
                .setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitApproval();
                        submitConfirmDialog.dismiss();
                    }
                });

        if (checkType == 2) {
            submitConfirmDialog.setTip(getString(R.string.wait_for_customer_audit));
            submitConfirmDialog.setTipColor(R.color.tip_gray_color);
            submitConfirmDialog.setTipGravity(Gravity.LEFT);
        }
        submitConfirmDialog.show(getFragmentManager(), TAG);
    }

    /**
     * 整理数据
     */
    private List<VehicleCheckDetail> buildCheckDetails() {
        // Maps each item in group order to a request entry; type and code are sent as strings, and
        // only the server image paths are joined into the photo path.
        List<VehicleCheckDetail> resultList = new ArrayList<VehicleCheckDetail>();
        Map<Integer, List<VehicleApprovalDetailInfo>> details = adapter.getDetails();
        for (List<VehicleApprovalDetailInfo> item : details.values()) {
            for (VehicleApprovalDetailInfo info : item) {
                VehicleCheckDetail detail = new VehicleCheckDetail();
                detail.setSelfcheckType(String.valueOf(info.getCheckType()));
                detail.setSelfcheckDetailCode(String.valueOf(info.getCheckDetailCode()));
                detail.setSelfcheckResult(info.getCheckResult());
                detail.setPhotoPath(joinPaths(info.getServerImagePaths()));
                resultList.add(detail);
            }

        }
        return resultList;
    }

    /**
     * Joins with commas: ["a", "b"] gives "a,b", an empty list gives "", and null stays null.
     */
    private String joinPaths(List<String> paths) {
        if (paths == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < paths.size(); i++) {
            if (i == 0) {
                buffer.append(paths.get(i));
            } else {
                buffer.append(",").append(paths.get(i));
            }
        }
        return buffer.toString();
    }

    /**
     * The hardware back key takes the same path as the navigation bar's back button.
     */
    @Override
    public void onBackPressed() {
        onBack();
    }

    /**
     * True until onActivityResult accepts an edited item; after that, leaving asks for
     * confirmation.
     */
    private boolean unchanged = true;

    private boolean isUnchanged() {
        return unchanged;
    }

    /**
     * Leaves at once when nothing was edited; otherwise it shows the exit dialog, which is created
     * once and shown again on later back presses.
     */
    @Override
    protected void onBack() {
        if (isUnchanged()) {
            finish();
        } else {
            if (exitDialog != null) {
                exitDialog.show(getFragmentManager(), TAG);
                return;
            }
            exitDialog = new ConfirmExitDialog();
            exitDialog.setIconRes(R.drawable.ic_exit_edit_header)
                    .setMessage(getString(R.string.quality_inspect_exit_edit_tip))
                    .setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                            finish();
                        }
                    }).show(getFragmentManager(), TAG);
        }
    }

    /**
     * 没有审核的条目数量
     */
    private int countUnchecked() {
        // Counts items across all groups for which isUnCheck is true; zero is what enables confirm
        // outside check type 1.
        Iterator<List<VehicleApprovalDetailInfo>> details = adapter.getDetails().values().iterator();
        int count = 0;
        while (details.hasNext()) {
            List<VehicleApprovalDetailInfo> itemList = details.next();
            for (VehicleApprovalDetailInfo info : itemList) {
                if (info.isUnCheck()) {
                    count++;
                }

            }
        }
        return count;
    }

    /**
     * 不合格的条目数量
     */
    private int countFailed() {
        // A result of 3 is counted as failed; items with no result are skipped.
        Iterator<List<VehicleApprovalDetailInfo>> details = adapter.getDetails().values().iterator();
        int count = 0;
        while (details.hasNext()) {
            List<VehicleApprovalDetailInfo> itemList = details.next();
            for (VehicleApprovalDetailInfo info : itemList) {
                if (info.getCheckResult() != null && info.getCheckResult() == 3) {
                    count++;
                }

            }
        }
        return count;
    }

    /**
     * Besides disabling the button, its alpha is halved so the disabled state is visible.
     */
    private void setConfirmEnabled(boolean enabled) {
        btnConfirm.setEnabled(enabled);
        btnConfirm.setAlpha(enabled ? 1 : 0.5f);
    }
}
