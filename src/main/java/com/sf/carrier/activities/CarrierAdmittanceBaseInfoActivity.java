/*
 * An abstract base screen for one step of a carrier admittance application, bound to a supplier
 * detail passed in the intent. `onCreate` sets up the save button, then calls the subclass hooks
 * in a fixed order: load stored data, then build the subclass's own views. Subclasses supply the
 * submit logic and receive uploaded photos through `onPictureUploaded`. `takePhoto` starts the
 * camera screen with request code 666, and `uploadPicture` compresses a picture and then uploads
 * it.
 */
package com.sf.carrier.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.request.FileUploadRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierDetail;
import com.sf.photo.util.ImageCompressor;
import com.sf.photo.activity.CameraActivity;
import com.sf.trtms.enterprise.R;

import java.io.File;

public abstract class CarrierAdmittanceBaseInfoActivity extends NavigateActivity {
    public Button preserveButton;
    public AppSupplierDetail supplierDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // `initViews` must run first, because it reads `supplierDetail`, which the subclass hooks
        // that follow may use.
        initViews();
        loadStoredInfo();
        initPartViews();
    }
    
    private void initViews() {
        // The "appSupplierDetail" extra is required; the next line dereferences it without a
        // check.
        supplierDetail = (AppSupplierDetail) getIntent().getSerializableExtra("appSupplierDetail");
        preserveButton = (Button) findViewById(R.id.preserve_button);
        // The save button is shown only when the application was rejected or is waiting for
        // registration approval; otherwise it is hidden.
        preserveButton.setVisibility(!supplierDetail.isReject() && !supplierDetail.isWaitRegisterApprove()
                ? View.GONE : View.VISIBLE);

        preserveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
    }

    protected abstract void onSubmitClicked();

    /**
     * Compresses the image off the UI thread, then uploads the compressed file. Success is handed
     * to onPictureUploaded. Failures only toast and log, with no retry.
     */
    protected void uploadPicture(String picturePath) {
        ImageCompressor.compressAsync(this, picturePath, new ImageCompressor.CompressCallback() {
            @Override
            public void onCompressed(File compressedFile) {
                // The compressed file's own path and name are uploaded, not the original picture
                // path.
                new FileUploadRequest(getApplicationContext())
                        .setFileInfo(compressedFile.getAbsolutePath(), compressedFile.getName())
                        .withLoading(getString(R.string.is_loading_picture_data), CarrierAdmittanceBaseInfoActivity.this)
                        .setSuccessListener(new SuccessCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                            	onPictureUploaded(response);
                            }
                        })
                        .setErrorListener(new FailureCallback() {

                            @Override
                            public void onFailure(String errCode, String errMessage) {
                                ToastUtil.showLongToastRes(R.string.upload_profile_fail_retry);
                                Logger2.error("CarrierAdmittanceBaseInfoActivity", "图片上传失败: " + errMessage);
                            }
                        })
                        .setNetworkErrorListener(new NetworkErrorCallback() {

                            @Override
                            public void onNetworkError(String errCode, String errMessage) {
                                ToastUtil.showLongToast(errMessage);
                                Logger2.error("CarrierAdmittanceBaseInfoActivity", "图片上传失败: " + errMessage);
                            }
                        }).execute();
            }
        });
    }

    protected void takePhoto() {
        // The photo path is in the public DCIM folder, named by the current time in milliseconds
        // plus ".jpg".
        File photoFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(this, CameraActivity.class);
        cameraIntent.putExtra("is_can_use_album", true);
        cameraIntent.putExtra("photo_path", photoFile.getAbsolutePath());
        // Request code 666 marks the camera result; album picking is allowed too.
        startActivityForResult(cameraIntent, 666);
    }

    protected abstract void onPictureUploaded(ApiResponse response);

    /**
     * Left empty here, so camera results reach a screen only if its subclass overrides this
     * method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Called after `loadStoredInfo` in `onCreate`.
     */
    protected abstract void initPartViews();
    protected abstract void loadStoredInfo();

    @Override
    protected int getTitleRes() {
        return R.string.admittance_apply;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.ui_activity_admittance_business_license_info;
    }

    /**
     * Hook for subclasses to store their view contents.
     */
    protected abstract void saveViewData();

    @Override
    protected int getNavigateBarId() {
        return R.id.navigation_bar;
    }

    /**
     * Hook for subclasses to report whether the form may be submitted.
     */
    protected abstract boolean canSubmit();
}
