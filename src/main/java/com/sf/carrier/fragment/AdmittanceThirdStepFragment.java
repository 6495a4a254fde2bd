/*
 * Drives the third admittance step: an electronic-signature view and an other-info view feed a
 * Next button that uploads any local photos and then hands both views' data to the host's
 * SubmitCallback. Each view reports edits through its data-change listener, and Next is enabled
 * only while both views report valid input. Photo and carrier-type choices go out through
 * startActivityForResult with request codes 668, 669 and 671 and come back through
 * onActivityResult into the matching view. An upload compresses the image, sends it, writes the
 * returned server URL back into the view and clicks Next again, so one click can chain two uploads
 * and then the submit.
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
import android.widget.ScrollView;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.request.FileUploadRequest;
import com.sf.carrier.views.EleSignatureInfoView;
import com.sf.carrier.views.OtherInfoView;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.framework.activities.SelectCarrierTypeActivity;
import com.sf.framework.activities.myinfo.ImagePreviewActivity;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierBLInfo;
import com.sf.itsp.domain.AppSupplierEsaInfo;
import com.sf.itsp.domain.AppSupplierOtherInfo;
import com.sf.photo.util.ImageCompressor;
import com.sf.photo.activity.CameraActivity;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmittanceThirdStepFragment extends Fragment {
    private EleSignatureInfoView signatureView;
    private OtherInfoView otherInfoView;
    private Button nextButton;
    /**
     * Receives the final submit. It is dereferenced without a check when Next finds no local photo
     * left, so the host must call setSubmitCallback before the user can press Next.
     */
    private SubmitCallback submitCallback;
    /**
     * Created lazily by showProgressDialog and reused, so the same dialog stays up across a
     * chained upload and is dismissed by whichever branch ends the chain.
     */
    private ProgressDialog progressDialog;
    /**
     * Read only in bindViews, so setStep must be called before onCreateView to affect the company
     * email row.
     */
    private int step;
    private ScrollView scrollView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ui_fragment_admittance_third_step, container, false);
        bindViews(rootView);
        setListeners();
        return rootView;
    }

    public void bindViews(View rootView) {
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll);
        signatureView = (EleSignatureInfoView) rootView.findViewById(R.id.ele_signature_view);
        otherInfoView = (OtherInfoView) rootView.findViewById(R.id.other_info_view);
        nextButton = (Button) rootView.findViewById(R.id.next_button);
        // Next starts disabled; only the data-change listeners wired in setListeners turn it on.
        setNextEnabled(false);
        // 类型为3时才显示公司邮箱
        otherInfoView.setCompanyEmailShow(step == 3);
    }

    private void setListeners() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断照片是否已经上传
                if (signatureView.getPhotoPath().contains("/storage")) {
                    uploadPhoto(signatureView.getPhotoPath(), 4);
                } else if (otherInfoView.getPhotoPath().contains("/storage")) {
                    uploadPhoto(otherInfoView.getPhotoPath(), 5);
                } else {
                    // 已经上传, 直接回调onSubmit
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    submitCallback.onSubmit(signatureView.getEleSignatureInfo(), otherInfoView.getAppSupplierOtherInfo());
                }

            }
        });

        signatureView.setOnPhotoClickListener(new EleSignatureInfoView.OnPhotoClickListener() {
            @Override
            public void onTakePhoto() {
                // Each capture gets a new file in the public DCIM folder named by the current time
                // in milliseconds, so earlier shots are not overwritten.
                File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(getContext(), CameraActivity.class);
                intent.putExtra("is_can_use_album", true);
                intent.putExtra("photo_path", out.getAbsolutePath());
                // Request code 668 is matched in onActivityResult to put the result into the
                // signature view.
                startActivityForResult(intent, 668);
            }

            @Override
            public void onViewPhoto() {
                Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                // The stored path goes through ImagePathUtils.getFullPath before it is handed to
                // the preview screen.
                String filePath = ImagePathUtils.getFullPath(getContext(), signatureView.getPhotoPath());
                intent.putExtra("photoPath", filePath);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        otherInfoView.setOnPhotoClickListener(new OtherInfoView.OnPhotoClickListener() {
            @Override
            public void onTakePhoto() {
                File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), System.currentTimeMillis() + ".jpg");
                Intent intent = new Intent(getContext(), CameraActivity.class);
                intent.putExtra("is_can_use_album", true);
                intent.putExtra("photo_path", out.getAbsolutePath());
                // Request code 669 routes the result to the other-info view's onPhotoSelected.
                startActivityForResult(intent, 669);
            }

            @Override
            public void onViewPhoto() {
                Intent intent = new Intent(getContext(), ImagePreviewActivity.class);
                String filePath = ImagePathUtils.getFullPath(getContext(), otherInfoView.getPhotoPath());
                intent.putExtra("photoPath", filePath);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        otherInfoView.setOnCarrierTypeClickListener(new OtherInfoView.OnCarrierTypeClickListener() {
            @Override
            public void onCarrierTypeClick() {
                Intent intent = new Intent(getContext(), SelectCarrierTypeActivity.class);
                // The current selection is sent under the same key the result is read back from,
                // so the picker can start from it.
                intent.putExtra("intent_key_for_select_carrier_type", otherInfoView.getAppSupplierOtherInfo().getMoreCarrierType());
                startActivityForResult(intent, 671);
            }
        });

        signatureView.setOnDataChangeClickListener(new EleSignatureInfoView.OnDataChangeListener() {
            @Override
            public void onDataChanged() {
                // Both views must be valid at once; an edit in either view re-checks both.
                setNextEnabled(signatureView.isInputValid() && otherInfoView.isInputValid());
            }
        });
        otherInfoView.setOnDataChangeClickListener(new OtherInfoView.OnDataChangeListener() {
            @Override
            public void onDataChanged() {
                setNextEnabled(signatureView.isInputValid() && otherInfoView.isInputValid());
            }
        });
    }

    public void setSubmitCallback(SubmitCallback submitCallback) {
        this.submitCallback = submitCallback;
    }

    private void setNextEnabled(boolean enable) {
        nextButton.setEnabled(enable);
        // Half alpha dims the button while it is disabled.
        nextButton.setAlpha(enable ? 1.0f : 0.5f);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled results or results without data are ignored, so the views keep their previous
        // photo or carrier type.
        if (Activity.RESULT_OK == resultCode && data != null) {
            if (requestCode == 668) {
                String photoPath = data.getStringExtra("photo_path");
                signatureView.showPhoto(photoPath);
            } else if (requestCode == 669) {
                String photoPath = data.getStringExtra("photo_path");
                otherInfoView.onPhotoSelected(photoPath);
            } else if (requestCode == 671) {
                // The picker returns the chosen types as a serializable List under the key used
                // when starting it.
                List carrierTypeList = (List) data.getSerializableExtra("intent_key_for_select_carrier_type");
                otherInfoView.setCarrierTypeText(carrierTypeList);
            }
        }
    }

    /**
     * 上传照片
     *
     * @param photoPath 要上传照片路径
     * @param type      上传照片的类型 4 签名 5 其他图片
     */
    private void uploadPhoto(final String photoPath, final int type) {
        // Shown before compression starts and not cancelable, so it only goes away through one of
        // the dismiss calls below or at the end of the chain in the Next handler.
        showProgressDialog();
        // Compression runs asynchronously; the upload starts only from its callback, using the
        // compressed file's absolute path and name.
        ImageCompressor.compressAsync(getActivity(), photoPath, new ImageCompressor.CompressCallback() {
            @Override
            public void onCompressed(File file) {
                new FileUploadRequest(getContext())
                        .setFileInfo(file.getAbsolutePath(), file.getName())
                        .setSuccessListener(new SuccessCallback() {
                            @Override
                            public void onSuccess(ApiResponse response) {
                                try {
                                    // The response body must be JSON with a "fileUrl" string; that
                                    // URL is handed back to the view in place of the local path,
                                    // and Next is clicked again to move on to the other photo or
                                    // the submit.
                                    JSONObject jsonObject = new JSONObject(response.body);
                                    String photoPath = jsonObject.getString("fileUrl");
                                    if (type == 4) {
                                        signatureView.showPhoto(photoPath);
                                        nextButton.callOnClick();
                                    } else {
                                        otherInfoView.onPhotoSelected(photoPath);
                                        nextButton.callOnClick();
                                    }
                                } catch (JSONException e) {
                                    // The chain of uploads stops here; dismissing lets the user
                                    // retry with Next.
                                    ToastUtil.showLongToastRes(R.string.upload_profile_fail_retry);
                                    progressDialog.dismiss();
                                    Logger2.logError("AdmittanceThirdStepFragment", e);
                                }
                            }
                        })
                        .setErrorListener(new FailureCallback() {
                            @Override
                            public void onFailure(String code, String message) {
                                // A rejected upload ends the chain: the dialog is dismissed and
                                // the user can press Next again to retry from the first photo that
                                // is still local.
                                ToastUtil.showLongToastRes(R.string.upload_profile_fail_retry);
                                progressDialog.dismiss();
                                Logger2.logWarn("AdmittanceThirdStepFragment", "图片上传失败: " + message);
                            }
                        })
                        .setNetworkErrorListener(new NetworkErrorCallback() {
                            @Override
                            public void onNetworkError(String code, String message) {
                                // Network errors show the message from the request layer rather
                                // than the fixed retry text.
                                ToastUtil.showLongToast(message);
                                progressDialog.dismiss();
                                Logger2.logWarn("AdmittanceThirdStepFragment", "图片上传失败: " + message);
                            }
                        })
                        .execute();
            }
        });
    }

    private void showProgressDialog() {
        // Built once and kept in the field, so the message and the non-cancelable setting are
        // applied only at creation.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage(getContext().getString(R.string.plz_wait_while_uploading));
            progressDialog.setCancelable(false);
        }
        // A chained second upload calls this while the dialog is still up, so show is skipped when
        // it is already showing.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    // 回填基础信息
    public void setBusinessInfo(AppSupplierBLInfo appSupplierBLInfo) {
        // Forwards to the signature view, so it needs onCreateView to have bound the views first.
        signatureView.setBusinessInfo(appSupplierBLInfo);
    }

    public void setStep(int step) {
        this.step = step;
    }

    /**
     * 返回到顶部并清空数据
     */
    public void scrollToTop() {
        // Besides scrolling back to the top, this clears both views, resetting the step's input.
        scrollView.fullScroll(View.FOCUS_UP);
        signatureView.clearAll();
        otherInfoView.clearData();
    }

    /**
     * Implemented by the host to receive the signature info and other info once no local photo is
     * left to upload.
     */
    public interface SubmitCallback {
        void onSubmit(AppSupplierEsaInfo appSupplierEsaInfo, AppSupplierOtherInfo appSupplierOtherInfo);
    }
}
