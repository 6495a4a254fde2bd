/*
 * Screen for filing an abnormal report against a driver task. The user picks a type in a popup,
 * types a description, takes up to nine photos through the camera, and can refresh the location.
 * onActivityResult adds or removes photos by request code. On submit, checkAndConfirmReport checks
 * network, type, description and photos in that order; after a confirm dialog, saveAndUploadReport
 * saves the report to the local database. It then reads the report back, starts the image upload,
 * registers that task with the minutely observer and closes the screen.
 */
package com.sf.base.report;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.base.views.AbnormalSelectView;
import com.sf.framework.TransitApplication;
import com.sf.framework.local.LogReportResult;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.service.task.UploadAbnormityReport;
import com.sf.itsp.util.AbnormityReportFactory;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.ImageFileFactory;
import com.sf.photo.activity.CameraActivity;
import com.sf.trtms.enterprise.R;

/**
 * 功能描述 : 异常上报的界面
 * @see AbnormalActivity
 */
public class AbnormalReportActivity extends AbnormalActivity {

    private View relocateButton;
    private View cancelButton;
    private Button reportButton;


    /**
     * The parent binds the shared views first, then this class finds its buttons. The
     * setupListeners called here is this class's private method; the parent's readIntent still
     * runs afterwards from onCreate to read the extras.
     */
    @Override
    protected void initViews() {
        super.initViews();

        cancelButton = findViewById(R.id.cancel_button);
        reportButton = (Button) findViewById(R.id.report_button);
        relocateButton = findViewById(R.id.relocate_button);
        setupListeners();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or preview is ignored, so a cancelled shot leaves the photo list
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Only the bare file name is stored, not the absolute path that was handed to
                    // the camera.
                    photoPaths.add(photoFile.getName());
                    refreshPhotoGrid(photoPaths);
                    break;
                case 2:
                    // The preview returns the index of the photo to delete under "position"; with
                    // paths [a, b, c] and position 1, b is removed, leaving [a, c].
                    Bundle bundle = data.getExtras();
                    int result = bundle.getInt("position");
                    photoPaths.remove(result);
                    refreshPhotoGrid(photoPaths);
                    break;
            }
        }
    }

    private void setupListeners() {
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling the report asks first and finishes the screen only on confirm;
                // nothing is saved.
                DialogUtil.createAlertDialogWithCancel(getString(R.string.assigned_confirmation_dialog_title), getString(R.string.cancle_report_or_not), new DialogUtil.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finish();
                    }
                }).showDialog(getFragmentManager());
            }
        });
        reportButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                checkAndConfirmReport();
            }
        });

        relocateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // With both GPS and network location off, the only action offered is opening the
                // system location settings; the address is not refreshed on this tap.
                if (!DeviceUtil.isGpsOrNetworkEnabled(AbnormalReportActivity.this)) {
                    //判断GPS和net是否开启
                    DialogUtil.showAlertDialog(getString(R.string.dialog_title), getString(R.string.gps_open_confirm_description), AbnormalReportActivity.this, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                } else {
                    // The application's last known location is reused, not a fresh fix; if it is
                    // unavailable, the address shown before stays in place.
                    LocationInfo location = TransitApplication.getInstance().getLocationInfo();
                    if (location.isAvailable()) {
                        showLocation(location);
                        ToastUtil.showLongToast(getString(R.string.locate_suc));
                    } else {
                        ToastUtil.showLongToast(getString(R.string.location_failure));
                    }
                }
            }
        });

        photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The last grid cell opens the camera while fewer than nine photos exist. For
                // example, with 3 photos and 4 cells, tapping cell 3 shoots a new photo and
                // tapping cells 0 to 2 previews.
                if ((position == arg0.getChildCount() - 1) && photoPaths.size() < 9) {
                    String state = Environment.getExternalStorageState();
                    // The camera needs external storage mounted to hold the new image file, so
                    // shooting stops here with a toast if it is not.
                    if (!state.equals(Environment.MEDIA_MOUNTED)) {
                        ToastUtil.showLongToastRes(R.string.SD_card_disable);
                        return;
                    }
                    // The file is kept in the field so that result code 1 can add its name once
                    // the camera returns.
                    photoFile = ImageFileFactory.createImageFile();
                    Intent intent = new Intent(AbnormalReportActivity.this, CameraActivity.class);
                    intent.putExtra("photo_path", photoFile.getAbsolutePath());
                    startActivityForResult(intent, 1);
                }
                // This is a separate check, not an else. The tap that launched the camera cannot
                // match it, but once nine photos exist, tapping the last cell previews that photo
                // instead.
                if ((position < arg0.getChildCount() - 1) ||
                        (position == arg0.getChildCount() - 1 && photoPaths.size() == 9)) {
                    openPhotoPreview(position, photoPaths);
                }
            }
        });


        abnormityTypeContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showAbnormalTypePicker();
            }
        });
    }

    /* 目的：点击上报按钮的时候，先判断当前网络、异常类型、异常描述和照片，
     *        再弹出确认提交的对话框
     */
    private void checkAndConfirmReport() {
        // The checks stop at the first failure, so the user sees one message at a time: network,
        // then type, then description, then at least one photo.
        if (!DeviceUtil.isNetworkConnected(getApplicationContext())) {
            ToastUtil.showLongToast(getString(R.string.check_net));
        } else {
            if (selectedType == -1) {
                ToastUtil.showLongToast(getString(R.string.choose_exception_type));
            } else if (StringUtils.isBlank(getDescription())) {
                ToastUtil.showLongToast(getString(R.string.record_exception_detail));
            } else if (photoPaths.isEmpty()) {
                ToastUtil.showLongToast(getString(R.string.one_photo_at_least));
            } else {

                DialogUtil.createAlertDialogWithCancel(getString(R.string.dialog_title), getString(R.string.confirm_submit_exception), new DialogUtil.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        saveAndUploadReport();
                    }
                }).showDialog(getFragmentManager());

            }
        }
    }

    private void saveAndUploadReport() {
        // Coordinates and address are copied only from an available location; otherwise they keep
        // their earlier values, which may be the defaults.
        if (location != null) {
            if (location.isAvailable()) {
                longitude = location.getLongitude();
                latitude = location.getLatitude();
                // The region is province and city joined by a hyphen, e.g. "A" and "B" give "A-B".
                regionName = String.format("%s-%s", location.getProvince(), location.getCity());
                address = location.getAddress();
            }
        }
        //生成异常上报数据并保存到数据库
        String deptCode = getIntent().getStringExtra("dept_Code");
        AbnormityReportResult abnormityReportResult = AbnormityReportResult.convertFromAbnormityReport(
                AbnormityReportFactory.buildAbnormityReport(getApplicationContext(),
                        driverTaskId, childTaskId, selectedType, getDescription(), previousDepartment, nextDepartment, operateType, longitude, latitude, regionName, address, photoPaths),
                deptCode);
        // A blank local id means the database save did not succeed; the user is told to resubmit
        // and the screen stays open.
        String localId = DatabaseHelper.getInstance().saveAbnormityReport(abnormityReportResult);
        if (StringUtils.isBlank(localId)) {
            ToastUtil.showLongToast(getString(R.string.upload_fail_resubmit));
            return;
        }
        // The saved report is read back by its id. The EMPTY sentinel is compared by reference, so
        // only that exact instance counts as not found.
        AbnormityReportResult abnormityReport = DatabaseHelper.getInstance().getAbnormityReportById(localId);
        if (abnormityReport == AbnormityReportResult.EMPTY) {
            ToastUtil.showLongToast(getString(R.string.upload_fail_resubmit));
        } else {
            //上传图片
            UploadAbnormityReport task = new UploadAbnormityReport(getApplicationContext());
            // The upload starts from photo index 0 with the total count. The task is registered
            // with the minutely observer before the screen closes, so the upload goes on after
            // finish.
            task.uploadImage(getApplicationContext(),0, photoPaths.size(), abnormityReport, photoPaths);
            MinutelyTaskObserverManager.getInstance().addTaskCount(task, 1);
            finish();
        }
    }

    @Override
    protected String getDescription() {
        return descriptionInput.getText().toString();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.abnormal_report_layout;
    }

    /**
     * 描述：弹出异常类型选择框
     */
    private void showAbnormalTypePicker() {

        // The picker opens with the currently selected type, which is -1 if none has been chosen.
        final AbnormalSelectView abnormalSelectView = new AbnormalSelectView(getApplicationContext(), selectedType);

        // The popup is full-screen and focusable, so taps go to the picker until one of its
        // buttons dismisses it.
        final PopupWindow popupWindow = new PopupWindow(abnormalSelectView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        //取消按钮绑定事件
        abnormalSelectView.setLeftButtonListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the popup, so the earlier type and label stay as they were.
                popupWindow.dismiss();
            }
        });

        //确认按钮绑定事件
        abnormalSelectView.setRightButtonListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm updates the shown name and selectedType together, which keeps the label
                // and the submitted type in step.
                abnormalTypeView.setText(abnormalSelectView.getSelectedTypeName());
                selectedType = abnormalSelectView.getSelectedAbnormalType();
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The parent handles the back press first; the back action is then reported with the task
        // id and department code and also logged.
        super.onBackPressed();
        String deptCode = getIntent().getStringExtra("dept_Code");
        LogReportResult.sendReport(driverTaskId, deptCode, "", getString(R.string.back), getString(R.string.press_back_from_excep_to_detail));
        Logger2.error("AbnormalReportActivity", "back from AbnormalReportActivity taskId=" + driverTaskId + "; deptCode=" + deptCode);
    }
}
