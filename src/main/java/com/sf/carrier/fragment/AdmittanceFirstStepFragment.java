/*
 * Runs the first step of an admittance flow: the user fills in a business licence view and a
 * transport licence view, photographs each document, and submits both for a server check. A
 * business licence photo is compressed and uploaded as soon as the camera returns, and the
 * returned URL goes to an OCR request whose result fills in the name and registration number. A
 * transport licence photo is only stored in its view; it is uploaded when Next is pressed, and the
 * check is then submitted from the upload callback. One progress dialog is shared by the upload,
 * OCR and check requests, and their success and error callbacks dismiss it. A successful check is
 * reported through OnAdmittanceCheckedListener, which must be set beforehand.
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

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.domain.bean.BusinessLicenseOCRBean;
import com.sf.carrier.request.AdmittanceCheckRequest;
import com.sf.carrier.request.BusinessLicenseOcrRequest;
import com.sf.carrier.request.FileUploadRequest;
import com.sf.carrier.views.BusinessLicenseInfoView;
import com.sf.carrier.views.TransportLicenseInfoView;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierBLInfo;
import com.sf.itsp.domain.AppSupplierRtmcInfo;
import com.sf.itsp.util.AppPreferences;
import com.sf.library.request.ErrorListener;
import com.sf.library.request.StatusListener;
import com.sf.library.request.SuccessListener;
import com.sf.library.net.response.RequestResult;
import com.sf.photo.activity.CameraActivity;
import com.sf.photo.util.ImageCompressor;
import com.sf.trtms.enterprise.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmittanceFirstStepFragment extends Fragment {

    BusinessLicenseInfoView businessLicenseView;
    TransportLicenseInfoView transportLicenseView;
    Button nextButton;
    /**
     * Created lazily by showProgress and reused for every request, so chained calls (upload then
     * OCR, or upload then check) keep a single dialog on screen until a final callback dismisses
     * it.
     */
    private ProgressDialog progressDialog;
    /**
     * Must be set through setCheckedListener before a check can succeed, because the success
     * callback calls it without a null check.
     */
    private OnAdmittanceCheckedListener checkedListener;
    /**
     * Read in bindViews and sent with the check request, so setAdmittanceType has to run before
     * onCreateView for the title to match.
     */
    private int admittanceType;//证书类型

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ui_fragment_admittance_first_step, container, false);
        bindViews(root);
        setListeners();
        return root;
    }

    public void bindViews(View root) {
        businessLicenseView = (BusinessLicenseInfoView) root.findViewById(R.id.business_license_view);
        transportLicenseView = (TransportLicenseInfoView) root.findViewById(R.id.transport_license_view);
        nextButton = (Button) root.findViewById(R.id.next_button);
        //禁用“下一步”
        setNextButtonEnabled(false);
        // For example, type 3 passes true and any other value passes false.
        businessLicenseView.setTitleByType(admittanceType == 3);
    }

    private void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //校验日期有效性
                if (!(transportLicenseView.isDateRangeValid())) {
                    ToastUtil.showLongToastRes(R.string.date_select_error);
                    return;
                }
                // A path containing "/storage", such as one returned by the camera, is uploaded
                // first, and the check is submitted from the upload callback; any other path is
                // sent with the check as it is.
                if(transportLicenseView.getPhotoPath().contains("/storage")){
                    uploadPhoto(transportLicenseView.getPhotoPath(),2);
                }else {
                    submitAdmittance();
                }
            }
        });
        //营业执照拍照
        businessLicenseView.setOnPhotoClickListener(new BusinessLicenseInfoView.OnPhotoClickListener() {
            @Override
            public void onTakePhoto() {
                // Each press offers the camera a new file in the public DCIM folder, named by the
                // current timestamp.
                File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
                Intent takePhotoIntent = new Intent(getContext(), CameraActivity.class);
                takePhotoIntent.putExtra("is_can_use_album", true);
                takePhotoIntent.putExtra("photo_path", photoFile.getAbsolutePath());
                // Request code 666 sends the result to the business licence branch of
                // onActivityResult.
                AdmittanceFirstStepFragment.this.startActivityForResult(takePhotoIntent, 666);
            }
        });
        //运输许可证
        transportLicenseView.setOnPhotoClickListener(new TransportLicenseInfoView.OnPhotoClickListener() {
            @Override
            public void onTakePhoto() {
                File photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
                Intent takePhotoIntent = new Intent(getContext(), CameraActivity.class);
                takePhotoIntent.putExtra("is_can_use_album", true);
                takePhotoIntent.putExtra("photo_path", photoFile.getAbsolutePath());
                // Request code 777 sends the result to the transport licence branch, which only
                // stores the path.
                AdmittanceFirstStepFragment.this.startActivityForResult(takePhotoIntent, 777);

            }
        });
        //营业执照输入、
        businessLicenseView.setOnDataChangeClickListener(new BusinessLicenseInfoView.OnDataChangeListener() {
            @Override
            public void onDataChanged() {
                // Both data listeners compute the same conjunction, so editing either view can
                // enable or disable Next.
                setNextButtonEnabled(businessLicenseView.isInputValid()&&transportLicenseView.isInputValid());
            }
        });
        //运输许可证输入、
        transportLicenseView.setOnDataChangeClickListener(new TransportLicenseInfoView.OnDataChangeListener() {
            @Override
            public void onDataChanged() {
                setNextButtonEnabled(businessLicenseView.isInputValid()&&transportLicenseView.isInputValid());
            }
        });
    }

    private void setNextButtonEnabled(boolean isValid) {
        nextButton.setEnabled(isValid);
        // The disabled state is also shown visually: false gives alpha 0.5, and true restores 1.0.
        nextButton.setAlpha(isValid ? 1.0F : 0.5F);
    }

    public void setCheckedListener(OnAdmittanceCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and a missing Intent are ignored, and the views stay unchanged.
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (666 == requestCode) {//如果是营业执照拍照
                // The path comes from the result's photo_path extra, not from the file built when
                // the camera was launched.
                final String businessLicensePhotoPath = data.getStringExtra("photo_path");
                // Type 1 makes the upload callback run OCR instead of submitting the check.
                uploadPhoto(businessLicensePhotoPath, 1);
            } else if (777 == requestCode) {
                String transportLicensePhotoPath = data.getStringExtra("photo_path");
                // No upload happens here; this photo is uploaded on the Next click.
                transportLicenseView.onPhotoSelected(transportLicensePhotoPath);
            }
        }

    }

    private void submitAdmittance() {
        // When this is called from the upload callback, the dialog is already showing, so
        // showProgress leaves it up.
        showProgress();
        new AdmittanceCheckRequest(getContext()).setRequestValues(AppPreferences.getInputUsername(getContext()), admittanceType, businessLicenseView.getBusinessInfo(), transportLicenseView.getTransportLicenseInfo())
                .setSuccessListener(new SuccessListener() {
                    @Override
                    public void onSuccess(RequestResult request) {
                        progressDialog.dismiss();
                        // The listener receives getBusinessInfo and getTransportLicenseInfo
                        // results read again when the request succeeds.
                        checkedListener.onAdmittanceChecked(businessLicenseView.getBusinessInfo(), transportLicenseView.getTransportLicenseInfo());
                        Logger2.log("AdmittanceFirstStepFragment", "check admittance license success");
                    }
                })
                .setStatusListener(new StatusListener() {
                    @Override
                    public void onStatus(String code, String msg) {
                        ToastUtil.showLongToast(msg);
                        progressDialog.dismiss();
                        Logger2.log("AdmittanceFirstStepFragment", "check admittance license fail");
                    }
                })
                .setErrorListener(new ErrorListener() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtil.showLongToast(msg);
                        progressDialog.dismiss();
                        Logger2.log("AdmittanceFirstStepFragment", "check admittance license fail");
                    }
                }).execute();
    }

    /**
     * 营业执照OCR识别
     */
    private void recognizeBusinessLicense(String businessLicensePhotoPath) {
        // This receives the uploaded fileUrl, not the path on the device. The dialog opened by
        // uploadPhoto stays up until one of these callbacks dismisses it.
        new BusinessLicenseOcrRequest(getContext()).setBusinessLicence(businessLicensePhotoPath)
                .setSuccessListener(new SuccessListener() {
                    @Override
                    public void onSuccess(RequestResult request) {
                        progressDialog.dismiss();
                        // When parsing yields null, the name and code fields keep their current
                        // values.
                        BusinessLicenseOCRBean bean = (BusinessLicenseOCRBean) JsonUtils.fromJson(request.data, TypeToken.get(BusinessLicenseOCRBean.class));
                        if (null != bean) {
                            businessLicenseView.setNameAndCode(bean.getBlName(), bean.getBlRegisterNumber());
                        }
                        Logger2.log("AdmittanceFirstStepFragment", "check admittance license success");
                    }
                })
                .setStatusListener(new StatusListener() {
                    @Override
                    public void onStatus(String code, String msg) {
                        ToastUtil.showLongToast(msg);
                        progressDialog.dismiss();
                        Logger2.log("AdmittanceFirstStepFragment", "check admittance license fail");
                    }
                })
                .setErrorListener(new ErrorListener() {
                    @Override
                    public void onError(String code, String msg) {
                        ToastUtil.showLongToast(msg);
                        progressDialog.dismiss();
                        Logger2.log("AdmittanceFirstStepFragment", "check admittance license fail");
                    }
                }).execute();
    }

    private void uploadPhoto(String photopath, final int type) {
        // The dialog is shown before compression because compressAsync and the upload both run
        // asynchronously.
        showProgress();
        ImageCompressor.compressAsync(getActivity(), photopath, new ImageCompressor.CompressCallback() {
            @Override
            public void onCompressed(File compressedImageFile) {
                // The compressed copy is uploaded under its own file name; the original photo path
                // is not sent.
                new FileUploadRequest(getContext()).setFileInfo(compressedImageFile.getAbsolutePath(), compressedImageFile.getName())
                        .setSuccessListener(new SuccessCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                try {
                                    JSONObject result = new JSONObject(response.body);
                                    // A body without fileUrl throws JSONException, which is
                                    // handled below like a failed upload.
                                    String filePath = result.getString("fileUrl");
                                    if (type == 1) {
                                        // Type 1: OCR starts on the uploaded URL, and the view
                                        // keeps that URL as its photo path.
                                        recognizeBusinessLicense(filePath);
                                        businessLicenseView.setPhotoPath(filePath);
                                    } else {
                                        // Type 2: the view now holds the returned URL, so
                                        // submitAdmittance sends it instead of the path on the
                                        // device.
                                        transportLicenseView.onPhotoSelected(filePath);
                                        submitAdmittance();//提交证件信息
                                    }

                                } catch (JSONException e) {
                                    ToastUtil.showLongToastRes(R.string.upload_profile_fail_retry);
                                    progressDialog.dismiss();
                                    Logger2.logException("AdmittanceFirstStepFragment", e);
                                }
                            }
                        }).setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        ToastUtil.showLongToastRes(R.string.upload_profile_fail_retry);
                        progressDialog.dismiss();
                        Logger2.logError("AdmittanceFirstStepFragment", "图片上传失败: " + message);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String code, String message) {
                        ToastUtil.showLongToast(message);
                        progressDialog.dismiss();
                        Logger2.logError("AdmittanceFirstStepFragment", "图片上传失败: " + message);
                    }
                }).execute();
            }
        });
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        // The dialog is built once per fragment, and later calls reuse it.
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getContext().getString(R.string.plz_wait_while_uploading));
            progressDialog.setCancelable(false);
        }
        // This guard stops chained requests from calling show on a dialog that is already visible.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Call this before the fragment's view is created, since bindViews reads the value.
     */
    public void setAdmittanceType(int certificateType) {
        admittanceType = certificateType;
    }

    /**
     * The host implements this to receive the business and transport licence info after a
     * successful check.
     */
    public interface OnAdmittanceCheckedListener {
        void onAdmittanceChecked(AppSupplierBLInfo blInfo, AppSupplierRtmcInfo rtmcInfo);
    }

}
