/*
 * Shows one group of carrier admittance certificate fields in a list, with a title and a
 * take-photo image. setModel loads every field definition from a JSON raw resource, keeps those of
 * the requested info type and sets the matching title. List rows report taps back here. One kind
 * of row opens a date picker; another fetches district data from the server behind a blocking
 * progress dialog and then opens a city picker. Either picker writes its result into the tapped
 * row's text view, and photo taps go to the registered OnPhotoClickListener.
 */
package com.sf.itsp.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.adapters.LicenseInfoAdapter;
import com.sf.carrier.domain.ProvinceInfo;
import com.sf.carrier.views.CityPickerPopup;
import com.sf.carrier.views.DatePickerPopup;
import com.sf.framework.request.DistrictInfoRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.RawResourceLoader;
import com.sf.framework.view.WrapExceptionLinearLayoutManager;
import com.sf.itsp.domain.CertificateSortTitleType;
import com.sf.itsp.domain.LicenseInfoListItem;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class CarrierAdmittanceInfoView extends LinearLayout {
    private View photoNameText;
    private ImageView takePhotoImage;
    private RecyclerView certificateRecyclerView;
    private LicenseInfoAdapter certificateAdapter;
    private OnPhotoClickListener photoClickListener;
    private TextView infoTitleText;
    private ProgressDialog progressDialog;

    public CarrierAdmittanceInfoView(Context context) {
        super(context);
        initView();
    }

    public CarrierAdmittanceInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CarrierAdmittanceInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates the layout into this view and sets up a vertical list with a single adapter kept
     * for the view's lifetime. It then requests focus for the photo image and attaches the
     * listeners.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.carrier_allow_in_item_view, this, true);
        infoTitleText = (TextView) findViewById(R.id.info_title_text);
        takePhotoImage = (ImageView) findViewById(R.id.certificate_take_photo_image_view);
        photoNameText = findViewById(R.id.certificate_photo_name_text);
        certificateRecyclerView = (RecyclerView) findViewById(R.id.certificate_recycler_view);
        certificateRecyclerView.setLayoutManager(new WrapExceptionLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        certificateAdapter = new LicenseInfoAdapter();
        certificateRecyclerView.setAdapter(certificateAdapter);
        takePhotoImage.requestFocus();
        setupAdapterListeners();
    }

    private void setupAdapterListeners() {
        certificateAdapter.setOnItemActionListener(new LicenseInfoAdapter.OnSelectListener() {
            @Override
            public void onSelectClick(int position, int type, TextView targetView) {
                // Type 1 opens the date picker on the tapped text view and type 2 loads districts
                // for the city picker; any other type is ignored.
                switch (type) {
                    case 1:
                        showInfoPopup(targetView);
                        break;
                    case 2:
                        fetchRemoteInfo(targetView);
                        break;
                    default:
                        break;
                }
            }
        });

        // Taps are forwarded to the listener from setOnPhotoClickListener, so that listener must
        // be set before the image can be tapped.
        takePhotoImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                photoClickListener.onPhotoClick();
            }
        });
    }

    /**
     * Opens a date picker centred on the title, preset with the text already in the target view,
     * and writes the chosen date back into that view.
     */
    private void showInfoPopup(final TextView targetView) {
        DatePickerPopup datePickerPopup = new DatePickerPopup(getContext());
        String dateText = targetView.getText().toString();
        datePickerPopup.setDate(dateText);
        datePickerPopup.setOnDateSelectListener(new DatePickerPopup.OnDateSelectListener() {
            @Override
            public void onDateSelected(String selectedDate) {
                targetView.setText(selectedDate);
            }
        });
        datePickerPopup.showAtLocation(infoTitleText, Gravity.CENTER, 0, 0);
    }

    /**
     * Each call rereads and reparses the whole raw resource and then replaces the adapter's items
     * with the filtered list. A type with no entries leaves the list empty, while the title still
     * comes from CertificateSortTitleType for that type.
     */
    public void setModel(int currentType) {
        List<LicenseInfoListItem> allData = JsonUtils.fromJsonList(RawResourceLoader.readRawResource(getContext(), "admittance_info_key"), TypeToken.get(LicenseInfoListItem[].class));
        List<LicenseInfoListItem> filterData = filterByInfoType(allData, currentType);
        certificateAdapter.setItems(filterData);
        CertificateSortTitleType pushMessageTitleType = CertificateSortTitleType.getPushMessageTitleType(currentType);
        infoTitleText.setText(pushMessageTitleType.getTitle());
    }

    /**
     * Returns a new list of the items whose info type equals currentType, in their original order;
     * the input list is not changed.
     */
    private List<LicenseInfoListItem> filterByInfoType(List<LicenseInfoListItem> allData, int currentType) {
        List<LicenseInfoListItem> tmpData = new ArrayList<>();
        for (LicenseInfoListItem item : allData) {
            if (item.getInfoType() == currentType) {
                tmpData.add(item);
            }
        }
        return tmpData;
    }

    /**
     * Creates a new non-cancelable progress dialog on each call and keeps it in progressDialog,
     * which every request callback dismisses.
     */
    private void showLoading() {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage(getContext().getString(R.string.load_progress_tip));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Success, server failure and network failure each close the progress dialog first. Only
     * success goes on to the city picker; the two failures show their message in a short toast.
     */
    private void fetchRemoteInfo(final TextView targetView) {
        showLoading();
        new DistrictInfoRequest(getContext())
                .setSuccessListener(new SuccessCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        progressDialog.dismiss();
                        showProvincePicker(response.body, targetView);
                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override
                    public void onFailure(String statusCode, String message) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override
                    public void onNetworkError(String errorCode, String errorMessage) {
                        progressDialog.dismiss();
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    }
                })
                .execute();
    }

    /**
     * Parses the response body as a list of provinces and opens the city picker with it, centred
     * on the title.
     */
    private void showProvincePicker(String object, final TextView targetView) {
        List<ProvinceInfo> provinceInfoList = JsonUtils.fromJsonList(object, TypeToken.get(ProvinceInfo[].class));
        CityPickerPopup cityPickerPopup = new CityPickerPopup(getContext());
        cityPickerPopup.setCityData(provinceInfoList);
        cityPickerPopup.setOnCityPickListener(new CityPickerPopup.OnCitySelectListener() {
            @Override
            public void onCitySelected(String province, String city, String district) {
                String value;
                // The province is not shown. When city and district have the same name only one
                // copy is kept; otherwise the two are joined with no separator, so city X with
                // district Y gives XY.
                if (city.equals(district)) {
                    value = city;
                } else {
                    value = city + district;
                }
                targetView.setText(value);
            }
        });
        cityPickerPopup.showAtLocation(infoTitleText, Gravity.CENTER, 0, 0);
    }

    public void setOnPhotoClickListener(OnPhotoClickListener onPhotoClickListener) {
        this.photoClickListener = onPhotoClickListener;
    }

    public interface OnPhotoClickListener {
        /**
         * 拍照按钮点击
         */
        void onPhotoClick();
    }
}
