/*
 * Collects a corporate bank account: payee name, account number, deposit bank, a province/city
 * address and a photo of the account. State lives in photoPath, bankInfo, province and city, and
 * every edit, photo change, bank or address choice calls dataChangeListener so the host can
 * recheck isInputValid. Taking or viewing a photo and choosing a bank are left to host listeners,
 * which are called without null checks and so must be set before the user taps. The address is
 * chosen inside the view by fetching district data and showing a CityPickerPopup, and
 * getForCorporateInfo packs the current state into an AppSupplierDcaInfo.
 */
package com.sf.carrier.views;

import android.app.ProgressDialog;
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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.SimpleTextWatcher;
import com.sf.carrier.domain.ProvinceInfo;
import com.sf.carrier.domain.bean.BankInfoBean;
import com.sf.carrier.views.utils.ImagePathUtils;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.DistrictInfoRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.itsp.domain.AppSupplierDcaInfo;
import com.sf.itsp.util.EditTextLimiter;
import com.sf.trtms.enterprise.R;

import java.util.List;

/**
 * 对公账户信息
 */
public class ForCorporateAccountInfoView extends LinearLayout {

    private ImageView photoView;
    private View deleteButton;
    private EditText gatheringNameEdit;
    private EditText gatheringAccountEdit;
    private View depositBankLayout;
    private TextView depositBankNameText;
    private View connectionAddressLayout;
    private TextView connectionAddressText;

    private PhotoClickListener photoClickListener;
    private BankSelectListener bankSelectListener;
    /**
     * A no-op default, so the many onDataChanged calls are harmless before the host registers its
     * own listener.
     */
    private DataChangeListener dataChangeListener = new DataChangeListener() {
        @Override
        public void onDataChanged() {
        }
    };
    private ProgressDialog progressDialog;
    /**
     * An empty string means no photo; it decides whether a tap takes or views a photo, whether the
     * delete button shows, and whether the form is valid.
     */
    private String photoPath = "";
    /**
     * getBanka is what is displayed as the bank name and getBankl is what the validity check uses
     * as the bank code.
     */
    private BankInfoBean bankInfo;
    /**
     * Province and city are stored apart from the displayed address so they can be passed
     * separately to getForCorporateInfo.
     */
    private String province;
    private String city;

    public ForCorporateAccountInfoView(Context context) {
        super(context);
        initViews();
    }

    public ForCorporateAccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ForCorporateAccountInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes the inflated children direct children of this LinearLayout,
        // which is why the lookups below call findViewById on this.
        inflater.inflate(R.layout.carrier_admittance_for_corporate_account, this, true);
        this.photoView = (ImageView) this.findViewById(R.id.takePhotoView);
        this.deleteButton = this.findViewById(R.id.delete_image);
        this.gatheringNameEdit = (EditText) this.findViewById(R.id.gathering_name_edit);
        this.gatheringAccountEdit = (EditText) this.findViewById(R.id.gathering_account_edit);

