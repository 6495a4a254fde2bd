/*
 * Manages the electronic-signature trustee form: name, ID card, bank account, reserved mobile and
 * an authorisation-letter photo. When the trimmed name equals the business license's legal
 * representative, the ID card and mobile fields are filled from setBusinessInfo's data and the
 * photo section is hidden and cleared; any other name shows it again. Each edit and each photo
 * change calls dataChangeListener, which does nothing until a listener is set. isInputValid asks
 * for all four texts, and for a photo only while the photo section is visible. Photo loads go
 * through Glide and are retried a limited number of times on failure.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.carrier.views.utils.MaskTransformationMethod;
import com.sf.itsp.domain.AppSupplierBLInfo;
import com.sf.itsp.domain.AppSupplierDetail;
import com.sf.itsp.domain.AppSupplierEsaInfo;
import com.sf.itsp.util.EditTextLimiter;
import com.sf.trtms.enterprise.R;

/**************************************
 * <pre>
 *
 * 描    述 ：电子签收信息
 * </pre>
 **************************************/
public class EleSignatureInfoView extends LinearLayout {

    private ImageView photoView;
    private View photoLayout;
    private View deleteButton;
    private EditText nameEdit;
    private EditText idCardEdit;
    private EditText bankAccountEdit;
    private EditText mobileEdit;
    private OnPhotoClickListener photoClickListener;
    private String photoPath;

    /**
     * Starts as a no-op so that the text watchers, which fire during setViewData and clearAll, can
     * call it before any listener has been registered.
     */
    private OnDataChangeListener dataChangeListener = new OnDataChangeListener() {
        public void onDataChanged() {

        }
    };

    /**
     * Reset when setViewData or showPhoto starts a new load, so each photo gets at most five
     * reloads.
     */
    private int loadRetryCount = 0;
    private AppSupplierBLInfo businessInfo;
    private ColorStateList defaultTextColors;

    public EleSignatureInfoView(Context context) {
        super(context);
        initView();
    }

