/*
 * Lets the user change the other-info part of a supplier detail and save it with a part-update
 * request. otherInfo holds the stored values, and onSubmitClicked compares the view with them to
 * decide between a toast, an upload of a new identity photo, or an immediate submitInfo. The view
 * can take or preview a photo and open a carrier type picker. The photo path and the picked types
 * come back through onActivityResult. A successful save makes the view's values the stored info
 * and returns the whole detail to the caller.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.views.OtherInfoView;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.framework.activities.SelectCarrierTypeActivity;
import com.sf.framework.activities.myinfo.ImagePreviewActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.SupplierPartUpdateRequest;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierOtherInfo;
import com.sf.trtms.enterprise.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierAdmittanceOtherInfoActivity extends CarrierAdmittanceBaseInfoActivity {
    OtherInfoView otherInfoView;
    private AppSupplierOtherInfo otherInfo;

    @Override
    protected void onSubmitClicked() {
        if (!otherInfoView.isInputValid()){
            ToastUtil.showLongToastRes(R.string.submit_before_complete_date);
        }else if (canSubmit()){
            ToastUtil.showLongToast(getString(R.string.no_change_no_need_submit));
        }else{
            // An identity photo path that differs from the stored attachment is uploaded first and
            // the submit is left to onPictureUploaded; an equal path skips the upload. This reads
            // otherInfo, so loadStoredInfo must have run.
            if (!otherInfo.getAttachIdentity().equals(otherInfoView.getPhotoPath())){
                uploadPicture(otherInfoView.getPhotoPath());
            }else{
                submitInfo();
            }
        }
    }

    @Override
    protected void loadStoredInfo() {
        // Loads the stored other info. initPartViews and every comparison read otherInfo, which
        // stays null until this runs.
        otherInfo = supplierDetail.getOtherInfo();
    }

    @Override
    protected void initPartViews() {
        otherInfoView = (OtherInfoView) findViewById(R.id.other_info_view);
        // The company email field gets a flag for whether the supplier type equals 3, set before
        // the data is filled in.
        otherInfoView.setCompanyEmailShow(supplierDetail.getType() == 3);
        otherInfoView.setViewData(otherInfo);
        otherInfoView.setEditable(false);
        otherInfoView.setOnPhotoClickListener(new OtherInfoView.OnPhotoClickListener() {
            @Override
            public void onTakePhoto() {
                takePhoto();
            }

            @Override
            public void onViewPhoto() {
                Intent intent = new Intent(CarrierAdmittanceOtherInfoActivity.this,ImagePreviewActivity.class);
                intent.putExtra("photoPath", ImagePathUtils.getFullPath(CarrierAdmittanceOtherInfoActivity.this, otherInfoView.getPhotoPath()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        otherInfoView.setOnCarrierTypeClickListener(new OtherInfoView.OnCarrierTypeClickListener() {
            @Override
            public void onCarrierTypeClick() {
                Intent intent = new Intent(CarrierAdmittanceOtherInfoActivity.this, SelectCarrierTypeActivity.class);
                // The view's current more-carrier-type value is sent along under the same key that
                // carries the result back with request code 671.
                intent.putExtra("intent_key_for_select_carrier_type",otherInfoView.getAppSupplierOtherInfo().getMoreCarrierType());
                startActivityForResult(intent,671);
            }
        });
    }

    @Override
    protected void saveViewData() {
        // Makes the view's values the new baseline that canSubmit and the attachment checks
        // compare against.
        otherInfo = otherInfoView.getAppSupplierOtherInfo();
        supplierDetail.setOtherInfo(otherInfo);
    }

    @Override
    protected void onPictureUploaded(ApiResponse response) {
        try {
            // The fileUrl string from the JSON body goes to onPhotoSelected, the same call used in
            // onActivityResult, before submitInfo reads the view.
            final String str = new JSONObject(response.body).getString("fileUrl");
            otherInfoView.onPhotoSelected(str);
        } catch (JSONException e) {
            // A body without fileUrl is only logged; submitInfo still runs with the photo path
            // that was there before.
            Logger2.error("CarrierAdmittanceOtherInfoActivity", e);
        }
        submitInfo();
    }

    private void submitInfo() {
        // The request is built from the view's current values, so after onPictureUploaded it
        // carries the new fileUrl as the attachment.
        AppSupplierOtherInfo appSupplierOtherInfo = otherInfoView.getAppSupplierOtherInfo();
        // an unchanged attachment is not sent again
        if (appSupplierOtherInfo.getAttachIdentity().equals(otherInfo.getAttachIdentity())){
            appSupplierOtherInfo.setAttachIdentity(null);
        }
        // Part 5 is sent for the supplier's type, and the same 5 is returned as
        // supplier_detail_position in the result intent.
        new SupplierPartUpdateRequest(this)
                .setTypeAndPart(supplierDetail.getType(), 5)
                .setOtherInfo(appSupplierOtherInfo)
                .withLoading(getString(R.string.is_reserving_data),this)
                .setSuccessListener(new SuccessCallback() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        // saveViewData runs before the detail is put on the result intent, so the
                        // returned supplierDetail already holds the saved info.
                        saveViewData();
                        ToastUtil.showLongToast(getString(R.string.reserve_success));
                        Intent intent = new Intent();
                        intent.putExtra("appSupplierDetail", supplierDetail);
                        intent.putExtra("supplier_detail_position",5);
                        setResult(Activity.RESULT_OK,intent);
                        CarrierAdmittanceOtherInfoActivity.this.finish();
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
    protected int getLayoutRes() {
        return R.layout.ui_activity_admittance_other_info;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data !=null){
            switch (requestCode){
                case 666:
                    // The photo_path extra goes to onPhotoSelected, and the next submit treats it
                    // as a change to upload.
                    String photoPath = data.getStringExtra("photo_path");
                    otherInfoView.onPhotoSelected(photoPath);
                    break;
                case 671:
                    // The selected carrier types come back as a raw List under the key used to
                    // send them; the unchecked suppression on this method covers this raw use.
                    List moreCarrierTypeList = (List) data.getSerializableExtra("intent_key_for_select_carrier_type");
                    otherInfoView.setCarrierTypeText(moreCarrierTypeList);
                    break;
            }
        }
    }

    @Override
    protected boolean canSubmit() {
        // True means the view equals a clone of the stored info, so nothing changed.
        // onSubmitClicked treats true as no need to submit.
        AppSupplierOtherInfo tempinfo = AppSupplierOtherInfo.cloneAppSupplierOhterInfo(otherInfo);
        return otherInfoView.getAppSupplierOtherInfo().equals(tempinfo);
    }
}
