/*
 * Fetches a province and city list from the network, shows it in a wheel-style picker, and passes
 * the chosen province and city objects to a listener when confirm is tapped. The request starts as
 * soon as the content view is built. On success, setCityList fills the picker and preselects the
 * first province and its first city. Each time the wheels stop, the shown names are stored and
 * matched back to the loaded objects. A failed request shows a toast and dismisses the window, and
 * the window is only shown once a list has loaded.
 */
package com.sf.framework.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.views.BasePopupWindow;
import com.sf.carrier.views.FrameSelectView;
import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;
import com.sf.framework.request.CityListRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class AddressPickerWindow extends BasePopupWindow {
    private TextView confirmButton;
    private AddressPickerFrameSelectView addressPicker;

    /**
     * Stays null until a request succeeds; showAtLocation checks this null to decide between
     * loading and showing.
     */
    private List<CityExtResult> provinceList;
    private CityExtResult selectedProvince;
    private CityResult selectedCity;
    private OnAddressSelectListener addressSelectListener;
    /**
     * Names last reported by the wheel; syncSelectedCity reads these fields rather than taking
     * parameters.
     */
    private String provinceName;
    private String cityName;

    public AddressPickerWindow(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager, R.layout.popup_window_address_picker);
    }

    @Override
    protected void initContentView(View view) {
        // Both views must be found before bindListeners attaches to them. loadCityData runs last
        // because its success path calls addressPicker.setProvinceList.
        confirmButton = (TextView) view.findViewById(R.id.confirm_button);
        addressPicker = (AddressPickerFrameSelectView) view.findViewById(R.id.city_select_wheel_view);
        bindListeners();
        loadCityData();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the pair last set by setCityList or syncSelectedCity, so confirming
                // without scrolling gives the first province and its first city.
                addressSelectListener.onAddressSelected(selectedProvince, selectedCity);
                dismiss();
            }
        });
        addressPicker.setOnScrollFinishListener(new FrameSelectView.ScrollFinishListener() {
            @Override
            public void onScrollFinish(String selectProvinceName, String selectCityName) {
                provinceName = selectProvinceName;
                cityName = selectCityName;
                // The names are stored first because syncSelectedCity matches against these
                // fields.
                syncSelectedCity();
            }
        });
    }

    private void loadCityData() {
        // The context is cast to Activity for the loading indicator, so this window must be
        // constructed with an Activity context or the cast throws.
        new CityListRequest(context).withLoading(context.getString(R.string.load_progress_tip), (Activity) context).setSuccessListener(new SuccessCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                // The response body is parsed as a JSON array of CityExtResult and turned into a
                // list before seeding the picker.
                List<CityExtResult> cityResultList = JsonUtils.fromJsonList(response.body, TypeToken.get(CityExtResult[].class));
                setCityList(cityResultList);
            }
        }).setErrorListener(new FailureCallback() {
            @Override
            public void onFailure(String code, String message) {
                ToastUtil.showLongToastRes(R.string.request_dept_code_fail_retry);
                dismiss();
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {

            @Override
            public void onNetworkError(String code, String message) {
                ToastUtil.showLongToastRes(R.string.network_not_available);
                dismiss();
            }
        }).execute();
    }

    private void syncSelectedCity() {
        // This is a linear scan with exact, case-sensitive name matching and no early exit, so
        // with duplicate names the last match wins. If no province name matches, both selections
        // stay unchanged. If the province matches but the city name does not, only
        // selectedProvince changes.
        for (CityExtResult cityExtResult : provinceList) {
            if (cityExtResult.getName().equals(provinceName)) {
                selectedProvince = cityExtResult;
                List<CityResult> cityResultList = cityExtResult.getCityList();
                for (CityResult city : cityResultList) {
                    if (city.getName().equals(cityName)) {
                        selectedCity = city;
                    }
                }
            }
        }
    }

    /**
     * The list is passed to the picker before the defaults are taken. It needs at least one
     * province, and the first province needs at least one city, or get(0) throws
     * IndexOutOfBoundsException. The stored names keep later syncSelectedCity calls consistent
     * with the defaults.
     */
    public void setCityList(List<CityExtResult> provinceList) {
        this.provinceList = provinceList;
        addressPicker.setProvinceList(this.provinceList);
        selectedProvince = this.provinceList.get(0);
        selectedCity = selectedProvince.getCityList().get(0);
        provinceName = selectedProvince.getName();
        cityName = selectedCity.getName();
    }

    public void setOnAddressSelectListener(OnAddressSelectListener listener) {
        addressSelectListener = listener;
    }

    // without loaded cities the data is requested instead of showing the window
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (provinceList == null) {
            loadCityData();
        } else {
            super.showAtLocation(parent, gravity, x, y);
        }
    }

    /**
     * Receives the selected province object and the city object found within it.
     */
    public interface OnAddressSelectListener {
        void onAddressSelected(CityExtResult province, CityResult city);
    }
}
