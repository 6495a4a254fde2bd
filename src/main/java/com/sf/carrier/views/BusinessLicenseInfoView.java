/*
 * Holds the business license part of the admittance form: five text fields and a license photo
 * that asks the host for a new picture when tapped. Every field edit, and setPhotoPath, fires the
 * data-change listener so the host can re-check isInputValid, which needs all five trimmed fields
 * and a non-empty photo path. setViewData fills the form from an AppSupplierBLInfo, and
 * getBusinessInfo builds a new one from the current text, uppercasing credit code and ID card.
 * Photos load through Glide with up to five retries, and portrait images are rotated before
 * display.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.carrier.views.utils.MaskTransformationMethod;
import com.sf.app.library.logger.Logger2;
import com.sf.itsp.util.EditTextLimiter;
import com.sf.itsp.domain.AppSupplierBLInfo;
import com.sf.trtms.enterprise.R;

/**
 * 营业执照信息
 */
public class BusinessLicenseInfoView extends LinearLayout {

    private ImageView photoView;
    private View photoNameText;
    /**
     * Not defaulted, so the host must set it before the user taps the photo.
     */
    private OnPhotoClickListener photoClickListener;
    private EditText businessNameEdit, creditCodeEdit, legalPersonNameEdit, legalPersonMobileEdit, legalPersonIdCardEdit;
    /**
     * Starts as a no-op so the text watchers can call it before the host registers its own
     * listener.
     */
    private OnDataChangeListener dataChangeListener = new OnDataChangeListener() {
        @Override
        public void onDataChanged() {

        }
    };
    /**
     * Last value given by setViewData or setPhotoPath; it is what isInputValid checks and
     * getBusinessInfo returns, whether or not the image loaded.
     */
    private String photoPath;
    /**
     * Reset when setViewData or setPhotoPath starts a new load, so each photo gets five retries.
     */
    private int reloadCount = 0;
    private TextView enterpriseNameTitle, nameTitle, phoneTitle, idCardTitle;

    public BusinessLicenseInfoView(Context context) {
        super(context);
        initViews();
    }

