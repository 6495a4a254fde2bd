/*
 * Runs the second admittance step: the user fills in a corporate account form, picks a bank on a
 * separate screen, and photographs a document. Pressing Next hands the form data to
 * OnCorporateAdmittanceCheckedListener. A photo from the camera is only stored in the view. On
 * Next, a path containing "/storage" is first compressed and uploaded, the view is given the
 * returned fileUrl, and the click is replayed so that the second pass reports the form. Each
 * upload opens a new progress dialog, which the replayed click or a failure callback dismisses,
 * and reset clears the form.
 */
package com.sf.carrier.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.SelectBankActivity;
import com.sf.carrier.domain.bean.BankInfoBean;
import com.sf.carrier.request.FileUploadRequest;
import com.sf.carrier.views.ForCorporateAccountInfoView;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.framework.activities.myinfo.ImagePreviewActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierDcaInfo;
import com.sf.photo.activity.CameraActivity;
import com.sf.photo.util.ImageCompressor;
import com.sf.trtms.enterprise.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmittanceSecondStepFragment extends Fragment {

    private ForCorporateAccountInfoView corporateAccountView;
    private Button nextButton;
    /**
     * Must be set before Next can finish, because it is called without a null check.
     */
    private OnCorporateAdmittanceCheckedListener checkedListener;
    /**
     * Each showProgress call replaces this with a new dialog, so dismiss calls reach only the most
     * recent one.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_fragment_admittance_second_step, container, false);
        bindViews(root);
        setListeners();
        return root;
    }

    public void bindViews(View root) {
        corporateAccountView = (ForCorporateAccountInfoView) root.findViewById(R.id.for_corporate_account_view);
        nextButton = (Button) root.findViewById(R.id.next_button);
        //禁用“下一步”
        setNextButtonEnabled(false);
    }

    private void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //上传图片
                if (corporateAccountView.getPhotoPath().contains("/storage")) {
                    uploadPhoto(corporateAccountView.getPhotoPath());
                } else {
                    // This is null when no upload has run yet, for example when the photo path
                    // never contained "/storage".
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The form data is reported at once; this step makes no server check.
                    checkedListener.onCorporateAdmittanceChecked(corporateAccountView.getForCorporateInfo());
                }
            }
        });
        corporateAccountView.setOnPhotoClickListener(new ForCorporateAccountInfoView.PhotoClickListener() {
            @Override
            public void onTakePhoto() {
                File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
                Intent takePhotoIntent = new Intent(getContext(), CameraActivity.class);
                takePhotoIntent.putExtra("is_can_use_album", true);
                takePhotoIntent.putExtra("photo_path", photoFile.getAbsolutePath());
                // Code 667 sends the result to the photo branch of onActivityResult.
                AdmittanceSecondStepFragment.this.startActivityForResult(takePhotoIntent, 667);
            }

            @Override
            public void onViewPhoto() {
                Intent imagePrivew = new Intent(getContext(), ImagePreviewActivity.class);
                // The stored path, which may be a returned fileUrl or a path on the device, is
                // resolved by ImagePathUtils before the preview opens.
                String path = ImagePathUtils.getFullPath(getContext(), corporateAccountView.getPhotoPath());
                imagePrivew.putExtra("photoPath", path);
                imagePrivew.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(imagePrivew);
            }
        });
        corporateAccountView.setOnDataChangeClickListener(new ForCorporateAccountInfoView.DataChangeListener() {
            @Override
            public void onDataChanged() {
                setNextButtonEnabled(corporateAccountView.isInputValid());
            }
        });
        //打开选择银行页面
        corporateAccountView.setOnBankSelectClickListener(new ForCorporateAccountInfoView.BankSelectListener() {
            @Override
            public void onBankSelect() {
                Intent intent = new Intent(getContext(), SelectBankActivity.class);
                // Code 672 returns a BankInfoBean under the key intent_key_for_select_bank.
                startActivityForResult(intent, 672);
            }
        });
    }

    private void setNextButtonEnabled(boolean isValid) {
        nextButton.setEnabled(isValid);
        nextButton.setAlpha(isValid ? 1.0F : 0.5F);
    }

    public void setCheckedListener(OnCorporateAdmittanceCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and a missing Intent leave the form unchanged.
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (667 == requestCode) {//对公账户拍照
                final String businessLicensePhotoPath = data.getStringExtra("photo_path");
                // The path is only stored here; the upload waits for the Next click.
                corporateAccountView.setPhotoPath(businessLicensePhotoPath);
            } else if (672 == requestCode) {
                BankInfoBean bankInfo = (BankInfoBean) data.getSerializableExtra("intent_key_for_select_bank");
                corporateAccountView.setBankInfo(bankInfo);
            }
        }

    }

    private void uploadPhoto(String photopath) {
        showProgress();
        ImageCompressor.compressAsync(getActivity(), photopath, new ImageCompressor.CompressCallback() {
            @Override
            public void onCompressed(File compressedImageFile) {
                new FileUploadRequest(getContext()).setFileInfo(compressedImageFile.getAbsolutePath(), compressedImageFile.getName())
                        .setSuccessListener(new SuccessCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                try {
                                    JSONObject result = new JSONObject(response.body);
                                    String filePath = result.getString("fileUrl");
                                    corporateAccountView.setPhotoPath(filePath);
                                    // Replays the click so the returned path goes to the listener
                                    // and the else branch dismisses the dialog.
                                    nextButton.callOnClick();
                                } catch (JSONException e) {
                                    ToastUtil.showLongToastRes(R.string.upload_profile_fail_retry);
                                    // If the body has no fileUrl, the dialog closes and the device
                                    // path stays in the view, so the next click uploads again.
                                    progressDialog.dismiss();
                                    Logger2.logException("AdmittanceSecondStepFragment", e);
                                }
                            }
                        }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToastRes(R.string.upload_profile_fail_retry);
                        progressDialog.dismiss();
                        Logger2.logError("AdmittanceSecondStepFragment", "图片上传失败: " + message);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                        progressDialog.dismiss();
                        Logger2.logError("AdmittanceSecondStepFragment", "图片上传失败: " + message);
                    }
                }).execute();
            }
        });
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        // A new instance is created on every call, and the field keeps only the latest one.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getContext().getString(R.string.plz_wait_while_uploading));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * 重置该界面
     */
    public void reset(){
        // Lets the host return this step to an empty form.
        corporateAccountView.clearForm();
    }


    /**
     * The host implements this to receive the corporate account info built from the form.
     */
    public interface OnCorporateAdmittanceCheckedListener {
        void onCorporateAdmittanceChecked(AppSupplierDcaInfo appSupplierDcaInfo);
    }

}
