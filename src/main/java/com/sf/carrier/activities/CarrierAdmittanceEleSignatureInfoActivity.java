/*
 * Lets the user change the electronic signature part of a supplier detail and save it with a
 * part-update request. esaInfo holds the stored signature info, and onSubmitClicked compares the
 * view with it to decide between a toast, an upload of a new authorisation letter photo, or an
 * immediate submitInfo. The view is filled from the whole supplier detail, and it shows photos
 * through showPhoto both after an upload and after onActivityResult. The screen also supplies its
 * own title and navigation bar id. A successful save makes the view's values the stored info and
 * returns the detail to the caller.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.views.EleSignatureInfoView;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.framework.activities.myinfo.ImagePreviewActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.SupplierPartUpdateRequest;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierEsaInfo;
import com.sf.trtms.enterprise.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierAdmittanceEleSignatureInfoActivity extends CarrierAdmittanceBaseInfoActivity {
    EleSignatureInfoView eleSignatureView;
    private AppSupplierEsaInfo esaInfo;

    @Override
    protected void onSubmitClicked() {
        if (!eleSignatureView.isInputValid()){
            ToastUtil.showLongToastRes(R.string.submit_before_complete_date);
        }else if (canSubmit()){
            ToastUtil.showLongToast(getString(R.string.no_change_no_need_submit));
        }else {
            // A photo path that differs from the stored authorisation letter is uploaded first and
            // the submit is left to onPictureUploaded; an equal path skips the upload. This reads
            // esaInfo, so loadStoredInfo must have run.
            if (!esaInfo.getAttachAuthorisationLetter().equals(eleSignatureView.getPhotoPath())){
                uploadPicture(eleSignatureView.getPhotoPath());
            }else{
                submitInfo();
            }
        }
    }

    @Override
    protected void loadStoredInfo() {
        // Loads the stored signature info. initPartViews and every comparison read esaInfo, which
        // stays null until this runs.
        esaInfo = supplierDetail.getEsaInfo();
    }

    @Override
    protected void initPartViews() {
        eleSignatureView = (EleSignatureInfoView) findViewById(R.id.ele_signature_view);
        // The view is given the whole supplierDetail, not just esaInfo.
        eleSignatureView.setViewData(supplierDetail);
        eleSignatureView.setEditable(false);
        eleSignatureView.setOnPhotoClickListener(new EleSignatureInfoView.OnPhotoClickListener() {
            @Override
            public void onTakePhoto() {
                takePhoto();
            }

            @Override
            public void onViewPhoto() {
                Intent intent = new Intent(CarrierAdmittanceEleSignatureInfoActivity.this,ImagePreviewActivity.class);
                intent.putExtra("photoPath", ImagePathUtils.getFullPath(CarrierAdmittanceEleSignatureInfoActivity.this,eleSignatureView.getPhotoPath()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        // the button is hidden when the trustee is the legal representative
        if (esaInfo.getEsaTrusteeName().equals(supplierDetail.getBlInfo().getBlLegalRepresentative())){
            // The test reads both esaInfo's trustee name and the licence part of supplierDetail,
            // so both must be loaded before initPartViews runs.
            preserveButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void saveViewData() {
        // Makes the view's values the new baseline that canSubmit and the attachment checks
        // compare against.
        esaInfo = eleSignatureView.getEleSignatureInfo();
        supplierDetail.setEsaInfo(esaInfo);
    }

    private void submitInfo() {
        // The request is built from the view's current values, so after onPictureUploaded it
        // carries whatever the view then holds.
        AppSupplierEsaInfo eleSignatureInfo = eleSignatureView.getEleSignatureInfo();
        // an unchanged attachment is not sent again
        if (eleSignatureInfo.getAttachAuthorisationLetter().equals(esaInfo.getAttachAuthorisationLetter())){
            eleSignatureInfo.setAttachAuthorisationLetter(null);
        }
        // Part 4 is sent for the supplier's type, and the same 4 is returned as
        // supplier_detail_position in the result intent.
        new SupplierPartUpdateRequest(this)
                .setTypeAndPart(supplierDetail.getType(),4)
                .setEsaInfo(eleSignatureInfo)
                .withLoading(getString(R.string.is_reserving_data), this)
                .setSuccessListener(new SuccessCallback() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        // saveViewData runs before the detail is put on the result intent, so the
                        // returned supplierDetail already holds the saved signature info.
                        saveViewData();
                        ToastUtil.showLongToast(getString(R.string.reserve_success));
                        Intent intent = new Intent();
                        intent.putExtra("appSupplierDetail", supplierDetail);
                        intent.putExtra("supplier_detail_position",4);
                        setResult(Activity.RESULT_OK,intent);
                        CarrierAdmittanceEleSignatureInfoActivity.this.finish();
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
    protected void onPictureUploaded(ApiResponse response) {
        try {
            // The fileUrl string from the JSON response body goes to the view's showPhoto before
            // submitInfo reads the view.
            String string = new JSONObject(response.body).getString("fileUrl");
            eleSignatureView.showPhoto(string);
        } catch (JSONException e) {
            // A body without fileUrl is only logged; submitInfo still runs with the view as it
            // was.
            Logger2.error("CarrierAdmittanceEleSignatureInfoActivity", e);
        }
        submitInfo();
    }

    @Override
    protected int getTitleRes(){
        return R.string.admittance_apply;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ui_activity_admittance_ele_signature_info;
    }

    @Override
    protected int getNavigateBarId() {
        return R.id.navigation_bar;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data !=null){
            switch (requestCode){
                // The photo_path extra is passed to showPhoto, the same call used after an upload.
                case 666:
                    final String photo = data.getStringExtra("photo_path");
                    eleSignatureView.showPhoto(photo);
                    break;
            }
        }
    }

    @Override
    protected boolean canSubmit() {
        // True means the view equals a clone of the stored info, so nothing changed.
        // onSubmitClicked treats true as no need to submit.
        AppSupplierEsaInfo tempinfo = AppSupplierEsaInfo.cloneAppSupplierEsaInfo(esaInfo);
        return eleSignatureView.getEleSignatureInfo().equals(tempinfo);
    }
}