    public BusinessLicenseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BusinessLicenseInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.carrier_admittance_business_license, this, true);

        photoView = (ImageView) findViewById(R.id.certificate_take_photo_image_view);
        photoNameText = findViewById(R.id.certificate_photo_name_text);
        businessNameEdit = (EditText) findViewById(R.id.business_license_edit);
        creditCodeEdit = (EditText) findViewById(R.id.credit_code_edit);
        legalPersonNameEdit = (EditText) findViewById(R.id.legal_person_name_edit);
        legalPersonMobileEdit = (EditText) findViewById(R.id.legal_person_mobile_edit);
        legalPersonIdCardEdit = (EditText) findViewById(R.id.legal_person_id_card_edit);
        // Captured once from the business name field before any setEditable call, so
        // setEditable(true) can restore the original colors on all five fields.
        defaultTextColors = businessNameEdit.getTextColors();

        // Length caps: 100 for name and credit code, 15 for the person's name, 30 for mobile, 20
        // for ID card.
        EditTextLimiter.setMaxLength(businessNameEdit, 100);
        EditTextLimiter.setMaxLength(creditCodeEdit, 100);
        EditTextLimiter.setMaxLength(legalPersonNameEdit, 15);
        EditTextLimiter.setMaxLength(legalPersonMobileEdit, 30);
        EditTextLimiter.setMaxLength(legalPersonIdCardEdit, 20);

        enterpriseNameTitle = (TextView) findViewById(R.id.enterprise_name_title);
        nameTitle = (TextView) findViewById(R.id.name_title_text);
        phoneTitle = (TextView) findViewById(R.id.phone_title_text);
        idCardTitle = (TextView) findViewById(R.id.id_card_title_text);

        setListeners();
    }

    private void setListeners() {
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoClickListener.onTakePhoto();
            }
        });
        businessNameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        creditCodeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        // 加星处理
        creditCodeEdit.setTransformationMethod(new MaskTransformationMethod(true));

        legalPersonNameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        legalPersonMobileEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        legalPersonIdCardEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        // Same display-only masking for the ID card field.
        legalPersonIdCardEdit.setTransformationMethod(new MaskTransformationMethod(true));
    }

    public void setOnPhotoClickListener(OnPhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    // 赋值
    public void setViewData(AppSupplierBLInfo supplierBLInfo) {
        // setText runs the text watchers, so the data-change listener fires once per field while
        // the form is filled.
        businessNameEdit.setText(supplierBLInfo.getBlName());
        creditCodeEdit.setText(supplierBLInfo.getBlRegisterNumber());
        legalPersonNameEdit.setText(supplierBLInfo.getBlLegalRepresentative());
        legalPersonMobileEdit.setText(supplierBLInfo.getBlLegalPersonPhone());
        legalPersonIdCardEdit.setText(supplierBLInfo.getBlPersonIdentity());
        this.photoPath = supplierBLInfo.getAttachBusinessLicence();
        reloadCount = 0;
        loadPhoto(photoPath);
    }

    public void setPhotoPath(String path){
        photoPath = path;
        reloadCount = 0;
        loadPhoto(path);
        // The photo is not an EditText, so the listener is called by hand to re-check validity
        // after a new photo.
        dataChangeListener.onDataChanged();
    }

    private void loadPhoto(final String path) {
        // The stored path is resolved through ImagePathUtils.getFullPath before Glide loads it.
        String resolvedPath = ImagePathUtils.getFullPath(getContext(), path);

        Glide.with(getContext()).load(resolvedPath).asBitmap().listener(new RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                // At most five retries per photo, each a new Glide request for the same path. The
                // "stop load" line below is also logged after a retry has been scheduled.
                if (reloadCount < 5) {
                    reloadCount++;
                    loadPhoto(path);
                    Logger2.logInfo("BusinessLicenseInfoView", "glide load photo fail,load again,count:" + String.valueOf(reloadCount) + e);
                }
                Logger2.logInfo("BusinessLicenseInfoView", "glide load photo fail,stop load" + e);
                // Returning false lets Glide carry on with its normal failure handling for the
                // target.
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false leaves delivery of the bitmap to the SimpleTarget below.
                return false;
            }
        }).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A portrait bitmap (width below height, for example 1080x1920) goes through
                // rotateBitmap with -90 degrees; a 1920x1080 bitmap is shown unchanged.
                if (resource.getWidth() < resource.getHeight()) {
                    photoView.setImageBitmap(ImagePathUtils.rotateBitmap(resource, -90.0f));
                } else {
                    photoView.setImageBitmap(resource);
                }
                // The photo name label is hidden once a bitmap is shown.
                photoNameText.setVisibility(GONE);
                Logger2.logInfo("BusinessLicenseInfoView", "glide load photo success");
            }
        });
    }

    // 设置企业名称和信用代码
    public void setNameAndCode(String blName, String blRegisterNumber) {
        businessNameEdit.setText(blName);
        creditCodeEdit.setText(blRegisterNumber);
        // Fires the listener directly after both fields are set.
        dataChangeListener.onDataChanged();
    }

    public boolean isInputValid() {
        // Example: all five fields filled but no photo set yet, so photoPath is null or empty and
        // the form is invalid. Whitespace-only input also counts as empty because the getters
        // trim.
        return !TextUtils.isEmpty(getBusinessName()) && !TextUtils.isEmpty(getCreditCode())
                && !TextUtils.isEmpty(getLegalPersonName()) && !TextUtils.isEmpty(getLegalPersonMobileEdit())
                && !TextUtils.isEmpty(getLegalPersonIdCardEdit()) && !TextUtils.isEmpty(photoPath);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    private String getBusinessName() {
        return businessNameEdit.getText().toString().trim();
    }

    private String getCreditCode() {
        // Uppercased so a value typed as "abc123" is read and submitted as "ABC123"; the ID card
        // getter does the same.
        return creditCodeEdit.getText().toString().trim().toUpperCase();
    }

    private String getLegalPersonName() {
        return legalPersonNameEdit.getText().toString().trim();
    }

    private String getLegalPersonMobileEdit() {
        return legalPersonMobileEdit.getText().toString().trim();
    }

    private String getLegalPersonIdCardEdit() {
        return legalPersonIdCardEdit.getText().toString().trim().toUpperCase();
    }

    public AppSupplierBLInfo getBusinessInfo() {
        // Builds a new object from the current field text on each call; the argument order must
        // match the AppSupplierBLInfo constructor.
        return new AppSupplierBLInfo(
                getBusinessName(),
                getCreditCode(),
                getLegalPersonName(),
                getLegalPersonMobileEdit(),
                getLegalPersonIdCardEdit(),
                photoPath
        );
    }

    private ColorStateList defaultTextColors;

    /**
     * The text turns gray when not editable and gets its original color back when editable.
     */
    public void setEditable(boolean editable) {
        // Only the five text fields change; the photo view stays clickable.
        ColorStateList colors = editable ? defaultTextColors
                : ColorStateList.valueOf(getResources().getColor(R.color.comm_gray));
        businessNameEdit.setEnabled(editable);
        businessNameEdit.setTextColor(colors);
        creditCodeEdit.setEnabled(editable);
        creditCodeEdit.setTextColor(colors);
        legalPersonNameEdit.setEnabled(editable);
        legalPersonNameEdit.setTextColor(colors);
        legalPersonMobileEdit.setEnabled(editable);
        legalPersonMobileEdit.setTextColor(colors);
        legalPersonIdCardEdit.setEnabled(editable);
        legalPersonIdCardEdit.setTextColor(colors);
    }

    public void setOnDataChangeClickListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public interface OnPhotoClickListener {
        void onTakePhoto();
    }

    public interface OnDataChangeListener {
        void onDataChanged();
    }

    /**
     * true labels the fields for a business license's legal person; false switches all four titles
     * to the unit and marketing-manager wording.
     */
    public void setTitleByType(boolean isBusinessLicense) {
        enterpriseNameTitle.setText(isBusinessLicense ? R.string.business_name : R.string.unit_business_name);
        nameTitle.setText(isBusinessLicense ? R.string.legal_person_name : R.string.marketing_manager_name);
        phoneTitle.setText(isBusinessLicense ? R.string.legal_person_mobile : R.string.marketing_manager_mobile);
        idCardTitle.setText(isBusinessLicense ? R.string.legal_person_id_card : R.string.marketing_manager_id_card);
    }
}
