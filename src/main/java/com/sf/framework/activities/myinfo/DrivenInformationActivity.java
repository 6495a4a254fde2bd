/*
 * Runs the second step of the certificate capture flow: six photo slots, each launching
 * CameraActivity, with every captured file name recorded into the MyInformation received from the
 * previous screen. takePhoto reserves a file in photoFiles under its PhotoType and uses the type's
 * ordinal as the request code. onActivityResult maps that code back to the type, rotates and
 * rewrites the file, stores the name through the type's setter and shows it in the view at the
 * same index of imageViews. photoFiles is written to and read from the saved-state Bundle so a
 * recreated activity can still find the file the camera wrote. The next-step button forwards the
 * object to AddressInformationActivity once its checks pass.
 */
package com.sf.framework.activities.myinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.MyInformation;
import com.sf.framework.util.BitmapUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.upload.UploadImageView;
import com.sf.framework.view.upload.UploadImageView.UploadImageType;
import com.sf.itsp.util.ImageFileFactory;
import com.sf.photo.activity.CameraActivity;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DrivenInformationActivity extends NavigationActivity {
    /**
     * Comes from the "MyInformation" extra, is changed by the photo and delete handlers, and is
     * sent on to the next screen.
     */
    private MyInformation myInformation;
    private UploadImageView driverFrontView;
    private UploadImageView driverReverseView;
    private UploadImageView vehicleFrontView;
    private UploadImageView vehicleReverseView;
    private UploadImageView healthFrontView;
    private UploadImageView healthReverseView;
    /**
     * Holds, per slot, the file the camera was told to write to. takePhoto fills it before the
     * camera starts and onActivityResult reads it afterwards, so the entry must exist by the time
     * the result arrives.
     */
    private Map<PhotoType, File> photoFiles = Maps.newHashMap();

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        // Restores pending files after recreation. The keys mirror onSaveInstanceState:
        // DriverFront is read from "photo_file_DriverFront", and a slot with no saved path is
        // skipped.
        if (saved != null) {
            for (PhotoType type : PhotoType.values()) {
                String path = saved.getString("photo_file_" + type.name());
                if (path != null) {
                    photoFiles.put(type, new File(path));
                }
            }
        }
        // MyInformationActivity clears these registrations before registering itself, so this
        // screen joins the list that step started.
        TransitApplication.getInstance().registerFinishable(this);

        myInformation = (MyInformation)getIntent().getSerializableExtra("MyInformation");

        // All six slots follow one pattern: a display type, a photo listener that calls takePhoto
        // with its PhotoType, and a delete listener that drops the reserved file and sets the
        // matching field to an empty string.
        driverFrontView = findViewById(R.id.driver_front_view);
        driverFrontView.setType(UploadImageType.Driven);
        driverFrontView.setOnPhotoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PhotoType.DriverFront);
            }
        },this);
        driverFrontView.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFiles.remove(PhotoType.DriverFront);
                myInformation.setDrivenFrontImage("");
            }
        });

        driverReverseView = findViewById(R.id.driver_reverse_view);
        driverReverseView.setType(UploadImageType.Driven_Reverse);
        driverReverseView.setOnPhotoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PhotoType.DriverReverse);
            }
        },this);
        driverReverseView.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFiles.remove(PhotoType.DriverReverse);
                myInformation.setDrivenReverseImage("");
            }
        });


        vehicleFrontView = findViewById(R.id.vehicle_front_view);
        vehicleFrontView.setType(UploadImageType.Transfer);
        vehicleFrontView.setOnPhotoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PhotoType.VehicleFrontPhoto);
            }
        },this);
        vehicleFrontView.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFiles.remove(PhotoType.VehicleFrontPhoto);
                myInformation.setVehicleFrontImage("");

            }
        });

        vehicleReverseView = findViewById(R.id.vehicle_reverse_view);
        vehicleReverseView.setType(UploadImageType.Transfer_Reverse);
        vehicleReverseView.setOnPhotoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PhotoType.VehicleReversePhoto);
            }
        },this);
        vehicleReverseView.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFiles.remove(PhotoType.VehicleReversePhoto);
                myInformation.setVehicleReverseImage("");

            }
        });

        healthFrontView = findViewById(R.id.health_front_view);
        healthFrontView.setType(UploadImageType.Health);
        healthFrontView.setOnPhotoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PhotoType.HealthFrontPhoto);
            }
        },this);
        healthFrontView.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFiles.remove(PhotoType.HealthFrontPhoto);
                myInformation.setHealthFrontImage("");

            }
        });

        healthReverseView = findViewById(R.id.health_reverse_view);
        healthReverseView.setType(UploadImageType.Health_Reverse);
        healthReverseView.setOnPhotoListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(PhotoType.HealthReversePhoto);
            }
        },this);
        healthReverseView.setOnDeleteListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoFiles.remove(PhotoType.HealthReversePhoto);
                myInformation.setHealthReverserImage("");

            }
        });

        // Both checks show the same toast and return early; only when neither applies does the
        // record go forward.
        findViewById(R.id.next_step_view).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myInformation.hasNotImageAboutTransit()) {
                    ToastUtil.showLongToast(getString(R.string.proceed_before_complete_profile));
                    return;
                }

                if(myInformation.hasOnlyOneHealthImage()){
                    ToastUtil.showLongToast(getString(R.string.proceed_before_complete_profile));
                    return;
                }

                // The intent carries the image names recorded on this screen and on the previous
                // one.
                Intent intent = new Intent(getApplicationContext(), AddressInformationActivity.class);
                intent.putExtra("MyInformation", myInformation);
                startActivity(intent);
            }
        });

        // Must run after all six lookups; it fills imageViews in PhotoType declaration order,
        // which onActivityResult relies on.
        collectImageViews();
    }

    /**
     * Indexed by ordinal: a HealthFrontPhoto result (ordinal 4) is shown in healthFrontView, the
     * fifth entry.
     */
    private List<UploadImageView> imageViews = Lists.newArrayList();
    // The list order matches the PhotoType ordinals.
    private void collectImageViews(){
        imageViews.add(driverFrontView);
        imageViews.add(driverReverseView);
        imageViews.add(vehicleFrontView);
        imageViews.add(vehicleReverseView);
        imageViews.add(healthFrontView);
        imageViews.add(healthReverseView);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes one string per reserved file; slots without a file write nothing, so the restore
        // loop skips them.
        for (Map.Entry<PhotoType, File> entry : photoFiles.entrySet()) {
            outState.putString("photo_file_" + entry.getKey().name(), entry.getValue().getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture leaves myInformation and the views unchanged; the reserved file
        // stays in photoFiles.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The request code is the ordinal of the photo type.
        PhotoType type = PhotoType.values()[requestCode];
        // The file that takePhoto reserved for this type. For example, request code 2 gives
        // VehicleFrontPhoto and its file.
        File image = photoFiles.get(type);
        String imageLocalPath = image.getAbsolutePath();
        // The bitmap is loaded rotated by 270 degrees and written back over the same path, so the
        // stored file holds the rotated image.
        Bitmap photo = BitmapUtil.loadRotatedBitmap(imageLocalPath, 270);
        BitmapUtil.saveBitmap(photo, image.getAbsolutePath());
        // Only the bare file name, not the full path, is stored in myInformation.
        String imageName = image.getName();

        type.setImage(myInformation, imageName);
        imageViews.get(type.ordinal()).showPhoto(new File(imageName));
    }

    /**
     * Declaration order fixes the ordinals used both as camera request codes and as imageViews
     * indexes. Reordering constants, or adding one without adding its view at the same position in
     * collectImageViews, breaks the mapping.
     */
    private enum PhotoType {
        DriverFront() {
            @Override
            public void setImage(MyInformation info, String value) {
                info.setDrivenFrontImage(value);
            }
        },
        DriverReverse() {
            @Override
            public void setImage(MyInformation info, String value) {
                info.setDrivenReverseImage(value);
            }
        },
        VehicleFrontPhoto() {
            @Override
            public void setImage(MyInformation info, String value) {
                info.setVehicleFrontImage(value);
            }
        },
        VehicleReversePhoto() {
            @Override
            public void setImage(MyInformation info, String value) {
                info.setVehicleReverseImage(value);
            }
        },
        HealthFrontPhoto() {
            @Override
            public void setImage(MyInformation info, String value) {
                info.setHealthFrontImage(value);
            }
        },
        HealthReversePhoto() {
            @Override
            public void setImage(MyInformation info, String value) {
                info.setHealthReverserImage(value);
            }
        };

        /**
         * Each constant writes the value into its own MyInformation field, so onActivityResult
         * needs no switch.
         */
        public abstract void setImage(MyInformation info, String value);
    }


    /**
     * Needs mounted external storage; otherwise it only shows a toast and reserves nothing. A new
     * file is reserved before the camera starts and handed over as "photo_path". Taking a slot's
     * photo again replaces its earlier entry.
     */
    private void takePhoto(PhotoType type) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtil.showLongToastRes(R.string.SD_card_disable);
        } else {
            File file = ImageFileFactory.createImageFile();
            photoFiles.put(type, file);
            Intent intent = new Intent(this, CameraActivity.class);
            intent.putExtra("photo_path", file.getAbsolutePath());
            startActivityForResult(intent, type.ordinal());
        }
    }

    /**
     * Title and layout resources returned to NavigationActivity.
     */
    @Override
    protected int getTitleRes() {
        return R.string.complete_information;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.my_driven_information;
    }

}
