/*
 * Requests the supplier's information for the logged-in account and reads four attachment
 * references from the JSON body. It merges them into the MyInformation saved in AppPreferences,
 * saves it again, and loads each reference into its ImageView with Glide. A missing key stops the
 * success handler at the JSON parse, and a failed request only shows a toast. The health section
 * is hidden when its server reference is blank. Subclasses choose the state icon drawn on every
 * label.
 */
package com.sf.framework.activities.myinfo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigationActivity;
import com.sf.framework.domain.MyInformation;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.BitmapUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.util.AppPreferences;
import com.sf.trtms.enterprise.R;
import com.network.http.ApiResponse;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the read-only certificate screens. A subclass only supplies the state icon through
 * getStateIconRes; the request, layout and image loading are shared.
 */
public abstract class InfoImageListActivity extends NavigationActivity {
    /**
     * Looked up in onCreate before the request starts, because showImages uses them from the
     * success callback.
     */
    private ImageView idFrontImageView;
    private ImageView drivenFrontImageView;
    private ImageView vehicleFrontImageView;
    private ImageView healthFrontImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        idFrontImageView = findViewById(R.id.id_front_image_view);
        drivenFrontImageView = findViewById(R.id.driven_front_image_view);
        vehicleFrontImageView = findViewById(R.id.vehicle_front_image_view);
        healthFrontImageView = findViewById(R.id.health_front_image_view);


        ImageView idAudiIcon = findViewById(R.id.id_image_audi_state_label);
        ImageView drivenAudiIcon = findViewById(R.id.driven_image_audi_state_label);
        ImageView vehicleAudiIcon = findViewById(R.id.vehicle_image_audi_state_label);
        ImageView healthAudiIcon = findViewById(R.id.health_image_audi_state_label);


        // Every label gets the same icon; getStateIconRes is called once per label.
        idAudiIcon.setBackgroundResource(getStateIconRes());
        drivenAudiIcon.setBackgroundResource(getStateIconRes());
        vehicleAudiIcon.setBackgroundResource(getStateIconRes());
        healthAudiIcon.setBackgroundResource(getStateIconRes());

