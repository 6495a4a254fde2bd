/*
 * Shows and edits a transport license record: its number, issue and expiry dates, business scope
 * and a photo. setViewData fills the view from an AppSupplierRtmcInfo, and getTransportLicenseInfo
 * builds one back, parsing the shown dates as yyyy-MM-dd into millisecond times. Dates are chosen
 * through a DatePickerPopup, and text edits, date picks and new photos all report to the data
 * change listener. Photo load callbacks compare their path with photoPath, so a result or retry
 * for a replaced path is dropped. isDateRangeValid shows a toast of its own when it fails.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.AppSupplierRtmcInfo;
import com.sf.itsp.util.EditTextLimiter;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

import java.util.Date;

public class TransportLicenseInfoView extends LinearLayout {

    private ImageView photoView;
    private OnPhotoClickListener photoClickListener;
    private View photoNameText;
    private EditText licenseNumEdit;
    private View dateOfIssueLayout;
    private TextView dateOfIssueText;
    private View expiryDateLayout;
    private TextView expiryDateText;
    private EditText businessScopeEdit;
    private String photoPath;

    /**
     * No-op default so the watchers and date picks can call it before a host sets a listener.
     */
    private OnDataChangeListener dataChangeListener = new OnDataChangeListener() {
        @Override
        public void onDataChanged() {

        }
    };
    /**
     * Retries used for the current photo; setViewData and onPhotoSelected reset it, and
     * onException stops retrying once it reaches 5.
     */
    private int photoLoadRetryCount = 0;

    public TransportLicenseInfoView(Context context) {
        super(context);
        init();
    }

    public TransportLicenseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TransportLicenseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.carrier_admittance_transport_license, this, true);

        photoView = (ImageView) findViewById(R.id.certificate_take_photo_image_view);
        photoNameText = findViewById(R.id.certificate_photo_name_text);
        licenseNumEdit = (EditText) findViewById(R.id.transport_license_num_edit);
        dateOfIssueLayout = findViewById(R.id.date_of_issue_select_layout);
        dateOfIssueText = (TextView) findViewById(R.id.date_of_issue_text);
        expiryDateLayout = findViewById(R.id.expiry_date_select_layout);
        expiryDateText = (TextView) findViewById(R.id.expiry_date_text);
        businessScopeEdit = (EditText) findViewById(R.id.business_scope_edit);
        EditTextLimiter.setMaxLength(licenseNumEdit, 30);
        EditTextLimiter.setMaxLength(businessScopeEdit, 100);

        bindListeners();
    }

    private void bindListeners() {
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always asks to take a photo, even when one is already shown; photoClickListener
                // must be set first.
                photoClickListener.onTakePhoto();
            }
        });

        dateOfIssueLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(dateOfIssueText, R.string.select_licence_date);
            }
        });

        expiryDateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker(expiryDateText, R.string.select_licence_end_date);
            }
        });

        licenseNumEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        businessScopeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
    }

    /**
     * Opens a new popup on each tap, preset from the text currently shown, and writes the chosen
     * string straight into that view. getDateOfIssue and getExpiryDate later parse that text as
     * yyyy-MM-dd.
     */
    private void showDatePicker(final TextView dateView, int title) {
        DatePickerPopup datePicker = new DatePickerPopup(getContext());
        datePicker.setTitle(title);
        datePicker.setDate(dateView.getText().toString());
        datePicker.setOnDateSelectListener(new DatePickerPopup.OnDateSelectListener() {
            @Override
            public void onDateSelected(String date) {
                dateView.setText(date);
                dataChangeListener.onDataChanged();
            }
        });
        // photoView only gives the popup a window to attach to; the popup itself is centered.
        datePicker.showAtLocation(photoView, Gravity.CENTER, 0, 0);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        photoClickListener = listener;
    }

    /**
     * The text setters fire the watchers, so the data change listener is called during loading.
     * Dates are shown through DateTimeUtil.formatDate.
     */
    public void setViewData(AppSupplierRtmcInfo info) {
        licenseNumEdit.setText(info.getRtmcCertificateCode());
        // The stored values are millisecond times, wrapped in a Date for formatting.
        dateOfIssueText.setText(DateTimeUtil.formatDate(new Date(info.getRtmcIssueDate())));
        expiryDateText.setText(DateTimeUtil.formatDate(new Date(info.getRtmcEndDate())));
        businessScopeEdit.setText(info.getRtmcManagementScope());
        photoPath = info.getAttachRtmc();
        photoLoadRetryCount = 0;
        loadPhoto(photoPath);
    }

    /**
     * Also notifies the data change listener, because this change comes from the user.
     */
    public void onPhotoSelected(String imgUrl) {
        photoPath = imgUrl;
        photoLoadRetryCount = 0;
        loadPhoto(photoPath);
        dataChangeListener.onDataChanged();
    }

    private void loadPhoto(final String path) {
        String imagePath = ImagePathUtils.getFullPath(getContext(), path);
        Glide.with(getContext()).load(imagePath).asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Retries only while under 5 and only if this path is still the current
                        // photoPath, so a failure for a replaced photo does not reload the old
                        // one.
                        if (photoLoadRetryCount < 5 && TextUtils.equals(path, photoPath)) {
                            photoLoadRetryCount++;
                            loadPhoto(path);
                            Logger2.log("TransportLicenseInfoView", "glide load photo fail,load again,count:" + String.valueOf(photoLoadRetryCount) + e);
                        }
                        Logger2.log("TransportLicenseInfoView", "glide load photo fail,stop load" + e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A load started for an older path can finish after a newer one; skipping it keeps
                // the current photo on screen.
                if (!TextUtils.equals(path, photoPath)) {
                    return;
                }
                // portrait photos are rotated to landscape
                if (resource.getWidth() < resource.getHeight()) {
                    photoView.setImageBitmap(ImagePathUtils.rotateBitmap(resource, -90.0F));
                } else {
                    photoView.setImageBitmap(resource);
                }
                // The name label is hidden only on a successful load, and nothing in this view
                // shows it again.
                photoNameText.setVisibility(GONE);
                Logger2.log("TransportLicenseInfoView", "glide load photo success");
            }
        });
    }

    /**
     * Fails when the issue date is after the expiry date, or when it is after the current time.
     * Equal issue and expiry dates pass, while an issue date one day after expiry fails.
     */
    public boolean isDateRangeValid() {
        boolean result = true;
        if (getDateOfIssue() > getExpiryDate()) {
            result = false;
        } else if (getDateOfIssue() > DateTimeUtil.nowDate().getTime()) {
            result = false;
        }

        if (!result) {
            ToastUtil.showLongToastRes(R.string.date_select_error);
        }
        return result;
    }

    /**
     * Dates are only checked for non-empty text here; their order is left to isDateRangeValid.
     */
    public boolean isInputValid() {
        return !TextUtils.isEmpty(getTransportLicenseNum())
                && !TextUtils.isEmpty(getDateOfIssueString())
                && !TextUtils.isEmpty(getExpiryDateString())
                && !TextUtils.isEmpty(getBusinessScope())
                && !TextUtils.isEmpty(photoPath);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    private String getTransportLicenseNum() {
        return licenseNumEdit.getText().toString().trim();
    }

    private String getDateOfIssueString() {
        return dateOfIssueText.getText().toString();
    }

    private String getExpiryDateString() {
        return expiryDateText.getText().toString();
    }

    private String getBusinessScope() {
        return businessScopeEdit.getText().toString().trim();
    }

    /**
     * Milliseconds of the parsed issue date, used by both isDateRangeValid and
     * getTransportLicenseInfo.
     */
    private long getDateOfIssue() {
        return DateTimeUtil.parseDate(dateOfIssueText.getText().toString().trim(), "yyyy-MM-dd").getTime();
    }

    private long getExpiryDate() {
        return DateTimeUtil.parseDate(expiryDateText.getText().toString().trim(), "yyyy-MM-dd").getTime();
    }

    public AppSupplierRtmcInfo getTransportLicenseInfo() {
        return new AppSupplierRtmcInfo(
                getTransportLicenseNum(),
                getDateOfIssue(),
                getExpiryDate(),
                getBusinessScope(),
                photoPath);
    }

    public void setOnDataChangeClickListener(OnDataChangeListener listener) {
        dataChangeListener = listener;
    }

    /**
     * Only a take-photo callback; a photo tap never asks to view an existing photo.
     */
    public interface OnPhotoClickListener {
        void onTakePhoto();
    }

    public interface OnDataChangeListener {
        void onDataChanged();
    }
}
