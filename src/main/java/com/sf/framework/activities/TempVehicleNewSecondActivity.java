/*
 * Collects the second step of adding a temporary vehicle: three validity radio buttons, an
 * acceptance period in days with a start date, and one required licence picture taken with the
 * camera or chosen from the album. Submitting runs a fixed chain: validateInput, then uploadImage
 * compresses and uploads the picture, and only its success callback calls submitTempVehicle. That
 * method copies the form values and the uploaded file's location into the NewTempVehicleInfo
 * received through the intent and sends it. Shared fields hold the photo state, the chosen start
 * date and the uploaded file's path and name between these steps.
 */
package com.sf.framework.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.TempVehicleUploadRequest;
import com.sf.framework.request.UploadPictureRequest;
import com.sf.framework.util.ActivityStackManager;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ImageLoader;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.ImageFileFactory;
import com.sf.log.LogUtils;
import com.sf.photo.activity.CameraActivity;
import com.sf.photo.activity.PhotoPickerActivity;
import com.sf.photo.util.ImageCompressor;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.NewTempVehicleInfo;
import com.sf.trtmstask.task.domain.UploadImageUrl;

import java.io.File;
import java.util.Date;

public class TempVehicleNewSecondActivity extends ProgressActivity {

    private RadioButton driverLicenseValidRadio;
    private RadioButton drivingLicenseValidRadio;
    private RadioButton insuranceValidRadio;
    private EditText acceptanceDays;
    private TextView acceptanceStartDate;
    /**
     * Decides what the add/delete label does on tap: true clears the current picture, false opens
     * the picture menu. It is set only in onActivityResult and cleared only in togglePhoto.
     */
    private boolean hasPhoto;
    /**
     * Local file path of the chosen picture, read from the "photo_path" result extra;
     * validateInput requires it to be non-empty and uploadImage compresses it.
     */
    private String photoPath;

    private ImageView dateSelectButton;
    private TextView addLicensePicture;
    private ImageView picturePreview;
    private TextView submitButton;
    private PopupWindow pictureMenuPopup;

    /**
     * Self reference used as the Context inside the anonymous listeners and request builders.
     */
    private TempVehicleNewSecondActivity activity;
    /**
     * Vehicle object read from the intent extra "NewTempVehicleInfo"; submitTempVehicle fills in
     * this screen's values on it before sending.
     */
    private NewTempVehicleInfo tempVehicleInfo;
    /**
     * Formatted acceptance start date sent as the check start time; initStartDate and the date
     * picker always set it to the same string shown in acceptanceStartDate.
     */
    private String checkStartTime;

    /**
     * Filled from the picture upload response just before submitTempVehicle runs; the path is the
     * file URL with the trailing "/" plus file id removed, and the name is the file id.
     */
    private String ciPhotoPath;
    private String ciPhotoName;

    /**
     * Views are looked up first because the popup, the listeners and the start date all use them;
     * the intent is read last since only the submit step needs it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceStater) {
        super.onCreate(savedInstanceStater);
        activity = this;
        findViews();
        setupPictureMenu();
        setupListeners();
        initStartDate();
        readIntent();
    }

    /**
     * Uses server time rather than the device clock, so the default start date matches the
     * server's "today", and the upper limit of the date picker uses the same source.
     */
    private void initStartDate() {
        String today = DateTimeUtil.formatDate(new Date(DateTimeUtil.getServerTimeMillis()));
        acceptanceStartDate.setText(today);
        checkStartTime = today;
    }

    private void readIntent() {
        tempVehicleInfo = (NewTempVehicleInfo) getIntent().getSerializableExtra("NewTempVehicleInfo");
    }

    @Override
    protected int getTitleRes() {
        return R.string.add_temp_car;
    }

    private void findViews() {

        driverLicenseValidRadio = (RadioButton) findViewById(R.id.driver_license_valid);
        drivingLicenseValidRadio = (RadioButton) findViewById(R.id.driving_license_valid);
        insuranceValidRadio = (RadioButton) findViewById(R.id.insurance_valid);

        acceptanceDays = (EditText) findViewById(R.id.acceptance_days);
        acceptanceStartDate = (TextView) findViewById(R.id.acceptance_start_date);

        dateSelectButton = (ImageView) findViewById(R.id.date_select_button);
        addLicensePicture = (TextView) findViewById(R.id.add_license_picture);
        picturePreview = (ImageView) findViewById(R.id.picture_preview_iv);
        submitButton = (TextView) findViewById(R.id.submit_button);
    }