    public EleSignatureInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EleSignatureInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.carrier_admittance_ele_signature, this, true);

        photoLayout = findViewById(R.id.authorize_photo_layout);
        photoView = (ImageView) findViewById(R.id.takePhotoView);
        deleteButton = findViewById(R.id.delete_image);
        nameEdit = (EditText) findViewById(R.id.legal_person_consignee_name_edit);
        idCardEdit = (EditText) findViewById(R.id.id_card_edit);
        bankAccountEdit = (EditText) findViewById(R.id.bank_account_num_edit);
        mobileEdit = (EditText) findViewById(R.id.reserved_mobile_edit);
        // Captured before setEditable ever recolors the fields, so setEditable(true) can restore
        // the layout's original colors.
        defaultTextColors = nameEdit.getTextColors();

        EditTextLimiter.setMaxLength(nameEdit, 15);
        EditTextLimiter.setMaxLength(idCardEdit, 30);
        EditTextLimiter.setMaxLength(bankAccountEdit, 25);
        EditTextLimiter.setMaxLength(mobileEdit, 20);

        bindListeners();
    }

    private void bindListeners() {
        photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty path, including the "" left by delete or clearPhoto, means there is no
                // photo yet, so a tap asks for a new one. setOnPhotoClickListener must have been
                // called before the first tap.
                if (TextUtils.isEmpty(photoPath)) {
                    photoClickListener.onTakePhoto();
                } else {
                    photoClickListener.onViewPhoto();
                }
            }
        });

        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable editable) {
                //   同法人代表
                if (businessInfo != null && businessInfo.getBlLegalRepresentative().equals
                        (getName())) {
                    idCardEdit.setText(businessInfo.getBlPersonIdentity());
                    mobileEdit.setText(businessInfo.getBlLegalPersonPhone());
                    clearPhoto();
                } else {
                    photoLayout.setVisibility(View.VISIBLE);
                }
                dataChangeListener.onDataChanged();
            }
        });
        idCardEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable editable) {
                dataChangeListener.onDataChanged();
            }
        });
        idCardEdit.setTransformationMethod(new MaskTransformationMethod(true));
        bankAccountEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable editable) {
                dataChangeListener.onDataChanged();
            }
        });
        mobileEdit.addTextChangedListener(new SimpleTextWatcher() {
            public void afterTextChanged(Editable editable) {
                dataChangeListener.onDataChanged();
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // Clearing the path makes the next tap on the photo go to onTakePhoto and makes
                // isInputValid fail while the photo section is visible.
                photoPath = "";
                Glide.with(getContext())
                        .load(R.drawable.pic_camera).into(photoView);
                deleteButton.setVisibility(View.INVISIBLE);
                dataChangeListener.onDataChanged();

            }
        });
    }

    private void clearPhoto() {
        // Hides the whole photo section as well as clearing the path, which is what lets
        // isInputValid pass without a photo when the trustee is the legal representative.
        photoLayout.setVisibility(GONE);
        Glide.with(getContext()).load(R.drawable.pic_camera).into(photoView);
        deleteButton.setVisibility(View.INVISIBLE);
        photoPath = "";
    }

    public void setOnPhotoClickListener(OnPhotoClickListener clickListener) {
        this.photoClickListener = clickListener;
    }

    public void setViewData(AppSupplierDetail detail) {
        AppSupplierEsaInfo info = detail.getEsaInfo();

        // Each setText fires that field's watcher; the name watcher may already show or hide the
        // photo section, based on the businessInfo field, before the explicit check below.
        nameEdit.setText(info.getEsaTrusteeName());
        idCardEdit.setText(info.getEsaTrusteeIdentity());
        bankAccountEdit.setText(info.getEsaTrusteeBankAccount());
        mobileEdit.setText(info.getEsaTrusteeBankReservedPhone());

        //   同法人代表, 不显示授权委托书图片
        if (info.getEsaTrusteeName().equals(detail.getBlInfo().getBlLegalRepresentative())) {
            clearPhoto();
        } else {
            photoPath = info.getAttachAuthorisationLetter();
            if (TextUtils.isEmpty(photoPath)) {
                Glide.with(getContext()).load(R.drawable.pic_camera).into(photoView);
                deleteButton.setVisibility(View.INVISIBLE);
            } else {
                // Reset before loading so this photo gets its own retry allowance instead of
                // inheriting the previous photo's failures.
                loadRetryCount = 0;
                loadPhoto(photoPath);
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void showPhoto(String path) {
        this.photoPath = path;
        loadRetryCount = 0;
        loadPhoto(path);
        deleteButton.setVisibility(View.VISIBLE);
        dataChangeListener.onDataChanged();
    }

    private void loadPhoto(final String path) {
        // The stored path is expanded by ImagePathUtils before loading, while photoPath keeps the
        // short form that getEleSignatureInfo returns.
        String fullPath = ImagePathUtils.getFullPath(getContext(), path);
        Glide.with(getContext()).load(fullPath).asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String s,
                                               Target<Bitmap> target,
                                               boolean isFirstResource) {
                        // The counter goes 0 to 1 on the first failure and reloads; after the
                        // fifth failure it reaches 5 and no reload follows, so a failing photo is
                        // tried at most six times in all.
                        if (loadRetryCount < 5) {
                            loadRetryCount++;
                            loadPhoto(path);
                            Logger2.error("EleSignatureInfoView", "glide load photo fail,load again,count" +
                                    ":" + String.valueOf(loadRetryCount) + e);
                        }

                        Logger2.error("EleSignatureInfoView", "glide load photo fail,stop load" + e);
                        // Returning false lets Glide carry on with its normal failure handling for
                        // the target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource,
                                                   String model,
                                                   Target<Bitmap> target,
                                                   boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        return false;
                    }
                })
                .centerCrop()
                .into(photoView);
    }

    public boolean isInputValid() {
        // With name, ID card, account and mobile filled but no photo path, the result is true only
        // while the photo section is not VISIBLE, for example after the name matched the legal
        // representative.
        return !TextUtils.isEmpty(getName())
                && !TextUtils.isEmpty(getIdCard())
                && !TextUtils.isEmpty(getBankAccountNum())
                && !TextUtils.isEmpty(getReservedMobile())
                && (!TextUtils.isEmpty(photoPath)
                || photoLayout.getVisibility() != VISIBLE);    //   如果为空且被显示出来了, 才要求必须有授权委托书图片
    }

    private String getName() {
        return nameEdit.getText().toString().trim();
    }

    private String getIdCard() {
        // Uppercased so a trailing lowercase "x" on an ID number is returned as "X"; isInputValid
        // and getEleSignatureInfo both see this form.
        return idCardEdit.getText().toString().trim().toUpperCase();
    }

    private String getBankAccountNum() {
        return bankAccountEdit.getText().toString().trim();
    }

    private String getReservedMobile() {
        return mobileEdit.getText().toString().trim();
    }

    public AppSupplierEsaInfo getEleSignatureInfo() {
        // Builds a new object from the trimmed field values on each call; photoPath may be ""
        // after a delete or clearPhoto.
        return new AppSupplierEsaInfo(getName(), getIdCard(),
                getBankAccountNum(), getReservedMobile(), photoPath);
    }

    public void setEditable(boolean editable) {
        // Disabled fields are drawn in comm_gray; enabling them restores the colors saved in
        // initView. The photo and delete button are not affected.
        ColorStateList colors = editable ? defaultTextColors
                : ColorStateList.valueOf(getResources().getColor(R.color.comm_gray));
        nameEdit.setEnabled(editable);
        nameEdit.setTextColor(colors);
        idCardEdit.setEnabled(editable);
        idCardEdit.setTextColor(colors);
        bankAccountEdit.setEnabled(editable);
        bankAccountEdit.setTextColor(colors);
        mobileEdit.setEnabled(editable);
        mobileEdit.setTextColor(colors);

    }

    public void setOnDataChangeClickListener(OnDataChangeListener listener) {
        this.dataChangeListener = listener;
    }

    public interface OnDataChangeListener {
        void onDataChanged();
    }

    public void setBusinessInfo(AppSupplierBLInfo businessInfo) {
        this.businessInfo = businessInfo;
    }

    /**
     * Each setText fires its watcher, so clearing the name also runs the legal-representative
     * check against an empty name and notifies dataChangeListener several times; photoLayout's
     * visibility is set only by that watcher, not here.
     */
    public void clearAll() {
        nameEdit.setText("");
        idCardEdit.setText("");
        bankAccountEdit.setText("");
        mobileEdit.setText("");
        photoPath = "";
        Glide.with(getContext()).load(R.drawable.pic_camera).into(photoView);
        deleteButton.setVisibility(View.INVISIBLE);
    }

    public interface OnPhotoClickListener {
        void onTakePhoto();

        void onViewPhoto();
    }
}
