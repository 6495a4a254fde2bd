/*
 * Shows and edits a supplier's extra details: a photo, the carrier types, the fixed office
 * address, the company email, and the business contact's name and mobile. setViewData fills the
 * widgets from an AppSupplierOtherInfo, and getAppSupplierOtherInfo builds one back from the
 * trimmed field texts, the stored carrier type code and name, and photoPath. Edits to any text
 * field, a photo pick or delete, and a new carrier type list all report through the data change
 * listener. Taking photos and picking carrier types are left to the host's listeners, which must
 * be set before the user taps those areas. The host then feeds the results back through
 * onPhotoSelected and setCarrierTypeText.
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
import com.bumptech.glide.request.target.Target;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.domain.DataDic;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.itsp.domain.AppSupplierOtherInfo;
import com.sf.itsp.util.EditTextLimiter;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class OtherInfoView extends LinearLayout {
    private ImageView photoView;
    private OnPhotoClickListener photoClickListener;
    private View carrierTypeLayout;
    private TextView carrierTypeText;
    private EditText settledOfficeEdit;
    private EditText companyEmailEdit;
    private EditText businessPersonNameEdit;
    private EditText businessPersonMobileEdit;
    private View privacyEmailLayout;
    private View privacyEmailLine;
    private String photoPath;
    private OnCarrierTypeClickListener carrierTypeClickListener;
    /**
     * Starts as a no-op so the watchers and handlers can call it unconditionally before a host
     * registers its own listener.
     */
    private OnDataChangeListener dataChangeListener = new OnDataChangeListener() {
        @Override
        public void onDataChanged() {
        }
    };
    /**
     * Carrier types last passed to setCarrierTypeText; joinDataValues reads this list to build the
     * comma-joined code and name strings.
     */
    private List<DataDic> dataDics = new ArrayList<>();
    /**
     * The carrier type name and code are what getAppSupplierOtherInfo returns and what
     * isInputValid checks. They are set by setViewData or setCarrierTypeText and blanked by
     * clearData.
     */
    private String carrierTypeName;
    private String carrierTypeCode;
    private View deletePhotoButton;
    /**
     * Counts retries after failed photo loads. The failure handler retries only while this is
     * below 5, and it is reset whenever setViewData or onPhotoSelected starts a new load.
     */
    private int photoLoadRetryCount = 0;
    /**
     * Captured at inflate time so setEditable can restore them after graying out the fields.
     */
    private ColorStateList mobileTextColors;
    private ColorStateList emailTextColors;

    public OtherInfoView(Context context) {
        super(context);
        init();
    }

    public OtherInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OtherInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the layout to this view itself, so the findViewById calls below search the
        // inflated children.
        inflater.inflate(R.layout.carrier_admittance_other_info, this, true);

        photoView = (ImageView) findViewById(R.id.takePhotoView);
        deletePhotoButton = findViewById(R.id.delete_image);
        carrierTypeLayout = findViewById(R.id.carrier_type_select_layout);
        carrierTypeText = (TextView) findViewById(R.id.carrier_type_text);
        settledOfficeEdit = (EditText) findViewById(R.id.settled_office_edit);
        companyEmailEdit = (EditText) findViewById(R.id.company_email_edit);
        businessPersonNameEdit = (EditText) findViewById(R.id.business_person_name_edit);
        businessPersonMobileEdit = (EditText) findViewById(R.id.business_person_mobile_edit);
        privacyEmailLine = findViewById(R.id.company_email_divider);
        privacyEmailLayout = findViewById(R.id.company_email_layout);
        // Length caps: office 100, email 30, contact name 15, mobile 20 characters.
        EditTextLimiter.setMaxLength(settledOfficeEdit, 100);
        EditTextLimiter.setMaxLength(companyEmailEdit, 30);
        EditTextLimiter.setMaxLength(businessPersonNameEdit, 15);
        EditTextLimiter.setMaxLength(businessPersonMobileEdit, 20);
        mobileTextColors = businessPersonMobileEdit.getTextColors();
        emailTextColors = companyEmailEdit.getTextColors();

        bindListeners();
    }

    private void bindListeners() {
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty path means there is no photo yet, so a tap asks to take one;
                // otherwise the tap asks to view the current photo. photoClickListener must
                // already be set.
                if (TextUtils.isEmpty(photoPath)) {
                    photoClickListener.onTakePhoto();
                } else {
                    photoClickListener.onViewPhoto();
                }
            }
        });

        carrierTypeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                carrierTypeClickListener.onCarrierTypeClick();
            }
        });

        // Every text field reports each edit, including the programmatic setText calls from
        // setViewData and clearData.
        settledOfficeEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        companyEmailEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        businessPersonNameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        businessPersonMobileEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        deletePhotoButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying photoPath makes isInputValid fail until a new photo is picked, and the
                // next photo tap asks to take a photo rather than view one.
                photoPath = "";
                Glide.with(getContext()).load(R.drawable.pic_camera).into(photoView);
                deletePhotoButton.setVisibility(INVISIBLE);
                dataChangeListener.onDataChanged();
            }
        });
    }

    public void setOnPhotoClickListener(OnPhotoClickListener listener) {
        photoClickListener = listener;
    }

    public void setViewData(AppSupplierOtherInfo info) {
        carrierTypeName = info.getMoreCarrierTypeName();
        carrierTypeCode = info.getMoreCarrierType();
        // A null or empty name becomes "" because showCarrierTypeText calls split on its argument.
        showCarrierTypeText(TextUtils.isEmpty(info.getMoreCarrierTypeName()) ? "" : info.getMoreCarrierTypeName());
        settledOfficeEdit.setText(info.getFixedOfficeAddress());
        companyEmailEdit.setText(info.getMoreCorpEmail());
        businessPersonNameEdit.setText(info.getMoreBusinessContactor());
        businessPersonMobileEdit.setText(info.getMoreContactorPhone());
        photoPath = info.getAttachIdentity();
        // A stored photo starts a fresh retry budget and shows the delete button; without one, the
        // camera placeholder stays and there is nothing to delete.
        if (TextUtils.isEmpty(photoPath)) {
            Glide.with(getContext()).load(R.drawable.pic_camera).into(photoView);
            deletePhotoButton.setVisibility(INVISIBLE);
        } else {
            photoLoadRetryCount = 0;
            loadPhoto(photoPath);
            deletePhotoButton.setVisibility(VISIBLE);
        }
    }

    private void showCarrierTypeText(String carrierType) {
        // Example: "A,B,C" splits into three parts, so the text is the carrier_type_num string
        // formatted with 3. "A" or "" gives one part and is shown as is.
        String[] carrierTypeGroup = carrierType.split(",");
        if (carrierTypeGroup.length > 1) {
            carrierTypeText.setText(String.format(getContext().getString(R.string.carrier_type_num), carrierTypeGroup.length));
        } else {
            carrierTypeText.setText(carrierTypeGroup[0]);
        }
    }

    /**
     * Takes a newly picked photo from the host. Unlike setViewData, it also notifies the data
     * change listener, since the user changed the data.
     */
    public void onPhotoSelected(String path) {
        photoPath = path;
        photoLoadRetryCount = 0;
        loadPhoto(path);
        deletePhotoButton.setVisibility(VISIBLE);
        dataChangeListener.onDataChanged();
    }

    /**
     * The path goes through ImagePathUtils.getFullPath before loading. On failure, the same path is
     * retried while the counter is below 5. Both callbacks return false, so Glide still updates
     * the target itself.
     */
    private void loadPhoto(final String path) {
        String imagePath = ImagePathUtils.getFullPath(getContext(), path);
        Glide.with(getContext()).load(imagePath).asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // Each retry builds a new request into the same photoView and shares this
                        // counter, so one setViewData or onPhotoSelected call allows at most 5
                        // reloads in all.
                        if (photoLoadRetryCount < 5) {
                            photoLoadRetryCount++;
                            loadPhoto(path);
                            Logger2.log("OtherInfoView", "glide load photo fail,load again,count:" + String.valueOf(photoLoadRetryCount) + e);
                        }
                        Logger2.log("OtherInfoView", "glide load photo fail,stop load" + e);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        return false;
                    }
                }).centerCrop().into(photoView);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    /**
     * Keeps the host's list as dataDics and derives the code string for saving and the name string
     * for display. Example: two entries give a two-part name, so the count text is shown.
     */
    public void setCarrierTypeText(List<DataDic> dicList) {
        dataDics = dicList;
        carrierTypeCode = joinDataValues(true);
        carrierTypeName = joinDataValues(false);
        showCarrierTypeText(carrierTypeName);
        dataChangeListener.onDataChanged();
    }

    /**
     * Every field is required except the email when its layout is GONE through
     * setCompanyEmailShow(false). Text is trimmed, so whitespace-only input counts as empty. The
     * carrier type is checked by its code, not by the shown text.
     */
    public boolean isInputValid() {
        return !TextUtils.isEmpty(getSettledOffice())
                && (!TextUtils.isEmpty(getCompanyEmail()) || privacyEmailLayout.getVisibility() == GONE)
                && !TextUtils.isEmpty(getBusinessPersonName())
                && !TextUtils.isEmpty(getBusinessPersonMobile())
                && !TextUtils.isEmpty(carrierTypeCode)
                && !TextUtils.isEmpty(photoPath);
    }

    /**
     * true joins each entry's data code and false each data name, with commas between them and no
     * trailing comma; a null or empty list gives "". Example: entries (code a, name X) and (code
     * b, name Y) give "a,b" or "X,Y".
     */
    public String joinDataValues(boolean toJoinDataValue) {
        String joinString;
        if (dataDics == null || dataDics.isEmpty()) {
            joinString = "";
        } else if (dataDics.size() == 1) {
            joinString = toJoinDataValue ? dataDics.get(0).getDataCode() : dataDics.get(0).getDataName();
        } else {
            StringBuilder sb = new StringBuilder();
            int dicSize = dataDics.size();
            for (int i = 0; i < dicSize - 1; i++) {
                sb.append(toJoinDataValue ? dataDics.get(i).getDataCode() : dataDics.get(i).getDataName()).append(",");
            }
            sb.append(toJoinDataValue ? dataDics.get(dicSize - 1).getDataCode() : dataDics.get(dicSize - 1).getDataName());
            joinString = sb.toString();
        }
        return joinString;
    }

    private String getSettledOffice() {
        return settledOfficeEdit.getText().toString().trim();
    }

    private String getCompanyEmail() {
        return companyEmailEdit.getText().toString().trim();
    }

    private String getBusinessPersonName() {
        return businessPersonNameEdit.getText().toString().trim();
    }

    private String getBusinessPersonMobile() {
        return businessPersonMobileEdit.getText().toString().trim();
    }

    /**
     * Reads the current widget texts; the email is included even when its layout is hidden.
     */
    public AppSupplierOtherInfo getAppSupplierOtherInfo() {
        return new AppSupplierOtherInfo(
                carrierTypeCode,
                carrierTypeName,
                getBusinessPersonName(),
                getBusinessPersonMobile(),
                getCompanyEmail(),
                getSettledOffice(),
                photoPath);
    }

    /**
     * Replaces the no-op default; only one listener is kept.
     */
    public void setOnDataChangeClickListener(OnDataChangeListener listener) {
        dataChangeListener = listener;
    }

    public void setOnCarrierTypeClickListener(OnCarrierTypeClickListener listener) {
        carrierTypeClickListener = listener;
    }

    /**
     * 是否显示企业邮箱
     *
     * @param isShow 是否显示企业邮箱
     */
    public void setCompanyEmailShow(boolean isShow) {
        // Hiding uses GONE, which isInputValid reads to skip the email check.
        privacyEmailLine.setVisibility(isShow ? VISIBLE : GONE);
        privacyEmailLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 清除View的数据
     */
    public void clearData() {
        // Does not call the data change listener itself, but each setText below still triggers the
        // field watchers.
        carrierTypeText.setText("");
        settledOfficeEdit.setText("");
        companyEmailEdit.setText("");
        businessPersonNameEdit.setText("");
        businessPersonMobileEdit.setText("");
        photoPath = "";
        Glide.with(getContext()).load(R.drawable.pic_camera).into(photoView);
        deletePhotoButton.setVisibility(INVISIBLE);
        // Clears the list in place, so a list earlier passed to setCarrierTypeText is emptied as
        // well.
        dataDics.clear();
        carrierTypeName = "";
        carrierTypeCode = "";
    }

    /**
     * 控制是否可编辑
     *
     * @param editAble 是否可编辑
     */
    public void setEditable(boolean editAble) {
        // Only the mobile and email fields are affected. Both are set to comm_gray when not
        // editable, and get their original colors back when editable.
        businessPersonMobileEdit.setEnabled(editAble);
        businessPersonMobileEdit.setTextColor(editAble ? mobileTextColors : ColorStateList.valueOf(getResources().getColor(R.color.comm_gray)));
        companyEmailEdit.setEnabled(editAble);
        companyEmailEdit.setTextColor(editAble ? emailTextColors : ColorStateList.valueOf(getResources().getColor(R.color.comm_gray)));
    }

    /**
     * Host callbacks for the photo area: onTakePhoto when no photo is set, onViewPhoto when one
     * is.
     */
    public interface OnPhotoClickListener {
        void onTakePhoto();

        void onViewPhoto();
    }

    public interface OnCarrierTypeClickListener {
        void onCarrierTypeClick();
    }

    public interface OnDataChangeListener {
        void onDataChanged();
    }
}
