/*
 * Runs the first step of certificate capture: two photos (types Id and Id_Reverse) taken through
 * CameraActivity, with their file names stored in a new MyInformation. Request codes 123 and 321
 * tie a camera result to the keys "id_front" and "id_reverse". The same keys index photoFiles and
 * the saved-state entries, so a recreated activity still finds the reserved files. It clears the
 * application's registered screens before registering itself, and forwards the record to
 * DrivenInformationActivity once both images are set. Back is disabled; the skip button asks for
 * confirmation and then finishes.
 */
package com.sf.framework.activities.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.common.collect.Maps;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.NavigationBar;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.MyInformation;
import com.sf.framework.util.BitmapUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.upload.UploadImageView;
import com.sf.framework.view.upload.UploadImageView.UploadImageType;
import com.sf.itsp.util.ImageFileFactory;
import com.sf.photo.activity.CameraActivity;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.util.Map;

public class MyInformationActivity extends NavigationActivity {
    /**
     * Starts empty and collects the two image names before it is put into the next screen's
     * intent.
     */
    private MyInformation myInformation = new MyInformation();
    private UploadImageView idFrontView;
    private UploadImageView idReverseView;
    /**
     * Keyed by "id_front" or "id_reverse"; takePhoto fills it and savePhoto reads it.
     */
    private Map<String, File> photoFiles = Maps.newHashMap();

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        if (saved != null) {
            // Reads "photo_file_id_front" and "photo_file_id_reverse", the keys
            // onSaveInstanceState writes.
            restorePhotoFile(saved, "id_front");
            restorePhotoFile(saved, "id_reverse");
        }
        // Clearing first lets this screen begin a new list of registered screens that the later
        // steps join.
        TransitApplication.getInstance().clearRegistered();
        TransitApplication.getInstance().registerFinishable(this);

        NavigationBar bar = findViewById(R.id.navigation_bar);
        bar.setRightButtonText(R.string.skip);
        bar.setOnRightButtonClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming finishes only this screen; cancelling leaves it open.
                DialogUtil.createAlertDialogWithCancel(getString(R.string.whether_skip_upload_cetificate),
                        getString(R.string.will_not_pass_if_skip),
                        new DialogUtil.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                MyInformationActivity.this.finish();
                            }
                        }).showDialog(getFragmentManager());
            }
        });
        // With the empty onBackPressed, this screen can only be left through skip or next step.
        bar.hideBackButton();

        findViewById(R.id.next_step_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks must pass; otherwise a toast is shown and nothing is forwarded.
                if (myInformation.hasNotIdImage() || myInformation.hasNotIdReverseImage()) {
                    ToastUtil.showLongToast(getString(R.string.proceed_after_complete_info));
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), DrivenInformationActivity.class);
                intent.putExtra("MyInformation", myInformation);
                startActivity(intent);
            }
        });

        idFrontView = findViewById(R.id.id_front_image);
        idFrontView.setType(UploadImageType.Id);
        idFrontView.setOnPhotoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 123 and 321 must match the cases in onActivityResult, which routes the result by
                // these codes.
                takePhoto("id_front", 123);
            }
        }, this);

        idReverseView = findViewById(R.id.id_reverse_image);
        idReverseView.setType(UploadImageType.Id_Reverse);
        idReverseView.setOnPhotoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto("id_reverse", 321);
            }
        }, this);
    }

    // Back navigation is disabled on this screen.
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        for (Map.Entry<String, File> entry : photoFiles.entrySet()) {
            outState.putString("photo_file_" + entry.getKey(), entry.getValue().getAbsolutePath());
        }
    }

    private void restorePhotoFile(Bundle saved, String key) {
        String path = saved.getString("photo_file_" + key);
        if (path != null) {
            photoFiles.put(key, new File(path));
        }
    }

    /**
     * Needs mounted external storage; otherwise only a toast. The file is reserved under the key
     * before the camera starts, so the result handler can find where the photo was written.
     */
    private void takePhoto(String name, int request) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showLongToastRes(R.string.SD_card_disable);
        } else {
            File file = ImageFileFactory.createImageFile();
            photoFiles.put(name, file);
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("photo_path", file.getAbsolutePath());
            startActivityForResult(intent, request);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        // Any other request code is ignored.
        switch (requestCode) {
            case 123: {
                onIdFrontTaken();
                break;
            }
            case 321: {
                onIdReverseTaken();
                break;
            }
        }
    }

    /**
     * The delete listener is attached only after a capture. It drops the reserved file and sets
     * the field to an empty string, which the next-step checks then see.
     */
    private void onIdReverseTaken() {
        String idReverseImage = savePhoto("id_reverse");
        myInformation.setIdReverseImage(idReverseImage);
        idReverseView.showPhoto(new File(idReverseImage));
        idReverseView.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                photoFiles.remove("id_reverse");
                myInformation.setIdReverseImage("");
            }
        });
    }


    private void onIdFrontTaken() {
        String idFrontImage = savePhoto("id_front");
        myInformation.setIdFrontImage(idFrontImage);
        idFrontView.showPhoto(new File(idFrontImage));
        idFrontView.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                photoFiles.remove("id_front");
                myInformation.setIdFrontImage("");
            }
        });
    }


    // Rotates the captured photo, overwrites the file and returns its name.
    private String savePhoto(String photoKey) {
        // A file must already exist under photoKey, either from takePhoto or from restored state.
        File image = photoFiles.get(photoKey);
        String imageLocalPath = image.getAbsolutePath();
        Bitmap photo = BitmapUtil.loadRotatedBitmap(imageLocalPath, 270);
        BitmapUtil.saveBitmap(photo, image.getAbsolutePath());
        return image.getName();
    }

    @Override
    protected int getTitleRes() {
        return R.string.complete_information;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.my_information;
    }
}
