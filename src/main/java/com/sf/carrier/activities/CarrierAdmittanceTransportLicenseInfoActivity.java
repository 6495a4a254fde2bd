/*
 * Edit screen for the transport-license section of an admittance application. It takes the stored
 * license record from the supplier detail, lets the user change fields and take or pick a photo,
 * and submits only the changed part. A new photo is uploaded first, and the returned URL is put
 * into the view before the data is sent. On success the updated detail and position 2 go back to
 * the terms screen.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.views.TransportLicenseInfoView;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.SupplierPartUpdateRequest;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierRtmcInfo;
import com.sf.photo.activity.CameraActivity;
import com.sf.trtms.enterprise.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierAdmittanceTransportLicenseInfoActivity extends CarrierAdmittanceBaseInfoActivity {

    /**
     * Looked up in initPartViews and used by every submit, compare and photo callback afterwards.
     */
    TransportLicenseInfoView transportLicenseView;
    /**
     * Last saved license record; the baseline for change detection and for deciding whether the
     * photo must be uploaded again.
     */
    private AppSupplierRtmcInfo rtmcInfo;


    /**
     * Checks run in order: required input, then the date range, then whether anything changed. A
     * photo path that differs from the stored attachment is uploaded first, and submission
     * continues in onPictureUploaded; otherwise data is submitted directly.
     */
    @Override
    protected void onSubmitClicked() {
            if (!transportLicenseView.isInputValid()) {
                ToastUtil.showLongToastRes(R.string.submit_before_complete_date);
            } else if (!transportLicenseView.isDateRangeValid()) {
                ToastUtil.showLongToastRes(R.string.date_select_error);
            } else if (canSubmit()){
                ToastUtil.showLongToast(getString(R.string.no_change_no_need_submit));
            } else if(!rtmcInfo.getAttachRtmc().equals(transportLicenseView.getPhotoPath())){
                uploadPicture(transportLicenseView.getPhotoPath());
            }else{
                submitInfo();
            }
    }


    @Override
    protected void loadStoredInfo() {
        rtmcInfo = supplierDetail.getRtmcInfo();
    }

    @Override
    protected void initPartViews() {
        transportLicenseView = findViewById(R.id.transport_license_view);
        transportLicenseView.setViewData(rtmcInfo);
        transportLicenseView.setOnPhotoClickListener(new TransportLicenseInfoView.OnPhotoClickListener() {
            @Override
            public void onTakePhoto() {
                // Names the target file after the current time in milliseconds under the public
                // DCIM folder; the camera screen may also pick from the album.
                File imgFile = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(CarrierAdmittanceTransportLicenseInfoActivity.this, CameraActivity.class);
                intent.putExtra("is_can_use_album", true);
                intent.putExtra("photo_path", imgFile.getAbsolutePath());
                startActivityForResult(intent, 666);
            }
        });
    }

    @Override
    protected void saveViewData() {
        rtmcInfo = transportLicenseView.getTransportLicenseInfo();
        supplierDetail.setRtmcInfo(rtmcInfo);
    }

    /**
     * Reads "fileUrl" from the upload response body. If parsing fails, the error is logged and
     * submission still goes ahead with the photo path the view already holds.
     */
    @Override
    protected void onPictureUploaded(ApiResponse response){
        try{
            JSONObject jsonObject = new JSONObject(response.body);
            String fileUrl = jsonObject.getString("fileUrl");
            transportLicenseView.onPhotoSelected(fileUrl);
        }catch (JSONException e){
            Logger2.error("CarrierAdmittanceTransportLicenseInfoActivity", e);
        }
        submitInfo();
    }

    /**
     * An attachment equal to the stored one is sent as null, so the photo is included in the
     * request only when it changed.
     */
    private void submitInfo(){
        AppSupplierRtmcInfo appSupplierRtmcInfo = transportLicenseView.getTransportLicenseInfo();
        if(appSupplierRtmcInfo.getAttachRtmc().equals(rtmcInfo.getAttachRtmc())){
            appSupplierRtmcInfo.setAttachRtmc(null);
        }

        // Part number 2 identifies the transport-license section in the partial update.
        new SupplierPartUpdateRequest(this)
                .setTypeAndPart(supplierDetail.getType(), 2)
                .setRtmcInfo(appSupplierRtmcInfo)
                .withLoading(getString(R.string.is_reserving_data), this)
                .setSuccessListener(new SuccessCallback(){
                    @Override
                    public void onSuccess(ApiResponse response){
                        // The edited record is copied into supplierDetail before it is returned to
                        // the caller, which expects "appSupplierDetail" and a 1-based
                        // "supplier_detail_position" of 2.
                        saveViewData();
                        ToastUtil.showLongToast(getString(R.string.reserve_success));
                        Intent intent = new Intent();
                        intent.putExtra("appSupplierDetail", supplierDetail);
                        intent.putExtra("supplier_detail_position", 2);
                        setResult(RESULT_OK, intent);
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
    @Override
    protected int getLayoutRes() {
        return R.layout.ui_activity_admittance_transport_license_info;
    }

    /**
     * Handles only the camera request code 666 with RESULT_OK and non-null data; the returned path
     * replaces the view's photo. Other results are ignored, and the base class handler is not
     * called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(Activity.RESULT_OK == resultCode && data != null){
            if(requestCode == 666){
                String path = data.getStringExtra("photo_path");
                transportLicenseView.onPhotoSelected(path);
            }
        }
    }

    /**
     * Compares the current view data with a clone of the stored record and returns true only when
     * they are equal.
     */
    @Override
    protected boolean canSubmit(){
        AppSupplierRtmcInfo old = AppSupplierRtmcInfo.cloneAppSupplierRtmcInfo(rtmcInfo);
        return transportLicenseView.getTransportLicenseInfo().equals(old);
    }
}
