/*
 * Collects the user's city and street address, then uploads the locally stored certificate
 * pictures one after another and finally submits the whole profile. The MyInformation from the
 * intent is the shared state. The area picker sets its city code, submit sets the address and
 * saves it to preferences, each upload writes the returned server URL back into it, and
 * SaveSupplierRequest reads every field from it. Uploads follow UploadImageType declaration order,
 * each started from the previous one's success callback. They stop at VEHICLE_REVERSE when the
 * profile has no health image and at HEALTH_REVERSE when it has one. Once the server has saved the
 * profile, it is marked initialised, saved again, and registration is finished.
 */
package com.sf.framework.activities.myinfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.carrier.activities.OperationResultDialog;
import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;
import com.sf.framework.TransitApplication;
import com.sf.framework.dialog.AlertMessageDialog;
import com.sf.framework.domain.MyInformation;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.UploadPictureRequest;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.AddressPickerWindow;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressInformationActivity extends NavigationActivity {
    private ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by the intent extra; every later step reads and writes the object taken
     * from the intent.
     */
    private MyInformation information = new MyInformation();

    @Override
    protected int getLayoutRes() {
        return R.layout.my_address_information;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a MyInformation under "MyInformation", since the listeners call
        // its setters without a null check.
        information = (MyInformation) getIntent().getSerializableExtra("MyInformation");
        initViews();
    }

    private EditText addressText;
    private Button areaButton;

    private void initViews() {
        setupLocationButton();
        setupForm();
    }

    private void setupForm() {
        addressText = (EditText) findViewById(R.id.address_text_view);
        areaButton = (Button) findViewById(R.id.area_text_view);
        TextView submitButton = (TextView) findViewById(R.id.upload_submit_button);
        // One picker for the screen, made here so that its cities have come when the area is tapped (a picker without
        // them asks for them again instead of showing).
        final AddressPickerWindow picker = new AddressPickerWindow(AddressInformationActivity.this, getFragmentManager());
        areaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is set again on each tap. It writes both picked names, separated by
                // a space, to the button, and stores only the city code in the profile.
                picker.setOnAddressSelectListener(new AddressPickerWindow.OnAddressSelectListener() {
                    @Override
                    public void onAddressSelected(CityExtResult cityExtResult, CityResult cityResult) {
                        String area = String.format("%s %s", cityExtResult.getName(), cityResult.getName());
                        areaButton.setText(area);
                        information.setCity(cityResult.getCode());
                    }
                });
                picker.showAtLocation(getWindow().getDecorView(), Gravity.FILL, 0, 0);
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the area label and the typed address must be non-empty before anything is
                // saved or uploaded.
                if (areaButton.getText().toString().isEmpty() || addressText.getText().toString().isEmpty()) {
                    ToastUtil.showLongToast(getString(R.string.plz_finsh_profile));
                } else {
                    information.setAddress(addressText.getText().toString());
                    // The address is saved locally before any upload, so it stays stored even if
                    // the upload chain stops midway.
                    AppPreferences.saveMyInformation(getApplicationContext(), information);
                    final AlertMessageDialog dialog = new AlertMessageDialog();
                    dialog.setMessage(getString(R.string.plz_wait_while_approving));
                    dialog.setMessageTip(getString(R.string.waiting_time));
                    dialog.setPositiveButton(getString(R.string.roger_that), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Starts the upload chain at the first type, ID; each later type is
                            // reached from the previous success callback.
                            uploadImage(information, UploadImageType.ID);
                            dialog.dismiss();
                        }
                    });
                    dialog.setCancelButton(getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.showDialog(getFragmentManager());
                }
            }
        });
    }

    /**
     * Logs the start of each upload and delegates, so every step of the chain passes through here.
     */
    private void uploadImage(MyInformation information, UploadImageType type) {
        Log.i(AddressInformationActivity.class.getName(), getString(R.string.about_to_upload_profile));
        uploadPicture(information, type);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Runs only after the last upload in the chain has stored its URL in the profile.
     */
    private void submitInformation(final MyInformation information) {
        new SaveSupplierRequest(TransitApplication.getInstance().getApplicationContext())
                .setInformation(information)
                .withLoading(getString(R.string.wait_while_upload_profile), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        dismissProgressDialog();
                        new OperationResultDialog().showSuccess(getFragmentManager(), getString(R.string.tip_after_upload_profile));
                        // The init flag is set and saved only after the server accepts the
                        // profile; on failure the stored profile keeps its earlier flag.
                        information.setInit(true);
                        AppPreferences.saveMyInformation(getApplicationContext(), information);
                        TransitApplication.getInstance().finishRegistered();
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        dismissProgressDialog();
                        ToastUtil.showLongToast(errMsg);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errCode, String errMsg) {
                        dismissProgressDialog();
                        ToastUtil.showLongToast(errMsg);
                    }
                }).execute();
    }

    /** Uploads one picture, then the next one, and submits the profile after the last. */
    private void uploadPicture(final MyInformation information, final UploadImageType type) {
        // The upload name is the last path segment, e.g. a path ending in "id_front.jpg" gives
        // "id_front.jpg". The file itself is read from the app's external file path built from the
        // same value.
        String fileName = new File(type.getFilePath(information)).getName();
        new UploadPictureRequest(getApplicationContext())
                .setFileInfo(DeviceUtil.getExternalAppFilePath(type.getFilePath(information)), fileName)
                .withLoading(String.format(getString(R.string.tip_while_upload_pic), type.imageType), this)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        try {
                            String fileUrl = parseFileUrl(response.body);
                            // The returned URL goes into the shared profile before the next step,
                            // so SaveSupplierRequest later finds all of them.
                            type.updateImage(information, fileUrl);
                            Log.i(AddressInformationActivity.class.getName(), getString(R.string.upload_pic_suc) + fileUrl);
                            // Decides where the chain ends. Without a health image it ends after
                            // VEHICLE_REVERSE (ordinal 5); with one it continues to HEALTH (6) and
                            // ends after HEALTH_REVERSE (7).
                            if ((!information.hasHealthImage() && type == UploadImageType.VEHICLE_REVERSE) || (information.hasHealthImage() && type == UploadImageType.HEALTH_REVERSE)) {
                                submitInformation(information);
                            } else {
                                // The next type is the following constant, e.g. DRIVEN (2) leads
                                // to DRIVEN_REVERSE (3), so enum order is upload order.
                                uploadImage(information, UploadImageType.values()[type.ordinal() + 1]);
                            }
                        } catch (JSONException e) {
                            Logger2.error(AddressInformationActivity.class.getSimpleName(), e);
                        }
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        // A failed upload stops the chain. URLs already received stay in the
                        // profile, and a new confirmation starts again from ID.
                        ToastUtil.showLongToast(getString(R.string.upload_profile_fail_retry));
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errCode, String errMsg) {
                        ToastUtil.showLongToast(errMsg);
                    }
                }).execute();
    }

    /**
     * Expects a JSON object body with a fileUrl string; a missing key or a body that is not an
     * object throws JSONException.
     */
    private String parseFileUrl(Object response) throws JSONException {
        return new JSONObject(response.toString()).getString("fileUrl");
    }

    @Override
    protected int getTitleRes() {
        return R.string.id_information;
    }

    private void setupLocationButton() {
        findViewById(R.id.location_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Uses the location the application already holds without requesting a new one,
                // and leaves the address field unchanged when no usable address is present.
                LocationInfo info = TransitApplication.getInstance().getLocationInfo();
                if (info.isAvailableAddress()) {
                    addressText.setText(info.getAddress());
                } else {
                    ToastUtil.showLongToast(getString(R.string.locate_fail_mannual));
                }
            }
        });
    }

    /**
     * Saves the supplier profile; setInformation must be called before execute, since getParams
     * reads every field from it.
     */
    private class SaveSupplierRequest extends ServiceUrlRequest {

        private MyInformation information;

        public SaveSupplierRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrlPath() {
            return "/resource/supplier/saveSupplierInformation";
        }

        @Override
        protected Map<String, Object> getParams() {
            // Sends the city code, the address and the server URLs of all eight picture sides; the
            // two health entries are sent as the profile holds them, even when no health image was
            // uploaded.
            Map<String, Object> params = new HashMap<>();
            params.put("username", AppPreferences.getLoginAccountId(TransitApplication.getInstance().getApplicationContext()));
            params.put("cityCode", information.getCity());
            params.put("address", information.getAddress());
            params.put("attachIdentity", information.getIdFrontImageServer());
            params.put("attachIdentityBack", information.getIdReverseImageServer());
            params.put("attachHealthCertificate", information.getHealthFrontImageServer());
            params.put("attachHealthCertificateBack", information.getHealthReverserImageServer());
            params.put("attachDrivingLicence", information.getDrivenFrontImageServer());
            params.put("attachDrivingLicenceBack", information.getDrivenReverseImageServer());
            params.put("attachVehicleLicence", information.getVehicleFrontImageServer());
            params.put("attachVehicleLicenceBack", information.getVehicleReverseImageServer());
            return params;
        }

        public SaveSupplierRequest setInformation(MyInformation information) {
            this.information = information;
            return this;
        }
    }

    /**
     * One constant per certificate picture side, each knowing where its local path is read and
     * where its server URL is stored. Declaration order is the upload order used by uploadPicture,
     * so adding or moving a constant changes the chain.
     */
    private enum UploadImageType {
        ID("身份证正面") {
            @Override
            public void updateImage(MyInformation information, String fileUrl) {
                information.setIdFrontImageServer(fileUrl);
            }

            @Override
            public String getFilePath(MyInformation information) {
                return information.getIdFrontImage();
            }
        }, ID_REVERSE("身份证反面") {
            @Override
            public void updateImage(MyInformation information, String fileUrl) {
                information.setIdReverseImageServer(fileUrl);
            }

            @Override
            public String getFilePath(MyInformation information) {
                return information.getIdReverseImage();
            }
        }, DRIVEN("驾驶证正面") {
            @Override
            public void updateImage(MyInformation information, String fileUrl) {
                information.setDrivenFrontImageServer(fileUrl);
            }

            @Override
            public String getFilePath(MyInformation information) {
                return information.getDrivenFrontImage();
            }
        }, DRIVEN_REVERSE("驾驶证反面") {
            @Override
            public void updateImage(MyInformation information, String fileUrl) {
                information.setDrivenReverseImageServer(fileUrl);
            }

            @Override
            public String getFilePath(MyInformation information) {
                return information.getDrivenReverseImage();
            }
        }, VEHICLE("行驶证正面") {
            @Override
            public void updateImage(MyInformation information, String fileUrl) {
                information.setVehicleFrontImageServer(fileUrl);
            }

            @Override
            public String getFilePath(MyInformation information) {
                return information.getVehicleFrontImage();
            }
        }, VEHICLE_REVERSE("行驶证反面") {
            @Override
            public void updateImage(MyInformation information, String fileUrl) {
                information.setVehicleReverseImageServer(fileUrl);
            }

            @Override
            public String getFilePath(MyInformation information) {
                return information.getVehicleReverseImage();
            }
        }, HEALTH("健康证正面") {
            @Override
            public void updateImage(MyInformation information, String fileUrl) {
                information.setHealthFrontImageServer(fileUrl);
            }

            @Override
            public String getFilePath(MyInformation information) {
                return information.getHealthFrontImage();
            }
        }, HEALTH_REVERSE("健康证反面") {
            @Override
            public void updateImage(MyInformation information, String fileUrl) {
                information.setHealthReverserImageServer(fileUrl);
            }

            @Override
            public String getFilePath(MyInformation information) {
                return information.getHealthReverserImage();
            }
        };

        /**
         * Label formatted into the upload progress text.
         */
        public final String imageType;

        UploadImageType(String imageType) {
            this.imageType = imageType;
        }

        public abstract void updateImage(MyInformation information, String fileUrl);

        public abstract String getFilePath(MyInformation information);

        /**
         * Returns just the name part when the path points to an existing file, and otherwise the
         * stored value as it is.
         */
        public String getFileName(MyInformation information) {
            String file = getFilePath(information);
            File f = new File(file);
            if (f.exists()) {
                return f.getName();
            } else {
                return file;
            }
        }
    }
}
