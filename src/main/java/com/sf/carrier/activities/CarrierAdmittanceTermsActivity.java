/*
 * Shows the status of a carrier's admittance application and lists its five sections (business
 * license, transport license, corporate account, electronic signature, other info), each opening
 * its own detail screen. The supplier detail arrives as an intent extra and drives which views,
 * colors and edit options appear. When a detail screen returns RESULT_OK, the record is fetched
 * again, the screen is redrawn and the returned section row is flagged as changed. While the
 * application is rejected, a changed record makes Back ask for confirmation, and the submit button
 * re-commits the application.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.adapters.WaitAdmittanceAdapter;
import com.sf.carrier.domain.WaitAdmittanceAdapterBean;
import com.sf.carrier.request.AdmittanceCheckRequest2;
import com.sf.framework.dialog.ConfirmExitDialog;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.SupplierCommitRequest;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierDetail;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class CarrierAdmittanceTermsActivity extends NavigateActivity {

    @BindView(R.id.apply_content_recycle)
    RecyclerView applyContentRecycle;
    @BindView(R.id.status_approve_image)
    ImageView approveStatusImage;
    @BindView(R.id.approve_status_textview)
    TextView approveStatusTextview;
    @BindView(R.id.approve_conclusion_textview)
    TextView approveConclusionTextview;
    @BindView(R.id.apply_date_textview)
    TextView applyDateTextview;
    @BindView(R.id.update_date_textview)
    TextView updateDateTextview;
    @BindView(R.id.submit_button)
    Button submitButton;

    /**
     * Current application record; replaced by the server copy after each successful edit, so every
     * rejection and approval check reads the latest state.
     */
    private AppSupplierDetail supplierDetail;
    private WaitAdmittanceAdapter waitAdmittanceAdapter;
    private int status;
    /**
     * Becomes true once any detail screen reports RESULT_OK and never resets; it only matters for
     * rejected applications in onBack.
     */
    private boolean changed = false;

    public ConfirmExitDialog confirmExitDialog;

    @Override
    protected int getLayoutRes() {
        return R.layout.ui_carrier_approve;
    }

    @Override
    protected int getNavigateBarId() {
        return R.id.navigation_bar;
    }

    @Override
    protected int getTitleRes() {
        return R.string.admittance_apply;
    }

    /**
     * Only a rejected application with unsaved-looking edits prompts; every other case closes at
     * once.
     */
    @Override
    protected void onBack() {
        if (!supplierDetail.isReject()) {
            finish();
        } else {
            if (!changed) {
                finish();
            } else {
                // Dismisses any dialog still showing before building a new one, so repeated Back
                // presses do not stack dialogs.
                if (confirmExitDialog != null) confirmExitDialog.dismiss();
                confirmExitDialog = new ConfirmExitDialog();
                confirmExitDialog
                        .setIconRes(R.drawable.ic_exit_edit_header)
                        .setMessage(getString(R.string.quality_inspect_exit_edit_tip))
                        .setConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmExitDialog.dismiss();
                                finish();
                            }
                        })
                        .show(getFragmentManager(), "CarrierAdmittanceTermsActivity");
            }
        }
    }

    /**
     * The three setup calls rely on supplierDetail being read from the extra first; all of them
     * dereference it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        supplierDetail = (AppSupplierDetail) getIntent().getSerializableExtra("appSupplierDetail");
        updateStatusViews();
        setupRecyclerView();
        loadAdapterItems();

    }

    /**
     * Redraws every status view from supplierDetail and is called again after a reload. A rejected
     * record shows the reason text, red coloring and the submit button; an approved-done record
     * shows the approval image.
     */
    private void updateStatusViews() {
        status = supplierDetail.getStatus();

        approveStatusTextview.setText(String.format(getString(R.string.approve_status),
                AppSupplierDetail.ApproveStatus.getApproveStatus(status)));

        if (supplierDetail.isReject()) {
            approveConclusionTextview.setVisibility(View.VISIBLE);
            approveConclusionTextview.setText(String.format(getString(R.string.approve_conclusion),
                    supplierDetail.getCheckDeclare()));
        } else {
            approveConclusionTextview.setVisibility(View.GONE);
        }

        // Blacklisted suppliers never see the dates; the apply date also needs a creation time.
        if (supplierDetail.getCreateTm() == null || supplierDetail.isBlackName()) {
            applyDateTextview.setVisibility(View.GONE);
        } else {
            applyDateTextview.setVisibility(View.VISIBLE);
            applyDateTextview.setText(String.format(getString(R.string.apply_date),
                    DateTimeUtil.formatDateMinute(supplierDetail.getCreateTm())));
        }

        // The update date is hidden when it formats to the same minute as the creation time. For
        // example, a record created and modified within the same minute shows only the apply date.
        if (supplierDetail.getModifyTm() == null || supplierDetail.isBlackName() ||
                DateTimeUtil.formatDateMinute(supplierDetail.getCreateTm())
                        .equals(DateTimeUtil.formatDateMinute(supplierDetail.getModifyTm()))) {
            updateDateTextview.setVisibility(View.GONE);
        } else {
            updateDateTextview.setVisibility(View.VISIBLE);
            updateDateTextview.setText(String.format(getString(R.string.update_date),
                    DateTimeUtil.formatDateMinute(supplierDetail.getModifyTm())));
        }

        applyStatusColor(supplierDetail.isReject());

        approveStatusImage.setVisibility(supplierDetail.isApprovedDone() ?
                View.VISIBLE : View.GONE);

        submitButton.setVisibility(supplierDetail.isReject() ? View.VISIBLE : View.GONE);
        // The listener is re-registered on each call. On success it toasts and closes this screen;
        // on either failure path it only shows the message, so the user can press again.
        submitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                new SupplierCommitRequest(CarrierAdmittanceTermsActivity.this)
                        .setSuccessListener(new SuccessCallback(){
                            @Override
                            public void onSuccess(ApiResponse response){
                                ToastUtil.showLongToast(getString(R.string.commit_success));
                                finish();
                            }
                        })
                        .setErrorListener(new FailureCallback(){
                            @Override
                            public void onFailure(String errorCode, String message){
                                ToastUtil.showLongToast(message);
                            }
                        })
                        .setNetworkErrorListener(new NetworkErrorCallback(){
                            @Override
                            public void onNetworkError(String errCode, String errMsg){
                                ToastUtil.showLongToast(errMsg);
                            }
                        })
                        .execute();
            }
        });
    }

    /**
     * The adapter is created once and reused on reload; only its edit and arrow flags are
     * refreshed from the current record.
     */
    private void setupRecyclerView() {
        if (waitAdmittanceAdapter == null) {
            waitAdmittanceAdapter = new WaitAdmittanceAdapter(getApplicationContext());
        }

        // Editing is enabled only for rejected applications; the right-hand arrow also shows while
        // registration approval is pending.
        waitAdmittanceAdapter.setModifyEnabled(supplierDetail.isReject());
        waitAdmittanceAdapter.setShowRightImage(supplierDetail.isWaitRegisterApprove() || supplierDetail.isReject());

        LinearLayoutManager manager = new LinearLayoutManager(CarrierAdmittanceTermsActivity.this);
        applyContentRecycle.setLayoutManager(manager);
        applyContentRecycle.setAdapter(waitAdmittanceAdapter);
        // Replaces the plain manager set above with one that refuses vertical scrolling, so the
        // list does not scroll on its own; nested scrolling is also turned off.
        applyContentRecycle.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        applyContentRecycle.setNestedScrollingEnabled(false);
        waitAdmittanceAdapter.setOnItemClickListener(new WaitAdmittanceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // Same condition as the arrow flag: rows open a detail screen only while pending
                // registration approval or rejected.
                if (!(supplierDetail.isWaitRegisterApprove() || supplierDetail.isReject())) {
                    return;
                }
                Intent intent = null;
                // The row is matched to its detail screen by comparing its title with the
                // localized string resources used to build the list in loadAdapterItems.
                String title = ((WaitAdmittanceAdapterBean) waitAdmittanceAdapter.getItem(pos)).getTitle();
                if (getString(R.string.business_license).equals(title)) { //营业执照信息
                    intent = new Intent(CarrierAdmittanceTermsActivity.this, CarrierAdmittanceBusinessLicenseInfoActivity.class);

                } else if (getString(R.string.transport_license).equals(title)) {//道路运输证信息
                    intent = new Intent(CarrierAdmittanceTermsActivity.this, CarrierAdmittanceTransportLicenseInfoActivity.class);

                } else if (getString(R.string.for_corporate_account).equals(title)) {//对公账户信息
                    intent = new Intent(CarrierAdmittanceTermsActivity.this, CarrierAdmittanceCorporateAccountInfoActivity.class);

                } else if (getString(R.string.ele_signature).equals(title)) {//电子签章信息

                    intent = new Intent(CarrierAdmittanceTermsActivity.this, CarrierAdmittanceEleSignatureInfoActivity.class);

                } else if (getString(R.string.other_info).equals(title)) {//其他信息

                    intent = new Intent(CarrierAdmittanceTermsActivity.this, CarrierAdmittanceOtherInfoActivity.class);

                }
                intent.putExtra("app_supplier_photo_time", ((WaitAdmittanceAdapterBean) waitAdmittanceAdapter.getItem(pos)).getPhotoTime());
                intent.putExtra("appSupplierDetail", supplierDetail);
                // Request code 100 is not checked in onActivityResult, which reacts to any
                // RESULT_OK.
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Builds the five section rows in a fixed order, each stamped with the current server time in
     * milliseconds as text; that stamp is passed to the detail screen as the photo time. The order
     * matters because detail screens return a 1-based position.
     */
    public void loadAdapterItems() {
        List<WaitAdmittanceAdapterBean> beanList = new ArrayList<>();
        beanList.add(new WaitAdmittanceAdapterBean(getString(R.string.business_license), String.valueOf(DateTimeUtil.getServerTimeMillis())));
        beanList.add(new WaitAdmittanceAdapterBean(getString(R.string.transport_license), String.valueOf(DateTimeUtil.getServerTimeMillis())));
        beanList.add(new WaitAdmittanceAdapterBean(getString(R.string.for_corporate_account), String.valueOf(DateTimeUtil.getServerTimeMillis())));
        // The e-signature row gets an extra flag only when both names are non-empty. The flag is
        // true when the business-license legal representative equals the signature trustee name.
        if (!TextUtils.isEmpty(supplierDetail.getBlInfo().getBlLegalRepresentative()) &&
                !TextUtils.isEmpty(supplierDetail.getEsaInfo().getEsaTrusteeName())) {
            beanList.add(new WaitAdmittanceAdapterBean(getString(R.string.ele_signature), String.valueOf(DateTimeUtil.getServerTimeMillis()), supplierDetail.getBlInfo().getBlLegalRepresentative().equals(supplierDetail.getEsaInfo().getEsaTrusteeName())));
        } else {
            beanList.add(new WaitAdmittanceAdapterBean(getString(R.string.ele_signature), String.valueOf(DateTimeUtil.getServerTimeMillis())));
        }
        beanList.add(new WaitAdmittanceAdapterBean(getString(R.string.other_info), String.valueOf(DateTimeUtil.getServerTimeMillis())));
        waitAdmittanceAdapter.addItems(beanList);
    }

    /**
     * Reads "supplier_detail_position" as a 1-based row number, default 1. For example, the
     * transport-license screen returns 2, which selects index 1, the second row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            changed = true;
            // The reload uses callbacks, so the changed flag below is set on the existing bean
            // while the fresh record is still being fetched; setupRecyclerView keeps the same
            // adapter and items.
            reloadSupplierDetail();
            WaitAdmittanceAdapterBean bean = (WaitAdmittanceAdapterBean) waitAdmittanceAdapter
                    .getItem(data.getIntExtra("supplier_detail_position", 1) - 1);
            bean.setChange(true);
            waitAdmittanceAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Rejected records use app_red and all others app_blue_new, applied to all four status text
     * views together.
     */
    public void applyStatusColor(boolean isReject) {
        int colorFlag = isReject ? R.color.app_red : R.color.app_blue_new;
        approveStatusTextview.setTextColor(getResources().getColor(colorFlag));
        approveConclusionTextview.setTextColor(getResources().getColor(colorFlag));
        applyDateTextview.setTextColor(getResources().getColor(colorFlag));
        updateDateTextview.setTextColor(getResources().getColor(colorFlag));
    }

    /**
     * Fetches the record again and rebuilds the status views and adapter flags from it. A failure
     * only shows a toast and keeps the old record.
     */
    private void reloadSupplierDetail() {
        new AdmittanceCheckRequest2(this)
                .withLoading(getString(R.string.please_wait), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        supplierDetail = JsonUtils.fromJson(response.body, TypeToken.get(AppSupplierDetail.class));
                        updateStatusViews();
                        setupRecyclerView();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errorCode, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .execute();
    }

}
