/*
 * Lets the user change the corporate bank account part of a supplier detail and save it with a
 * part-update request. dcaInfo holds the stored account, and onSubmitClicked compares the view
 * with it to decide between a toast, an upload of a new photo, or an immediate submitInfo. Besides
 * taking a photo, the view can preview the current photo and open a bank picker. Both the photo
 * path and the chosen bank come back through onActivityResult. A successful save makes the view's
 * values the stored info and returns the whole detail to the caller.
 */
package com.sf.carrier.activities;

import android.app.Activity;
import android.content.Intent;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.domain.bean.BankInfoBean;
import com.sf.carrier.views.ForCorporateAccountInfoView;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.framework.activities.myinfo.ImagePreviewActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.SupplierPartUpdateRequest;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierDcaInfo;
import com.sf.trtms.enterprise.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CarrierAdmittanceCorporateAccountInfoActivity extends CarrierAdmittanceBaseInfoActivity {
    ForCorporateAccountInfoView corporateAccountView;
    private AppSupplierDcaInfo dcaInfo;

    @Override
    protected void onSubmitClicked() {
        if (!corporateAccountView.isInputValid()) {
            ToastUtil.showLongToastRes(R.string.submit_before_complete_date);
        } else if (canSubmit()) {
            ToastUtil.showLongToast(getString(R.string.no_change_no_need_submit));
        } else {
            // A photo path that differs from the stored attachment is uploaded first and the
            // submit is left to onPictureUploaded; an equal path skips the upload. This reads
            // dcaInfo, so loadStoredInfo must have run.
            if (!dcaInfo.getAttachBankAccount().equals(corporateAccountView.getPhotoPath())) {
                uploadPicture(corporateAccountView.getPhotoPath());
            } else {
                submitInfo();
            }
        }
    }

    @Override
    protected void loadStoredInfo() {
        // Loads the stored account info. initPartViews and every comparison read dcaInfo, which
        // stays null until this runs.
        dcaInfo = supplierDetail.getDcaInfo();
    }

    @Override
    protected void initPartViews() {
        corporateAccountView = (ForCorporateAccountInfoView) findViewById(R.id.for_corporate_account_view);
        corporateAccountView.setViewData(dcaInfo);
        corporateAccountView.setOnPhotoClickListener(new ForCorporateAccountInfoView.PhotoClickListener() {
            @Override
            public void onTakePhoto() {
                takePhoto();
            }

            @Override
            public void onViewPhoto() {
                previewPhoto();
            }
        });
        // Bank choice opens SelectBankActivity with request code 672; the chosen bank comes back
        // through onActivityResult and is set on the view.
        corporateAccountView.setOnBankSelectClickListener(new ForCorporateAccountInfoView.BankSelectListener() {
            @Override
            public void onBankSelect() {
                Intent intent = new Intent(CarrierAdmittanceCorporateAccountInfoActivity.this, SelectBankActivity.class);
                startActivityForResult(intent, 672);
            }
        });
    }

    private void submitInfo() {
        // The request is built from the view's current values, so after onPictureUploaded it
        // carries the new fileUrl as the attachment.
        AppSupplierDcaInfo corporateInfo = corporateAccountView.getForCorporateInfo();
        // an unchanged attachment is not sent again
        if (corporateInfo.getAttachBankAccount().equals(dcaInfo.getAttachBankAccount())) {
            corporateInfo.setAttachBankAccount(null);
        }
        // Part 3 is sent for the supplier's type, and the same 3 is returned as
        // supplier_detail_position in the result intent.
        new SupplierPartUpdateRequest(this)
                .setTypeAndPart(supplierDetail.getType(), 3)
                .setDcaInfo(corporateInfo)
                .withLoading(getString(R.string.is_reserving_data), this)
                .setSuccessListener(new SuccessCallback() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        // saveViewData runs before the detail is put on the result intent, so the
                        // returned supplierDetail already holds the saved account.
                        saveViewData();
                        ToastUtil.showLongToast(getString(R.string.reserve_success));
                        Intent intent = new Intent();
                        intent.putExtra("appSupplierDetail", supplierDetail);
                        intent.putExtra("supplier_detail_position", 3);
                        setResult(Activity.RESULT_OK, intent);
                        CarrierAdmittanceCorporateAccountInfoActivity.this.finish();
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
        dcaInfo = corporateAccountView.getForCorporateInfo();
        supplierDetail.setDcaInfo(dcaInfo);
    }

    @Override
    protected void onPictureUploaded(ApiResponse response) {
        try {
            // The upload response body must be a JSON object with a fileUrl string; that value
            // becomes the view's photo path before submitInfo reads it.
            final String string = new JSONObject(response.body).getString("fileUrl");
            corporateAccountView.setPhotoPath(string);
        } catch (JSONException e) {
            // A body without fileUrl is only logged; submitInfo still runs with the photo path
            // that was there before.
            Logger2.error("CarrierAdmittanceCorporateAccountInfoActivity", e);
        }
        submitInfo();
    }

    /**
     * The view's photo path is turned into a full path with ImagePathUtils before it is passed to
     * the preview as the photoPath extra.
     */
    private void previewPhoto(){
        Intent intent = new Intent(this,ImagePreviewActivity.class);
        intent.putExtra("photoPath", ImagePathUtils.getFullPath(this, corporateAccountView.getPhotoPath()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ui_activity_admittance_corporate_account_info;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode && data !=null){
            switch (requestCode){
                // The photo_path extra replaces the view's photo, which the next submit treats as
                // a change to upload.
                case 666:
                    String photoPath = data.getStringExtra("photo_path");
                    corporateAccountView.setPhotoPath(photoPath);
                    break;
                case 672:
                    // The bank comes back as a serializable BankInfoBean under
                    // intent_key_for_select_bank; the cast assumes SelectBankActivity put that
                    // type there.
                    BankInfoBean bankInfoBean = (BankInfoBean) data.getSerializableExtra("intent_key_for_select_bank");
                    corporateAccountView.setBankInfo(bankInfoBean);
                    break;
            }
        }
    }
    @Override
    protected boolean canSubmit() {
        // True means the view equals a clone of the stored info, so nothing changed.
        // onSubmitClicked treats true as no need to submit.
        AppSupplierDcaInfo tempInfo = AppSupplierDcaInfo.cloneAppSupplierDcaInfo(dcaInfo);
        return corporateAccountView.getForCorporateInfo().equals(tempInfo);
    }
}