    /**
     * Builds the add-picture popup once; each of its two entries starts the camera or album screen
     * and then dismisses the popup.
     */
    private void setupPictureMenu() {

        View popView = View.inflate(this, R.layout.popwindow_add_picture, null);
        View goTakePictureView = popView.findViewById(R.id.go_take_picture);
        View goAlbumView = popView.findViewById(R.id.go_album);
        goTakePictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                pictureMenuPopup.dismiss();
            }
        });

        goAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
                pictureMenuPopup.dismiss();
            }
        });

        pictureMenuPopup = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable is set together with focusable and outside-touchable, so a touch
        // outside the popup dismisses it.
        pictureMenuPopup.setBackgroundDrawable(new ColorDrawable());
        pictureMenuPopup.setFocusable(true);
        pictureMenuPopup.setOutsideTouchable(true);
    }

    private void setupListeners() {

        dateSelectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        addLicensePicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePhoto(v);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitClicked();
            }
        });
    }

    /**
     * The same label works as a toggle: with a picture it removes it and shows "add" again,
     * without one it drops the picture menu below the tapped view.
     */
    private void togglePhoto(View v) {
        if (hasPhoto) {
            // An empty path makes validateInput reject submission until a new picture is chosen.
            photoPath = "";
            picturePreview.setImageURI(Uri.parse(photoPath));
            addLicensePicture.setText(getString(R.string.add));
            hasPhoto = false;
        } else {
            pictureMenuPopup.showAsDropDown(v);
        }
    }

    private void onSubmitClicked() {
        // When validation fails it has already shown its reason as a toast, so nothing is
        // uploaded.
        if (validateInput()) {
            uploadImage();   /* upload photo and submit after that */
        }
    }

    /**
     * Runs only from the picture upload's success callback, after ciPhotoPath and ciPhotoName are
     * set.
     */
    private void submitTempVehicle() {
        // Each validity flag is sent as 1 when its radio button is checked and 2 otherwise.
        tempVehicleInfo.setIsDriverEffective(driverLicenseValidRadio.isChecked() ? 1 : 2);
        tempVehicleInfo.setIsDlEffective(drivingLicenseValidRadio.isChecked() ? 1 : 2);
        tempVehicleInfo.setIsCiEffective(insuranceValidRadio.isChecked() ? 1 : 2);
        tempVehicleInfo.setCheckStartTm(checkStartTime);
        // The day count is sent as the raw text that validateInput has already checked against the
        // 30-day limit.
        tempVehicleInfo.setCheckLength(acceptanceDays.getText().toString());
        tempVehicleInfo.setCiPhotoPath(ciPhotoPath);
        tempVehicleInfo.setCiPhotoName(ciPhotoName);

        new TempVehicleUploadRequest(activity)
                .setTempVehicle(tempVehicleInfo)
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        LogUtils.logDebug("TempVehicleNewSecondAct", "UploadTempVehicleHelper Success!");
                        ToastUtil.showLongToast(TempVehicleNewSecondActivity.this.getResources().getString(R.string.upload_new_temp_vehicle_success));
                        // Closes this screen and then the first step of the flow through the
                        // activity stack manager, so the whole add flow ends on success.
                        finish();
                        ActivityStackManager.getInstance().finishActivityOfClass(TempVehicleNewFirstActivity.class);
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    // Network and server failures only log and toast the message; the screen stays
                    // open with its inputs so the user can submit again.
                    @Override
                    public void onNetworkError(String code, String msg) {
                        LogUtils.logDebug("TempVehicleNewSecondAct", msg);
                        ToastUtil.showLongToast(msg);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String msg) {
                        LogUtils.logDebug("TempVehicleNewSecondAct", msg);
                        ToastUtil.showLongToast(msg);
                    }
                })
                .execute();
    }

    /**
     * Opens a date picker limited to the last seven days up to server "today"; the chosen day is
     * stored in the same format initStartDate uses.
     */
    private void showDatePicker() {
        DatePickerDialog datePickerDialog;
        datePickerDialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months start at 0, so one is added before parsing with the "yyyy-M-d"
                // pattern; month index 0 becomes "1".
                String date = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                Date selectedDate = DateTimeUtil.parseDate(date, "yyyy-M-d");
                acceptanceStartDate.setText(DateTimeUtil.formatDate(selectedDate));
                checkStartTime = DateTimeUtil.formatDate(selectedDate);
            }
        }, 1, 2, 5);

        // The initial 1, 2, 5 passed to the constructor are placeholders that updateDate replaces
        // with the parts of the formatted server date split on "-".
        String currentDateString = DateTimeUtil.formatDate(new Date(DateTimeUtil.getServerTimeMillis()));
        String[] currentDate = currentDateString.split("-");

        // The maximum is server now and the minimum is seven days before today, so only that
        // window can be picked.
        datePickerDialog.getDatePicker().setMaxDate(DateTimeUtil.getServerTimeMillis());
        datePickerDialog.getDatePicker().setMinDate(DateTimeUtil.subtractDaysFromToday(7).getTime());
        datePickerDialog.getDatePicker().updateDate(Integer.valueOf(currentDate[0]), Integer.valueOf(currentDate[1]), Integer.valueOf(currentDate[2]));
        datePickerDialog.show();
    }

    /**
     * Shows a wait dialog, compresses the picture off the main thread, then uploads it on the main
     * thread; the upload's success callback continues with submitTempVehicle.
     */
    private void uploadImage() {
        showWaitDialog();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Compression works on the image file, so it runs on a plain background thread
                // instead of the UI thread.
                final File uploadFile = ImageCompressor.getCompressedFile(activity, photoPath);

                // The request and its loading dialog are built back on the UI thread because they
                // touch the activity's UI.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new UploadPictureRequest(activity)
                                .setFileInfo(uploadFile.getAbsolutePath(), uploadFile.getName())
                                .withLoading(getString(R.string.uploading), activity)
                                .setSuccessListener(new SuccessCallback() {
                                    @Override
                                    public void onSuccess(ApiResponse response) {
                                        UploadImageUrl uploadImageUrl = (UploadImageUrl) JsonUtils.fromJson(response.body, new TypeToken<UploadImageUrl>() {
                                        });
                                        ciPhotoName = uploadImageUrl.getFileId();
                                        // Keeps the part of the URL before "/" plus the file id;
                                        // for a URL "dir/sub/abc" with file id "abc" the stored
                                        // path is "dir/sub".
                                        ciPhotoPath = uploadImageUrl.getFileUrl().split("/" + ciPhotoName)[0];
                                        submitTempVehicle();
                                    }
                                })
                                .setErrorListener(new FailureCallback() {
                                    @Override
                                    public void onFailure(String code, String msg) {
                                        // On upload failure the vehicle is not submitted; the
                                        // message is shown and logged and the user can tap submit
                                        // again.
                                        ToastUtil.showLongToast(msg);
                                        Logger2.log("TempVehicleNewSecondAct", msg);
                                    }
                                })
                                .execute();
                        // The wait dialog is closed as soon as the request starts, since the
                        // request shows its own "uploading" loading dialog.
                        dismissWaitDialog();

                    }
                });
            }
        }).start();
    }

    /**
     * Returns false and shows a toast at the first failed rule: days and start date must be filled
     * in, days must be at most 30, and a picture must be present.
     */
    private boolean validateInput() {
        String checkDays = acceptanceDays.getText().toString();
        String startTime = acceptanceStartDate.getText().toString();
        if (TextUtils.isEmpty(checkDays) || TextUtils.isEmpty(startTime)) {
            ToastUtil.showLongToast(getString(R.string.empty_acceptance_days_or_date));
            return false;
        }

        // The day text is parsed as an integer; 30 passes and 31 is rejected.
        if (Integer.valueOf(checkDays) > 30) {
            ToastUtil.showLongToast(getString(R.string.out_of_thirty_days));
            return false;
        }

        if (TextUtils.isEmpty(photoPath)) {
            ToastUtil.showLongToast(getString(R.string.add_driving_license_picture_please));
            return false;
        }

        return true;
    }


    /**
     * Creates the target image file first and passes its path as "photo_path"; the camera screen
     * returns the saved path under the same key.
     */
    private void openCamera() {
        File imageFile = ImageFileFactory.createImageFile();
        Intent intent = new Intent(activity, CameraActivity.class);
        intent.putExtra("photo_path", imageFile.getAbsolutePath());
        activity.startActivityForResult(intent, REQUEST_CODE_TEMP_CAR_TAKING_PHOTO);
    }

    /**
     * Request codes that onActivityResult uses to tell the camera result from the album result.
     */
    private final static int REQUEST_CODE_TEMP_CAR_TAKING_PHOTO = 7280;
    private final static int REQUEST_CODE_TEMP_CAR_ALBUM = 7281;

    private void openAlbum() {
        Intent photoPickerIntent = new Intent(activity, PhotoPickerActivity.class);
        activity.startActivityForResult(photoPickerIntent, REQUEST_CODE_TEMP_CAR_ALBUM);
    }

    /**
     * Only RESULT_OK results change anything; both screens return the picture path under
     * "photo_path", which is then previewed, and the label switches to "delete" with hasPhoto set.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_TEMP_CAR_TAKING_PHOTO) {
                photoPath = data.getStringExtra("photo_path");
            } else if (requestCode == REQUEST_CODE_TEMP_CAR_ALBUM) {
                photoPath = data.getStringExtra("photo_path");
            }

            Log.e("TempVehicleNewSecondAct", "onActivityResult: " + "photoPath=" + photoPath);
            ImageLoader.loadImage(this, photoPath, picturePreview);

            // After a picture is chosen the next tap on this label removes it rather than opening
            // the menu.
            addLicensePicture.setText(getString(R.string.delete));

            hasPhoto = true;
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_temp_vehicle_new_second;
    }
}