        loadServerImages();
    }


    private void loadServerImages() {
        // Posts to "/resource/supplier/querySupplierInformation" with the login account id as
        // "username". withLoading gets the wait message and this activity.
        SupplierInfoRequest request = new SupplierInfoRequest(getApplicationContext());
        request.withLoading(getString(R.string.plz_wait_while_download_profile), this).setSuccessListener(
                new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        String result = response.body;
                        // getString throws JSONException if any of the four keys is absent; the
                        // catch then only logs, so nothing is toasted, saved or shown.
                        try {
                            JSONObject json = new JSONObject(result);
                            String idServerImage = json.getString("attachIdentity");
                            String drivenCeServerImage = json.getString("attachDrivingLicence");
                            String vehicleServerImage = json.getString("attachVehicleLicence");
                            String healthServerImage = json.getString("attachHealthCertificate");
                            ToastUtil.showLongToast(getString(R.string.synchronize_profile_suc));

                            // Updates the stored record instead of a new one, so its other fields
                            // are kept when it is saved again.
                            MyInformation info = AppPreferences.loadMyInformation();
                            info.setIdFrontImageServer(idServerImage);
                            info.setDrivenFrontImageServer(drivenCeServerImage);
                            info.setVehicleFrontImageServer(vehicleServerImage);
                            info.setHealthFrontImageServer(healthServerImage);
                            // When hasNotLocalImage holds, each of the four local image fields
                            // gets a new path: the external app directory, "/", a random UUID and
                            // ".png".
                            if (info.hasNotLocalImage()) {
                                info.setIdFrontImage(
                                        DeviceUtil.getExternalAppDir() + "/" + UUID.randomUUID().toString() + ".png");
                                info.setDrivenFrontImage(
                                        DeviceUtil.getExternalAppDir() + "/" + UUID.randomUUID().toString() + ".png");
                                info.setVehicleFrontImage(
                                        DeviceUtil.getExternalAppDir() + "/" + UUID.randomUUID().toString() + ".png");
                                info.setHealthFrontImage(
                                        DeviceUtil.getExternalAppDir() + "/" + UUID.randomUUID().toString() + ".png");
                            }
                            // Saved before showImages, so the stored record holds the server
                            // references whatever the display does.
                            AppPreferences.saveMyInformation(getApplicationContext(), info);
                            showImages(info);
                        } catch (JSONException e) {
                            Logger2.logException("InfoImageListActivity", e);
                        }
                    }
                }
        ).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String message) {
                // Failure leaves the image views untouched.
                ToastUtil.showLongToast(getString(R.string.request_profile_fail));
            }
        });
        request.execute();
    }

    /**
     * An inner, non-static class, so getParams can read the application context and login account
     * through the outer activity.
     */
    private class SupplierInfoRequest extends ServiceUrlRequest {
        public SupplierInfoRequest(Context context) {
            super(context);
        }

        @Override
        protected String getUrlPath() {
            return "/resource/supplier/querySupplierInformation";
        }

        @Override
        protected Map<String, Object> getParams() {
            Map<String, Object> param = Maps.newHashMap();
            param.put("username", AppPreferences.getLoginAccountId(InfoImageListActivity.this.getApplicationContext()));
            return param;
        }
    }

    /**
     * The ID, driving and vehicle slots are always loaded. The health slot is loaded only for a
     * non-blank server reference; otherwise its title and section are hidden.
     */
    private void showImages(MyInformation myInformation) {

        List<ImageSlot> imageSlotList = Lists.newArrayList();
        imageSlotList.add(
                new ImageSlot(myInformation.getIdFrontImage(), myInformation.getIdFrontImageServer(), idFrontImageView)
        );
        imageSlotList.add(
                new ImageSlot(myInformation.getDrivenFrontImage(), myInformation.getDrivenFrontImageServer(),
                        drivenFrontImageView
                )
        );
        imageSlotList.add(
                new ImageSlot(myInformation.getVehicleFrontImage(), myInformation.getVehicleFrontImageServer(),
                        vehicleFrontImageView
                )
        );

        if (StringUtils.isBlank(myInformation.getHealthFrontImageServer())) {
            findViewById(R.id.health_certification_text).setVisibility(View.GONE);
            findViewById(R.id.health_certification).setVisibility(View.GONE);
        } else {
            imageSlotList.add(
                    new ImageSlot(myInformation.getHealthFrontImage(), myInformation.getHealthFrontImageServer(),
                            healthFrontImageView
                    )
            );
        }


        loadImages(imageSlotList);
    }

    /**
     * Holds the local path, the server reference and the target view for one image.
     */
    private class ImageSlot {
        public final String path;
        public final ImageView imageView;
        public final String serverPath;

        private ImageSlot(String path, String serverPath, ImageView imageView) {
            this.path = path;
            this.imageView = imageView;
            this.serverPath = serverPath;
        }
    }


    /**
     * Each server reference becomes a URL through BitmapUtil.buildImageUrl. default_abnormal
     * serves as both placeholder and error image, a 0.1-size thumbnail draws first, and the memory
     * cache is skipped.
     */
    private void loadImages(List<ImageSlot> images) {
        for (ImageSlot slot : images) {
            Glide.with(this).load(BitmapUtil.buildImageUrl(this, slot.serverPath)).placeholder(R.drawable.default_abnormal).error(
                    R.drawable.default_abnormal).centerCrop().thumbnail(0.1F).dontAnimate().skipMemoryCache(true).diskCacheStrategy(
                    DiskCacheStrategy.ALL).into(slot.imageView);
        }
    }


    /**
     * Drawable id applied as the background of all four state labels.
     */
    protected abstract int getStateIconRes();

    @Override
    protected int getTitleRes() {
        return R.string.my_certificate;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.my_certificate_layout;
    }
}