        this.depositBankLayout = this.findViewById(R.id.deposit_bank_name_select_layout);
        this.depositBankNameText = (TextView) this.findViewById(R.id.deposit_bank_name_text);
        this.connectionAddressLayout = this.findViewById(R.id.connection_address_layout);
        this.connectionAddressText = (TextView) this.findViewById(R.id.connection_address_text);
        // Caps the payee name at 30 characters and the account number at 25.
        EditTextLimiter.setMaxLength(gatheringNameEdit, 30);
        EditTextLimiter.setMaxLength(gatheringAccountEdit, 25);
        bindListeners();
    }

    private void bindListeners() {
        this.photoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no photo yet the tap asks the host to take one; otherwise it asks the host
                // to show the existing one.
                if (TextUtils.isEmpty(photoPath)) {
                    photoClickListener.onTakePhoto();
                } else {
                    photoClickListener.onViewPhoto();
                }

            }
        });
        this.depositBankLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bankSelectListener.onBankSelect();

            }
        });
        this.connectionAddressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The district list is requested again on every tap; nothing is cached between
                // picks.
                queryConnectionAddress(connectionAddressText);
            }
        });
        this.gatheringNameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        this.gatheringAccountEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                dataChangeListener.onDataChanged();
            }
        });
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting resets the path to empty, puts back the camera placeholder and hides
                // the delete button, which makes isInputValid false until a new photo is set.
                photoPath = "";
                Glide.with(getContext())
                        .load(R.drawable.pic_camera)
                        .into(photoView);
                deleteButton.setVisibility(View.INVISIBLE);
                dataChangeListener.onDataChanged();
            }
        });
    }

    public void setOnPhotoClickListener(PhotoClickListener photoClickListener) {
        this.photoClickListener = photoClickListener;
    }

    public void setViewData(AppSupplierDcaInfo info) {
        // Setting the edit texts also fires their text watchers, so the host is notified through
        // them and not by a direct call here.
        gatheringNameEdit.setText(info.getDcaAccountName());
        gatheringAccountEdit.setText(info.getDcaAccountNum());
        depositBankNameText.setText(info.getDcaBankName());
        bankInfo = new BankInfoBean(info.getDcaBankCode(), info.getDcaBankName());
        province = info.getDcaProvince();
        city = info.getDcaCity();
        String addrStr = "";
        // province must be non-null here. Matching names are shown once, so province "A" with city
        // "A" displays "A", while "A" with "B" displays "AB".
        if (province.equals(city)) {
            addrStr = province;
        } else {
            addrStr = province + city;
        }
        connectionAddressText.setText(addrStr);

        // An empty attachment path falls back to the camera placeholder with the delete button
        // hidden.
        photoPath = info.getAttachBankAccount();
        if (TextUtils.isEmpty(photoPath)) {
            Glide.with(getContext())
                    .load(R.drawable.pic_camera)
                    .into(photoView);
            deleteButton.setVisibility(View.INVISIBLE);
        } else {
            // Starting a fresh load resets the shared retry counter so this photo gets its own
            // retries.
            loadRetryCount = 0;
            loadPhoto(photoPath);
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Assumes a non-empty path: it always loads the photo and shows the delete button, then
     * notifies the host.
     */
    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
        loadRetryCount = 0;
        loadPhoto(photoPath);
        deleteButton.setVisibility(View.VISIBLE);
        dataChangeListener.onDataChanged();
    }

    /**
     * Reset when setViewData or setPhotoPath starts a new load, so there are at most 5 retries per
     * photo.
     */
    private int loadRetryCount = 0;

    final static String TAG = "ForCorporateAccountInfoView";

    /**
     * Resolves the stored path to a full path via ImagePathUtils, loads it as a bitmap and
     * center-crops it into photoView. On failure it calls itself with the same relative path while
     * loadRetryCount is below 5; the counter rises 0 to 5 over five failures, so a sixth failure
     * stops, giving six attempts at most.
     */
    private void loadPhoto(String path) {
        final String picPath = ImagePathUtils.getFullPath(getContext(), path);
        // 加载失败时最多重试 5 次
        Glide.with(getContext())
                .load(picPath)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String s, Target<Bitmap> target, boolean isFirstResource) {
                        if (loadRetryCount < 5) {
                            loadRetryCount++;
                            loadPhoto(path);
                            Logger2.log(TAG, "glide load photo fail,load again,count:" + loadRetryCount + e);
                        }
                        Logger2.log(TAG, "glide load photo fail,stop load" + e);
                        // Returning false leaves the failure to Glide's normal handling of the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target,
                                         boolean isFromMemoryCache,
                                         boolean isFirstResource) {
                        // Returning false lets Glide place the bitmap into photoView as usual.
                        return false;
                    }
                })
                .centerCrop()
                .into(photoView);
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setBankInfo(BankInfoBean bankInfo) {
        this.bankInfo = bankInfo;
        // bankInfo must be non-null, since its name is read right away.
        this.depositBankNameText.setText(bankInfo.getBanka());
        dataChangeListener.onDataChanged();
    }

    /**
     * All five parts must be non-empty after trimming; the address check reads the displayed text,
     * not the province and city fields.
     */
    public boolean isInputValid() {
        return !TextUtils.isEmpty(getGatheringName())
                && !TextUtils.isEmpty(getGatheringAccount())
                && !TextUtils.isEmpty(getDepositBankCode())
                && !TextUtils.isEmpty(getConnectionAddress())
                && !TextUtils.isEmpty(photoPath);
    }

    private String getGatheringName() {
        return gatheringNameEdit.getText().toString().trim();
    }

    private String getGatheringAccount() {
        return gatheringAccountEdit.getText().toString().trim();
    }

    /**
     * After clearForm the bean holds an empty code, so this returns "" and validity fails just as
     * it does when no bank was ever set.
     */
    private String getDepositBankCode() {
        return bankInfo != null ? bankInfo.getBankl() : "";
    }

    private String getConnectionAddress() {
        return connectionAddressText.getText().toString().trim();
    }

    /**
     * Bank name and code are null when no bank info was ever set, but empty strings after
     * clearForm.
     */
    public AppSupplierDcaInfo getForCorporateInfo() {
        return new AppSupplierDcaInfo(getGatheringAccount(),
                getGatheringName(),
                bankInfo != null ? bankInfo.getBanka() : null,
                bankInfo != null ? bankInfo.getBankl() : null,
                province,
                city,
                photoPath
        );
    }

    /**
     * A new dialog is created on each call and cannot be cancelled, so the user waits until one of
     * the request callbacks dismisses it.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getContext().getString(R.string.load_progress_tip));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Each of the three outcomes dismisses the progress dialog; only success opens the picker, and
     * both failures show the returned message as a toast.
     */
    private void queryConnectionAddress(final TextView connectionAddressText) {
        this.showProgress();
        new DistrictInfoRequest(getContext())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        progressDialog.dismiss();
                        showAddressPicker(response.body, connectionAddressText);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String code, String message) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(),
                                message,
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errCode, String errMsg) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(),
                                errMsg,
                                Toast.LENGTH_SHORT).show();
                    }
                })
                .execute();
    }

    private void showAddressPicker(String provinceCityJsonList, final TextView connectionAddressText) {
        // The response body is parsed as a JSON array of ProvinceInfo that feeds the picker.
        List<ProvinceInfo> provinceInfoList = JsonUtils.fromJsonList(provinceCityJsonList, TypeToken.get(ProvinceInfo[].class));
        final CityPickerPopup popup = new CityPickerPopup(getContext());
        popup.setCityData(provinceInfoList);
        popup.setOnCityPickListener(new CityPickerPopup.OnCitySelectListener() {
            @Override
            public void onCitySelected(String provinceId, String selectProvince, String selectCity) {

                String addrStr = "";
                // Uses the same rule as setViewData: one name when province and city match,
                // otherwise the two joined.
                if (selectProvince.equals(selectCity)) {
                    addrStr = selectProvince;
                } else {
                    addrStr = selectProvince + selectCity;
                }
                // Storing the picked names keeps getForCorporateInfo in step with the displayed
                // address.
                province = selectProvince;
                city = selectCity;
                connectionAddressText.setText(addrStr);
                dataChangeListener.onDataChanged();
            }
        });
        // The popup is centered in the window; the name field only serves as the anchor view for
        // showAtLocation.
        popup.showAtLocation(this.gatheringNameEdit, Gravity.CENTER, 0, 0);
    }

    /**
     * Replaces the no-op default; passing null would make later change notifications throw.
     */
    public void setOnDataChangeClickListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public void setOnBankSelectClickListener(BankSelectListener bankSelectListener) {
        this.bankSelectListener = bankSelectListener;
    }

    public void clearForm() {
        this.gatheringNameEdit.setText("");
        this.gatheringAccountEdit.setText("");
        this.depositBankNameText.setText("");
        this.connectionAddressText.setText("");
        this.photoPath = "";
        Glide.with(getContext()).load(R.drawable.pic_camera).into(photoView);
        deleteButton.setVisibility(View.INVISIBLE);
        // An empty bean is kept instead of null, so getForCorporateInfo returns empty bank strings
        // after clearing.
        bankInfo = new BankInfoBean("", "");
    }

    /**
     * Fired after text edits, photo set or delete, bank selection and address selection, but not
     * by clearForm.
     */
    public interface DataChangeListener {

        void onDataChanged();

    }

    /**
     * onTakePhoto is used while no photo path is set, onViewPhoto once one exists.
     */
    public interface PhotoClickListener {
        void onTakePhoto();

        void onViewPhoto();
    }

    /**
     * Fired when the deposit bank row is tapped; the view does not pick a bank on its own.
     */
    public interface BankSelectListener {
        void onBankSelect();
    }

}
