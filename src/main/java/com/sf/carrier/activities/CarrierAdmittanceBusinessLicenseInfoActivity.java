/*
 * Lets the user change the business licence part of a supplier detail and save it with a
 * part-update request. loadStoredInfo keeps the stored licence in blInfo, initPartViews fills the
 * view from it, and onSubmitClicked checks the view against that copy. Incomplete input or no
 * change only shows a toast, a new photo path goes to uploadPicture, and otherwise submitInfo
 * sends at once. After a successful save the view's values become the stored info, and the whole
 * detail goes back to the caller as the result.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.views.BusinessLicenseInfoView;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.SupplierPartUpdateRequest;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierBLInfo;
import com.sf.trtms.enterprise.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierAdmittanceBusinessLicenseInfoActivity extends CarrierAdmittanceBaseInfoActivity {

    BusinessLicenseInfoView businessLicenseView;
    private AppSupplierBLInfo blInfo;

    @Override
    protected void onSubmitClicked() {
        // Validity is checked first, so incomplete input never reaches the change test, the upload
        // or the request.
        if (!businessLicenseView.isInputValid()) {
            ToastUtil.showLongToastRes(R.string.submit_before_complete_date);
        } else if (canSubmit()) {
            ToastUtil.showLongToast(getString(R.string.no_change_no_need_submit));
        } else {
            // A photo path that differs from the stored attachment, such as one set in
            // onActivityResult, is uploaded first and the submit is left to onPictureUploaded; an
            // equal path skips the upload.
            if (!blInfo.getAttachBusinessLicence().equals(businessLicenseView.getPhotoPath())) {
                uploadPicture(businessLicenseView.getPhotoPath());
            } else {
                submitInfo();
            }
        }
    }

    @Override
    protected void loadStoredInfo() {
        // Loads the stored licence info. initPartViews and every comparison read blInfo, which stays
        // null until this runs.
        blInfo = supplierDetail.getBlInfo();
    }

    @Override
    protected void initPartViews() {
        businessLicenseView = (BusinessLicenseInfoView) findViewById(R.id.business_license_view);
        businessLicenseView.setViewData(blInfo);
        businessLicenseView.setEditable(false);
        businessLicenseView.setOnPhotoClickListener(new BusinessLicenseInfoView.OnPhotoClickListener() {
            @Override
            public void onTakePhoto() {
                takePhoto();
            }
        });
        businessLicenseView.setTitleByType(supplierDetail.getType() == 3);
    }

    private void submitInfo() {
        // The request is built from the view's current values, so after onPictureUploaded it
        // carries the new fileUrl as the attachment.
        AppSupplierBLInfo businessInfo = businessLicenseView.getBusinessInfo();
        // an unchanged attachment is not sent again
        if (businessInfo.getAttachBusinessLicence().equals(blInfo.getAttachBusinessLicence())) {
            businessInfo.setAttachBusinessLicence(null);
        }
        // Part 1 is sent for the supplier's type, and the same 1 is returned as
        // supplier_detail_position in the result intent.
        new SupplierPartUpdateRequest(this)
                .setTypeAndPart(supplierDetail.getType(), 1)
                .setBlInfo(businessInfo)
                .withLoading(getString(R.string.is_reserving_data), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // saveViewData runs before the detail is put on the result intent, so the
                        // returned supplierDetail already holds the saved licence.
                        saveViewData();
                        ToastUtil.showLongToast(getString(R.string.reserve_success));
                        Intent intent = new Intent();
                        intent.putExtra("appSupplierDetail", supplierDetail);
                        intent.putExtra("supplier_detail_position", 1);
                        setResult(Activity.RESULT_OK, intent);
                        CarrierAdmittanceBusinessLicenseInfoActivity.this.finish();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                    }
                })
                .execute();
    }

    @Override
    protected void saveViewData() {
        // Makes the view's values the new baseline that canSubmit and the attachment checks
        // compare against.
        blInfo = businessLicenseView.getBusinessInfo();
        supplierDetail.setBlInfo(blInfo);
    }

    @Override
    protected void onPictureUploaded(ApiResponse response) {
        try {
            // The upload response body must be a JSON object with a fileUrl string; that value
            // becomes the view's photo path before submitInfo reads it.
            String string = new JSONObject(response.body).getString("fileUrl");
            businessLicenseView.setPhotoPath(string);
        } catch (JSONException e) {
            // A body without fileUrl is only logged; submitInfo still runs with the photo path
            // that was there before.
            Logger2.error("CarrierAdmittanceBusinessLicenseInfoActivity", e);
        }
        submitInfo();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ui_activity_admittance_business_license_info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data !=null){
            switch (requestCode){
                // Only request code 666 is handled, and its photo_path extra replaces the view's
                // photo, which the next submit treats as a change to upload.
                case 666:
                    String photoPath = data.getStringExtra("photo_path");
                    businessLicenseView.setPhotoPath(photoPath);
                    break;
            }
        }
    }
    @Override
    protected boolean canSubmit() {
        // True means the view equals a clone of the stored info, so nothing changed.
        // onSubmitClicked treats true as no need to submit.
        AppSupplierBLInfo tempinfo = AppSupplierBLInfo.cloneAppSupplierBLInfo(blInfo);
        return businessLicenseView.getBusinessInfo().equals(tempinfo);
    }
}
