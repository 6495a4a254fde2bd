/*
 * Popup for picking a province and city. setCityData feeds the wheel and preselects the first city
 * of the first province. Each time the wheel stops, the chosen names are recorded and the matching
 * city code is looked up. Confirm reports the code and both names to the listener, then closes.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sf.carrier.domain.CityInfo;
import com.sf.carrier.domain.ProvinceInfo;
import com.sf.trtms.enterprise.R;

import java.util.List;

public class CityPickerPopup extends BasePopupWindow {

    private TextView confirmButton;

    private CityFrameSelectView cityWheelView;

    private List<ProvinceInfo> provinceList;

    private String selectedCityName;// 最终选中的城市名称
    private String selectedProvinceName;// 最终选中的省份名称
    private String selectedCityCode;// 最终选中的城市编码

    private CityPickerPopup.OnCitySelectListener cityPickListener;

    public CityPickerPopup(Context context) {
        // No FragmentManager is passed; this popup never shows a confirm dialog.
        super(context, null, R.layout.popup_window_city_select);
    }

    @Override
    protected void initContentView(View rootView) {
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_button);
        cityWheelView = (CityFrameSelectView) rootView.findViewById(R.id.city_select_wheel_view);

        bindListeners();
    }

    private void bindListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityPickListener has no null check, so setOnCityPickListener must be called
                // before confirm can be tapped.
                cityPickListener.onCitySelected(selectedCityCode, selectedProvinceName, selectedCityName);
                dismiss();
            }
        });

        /**
         * 滚动完成回调
         */
        cityWheelView.setOnScrollFinishListener(new FrameSelectView.ScrollFinishListener() {
            @Override
            public void onScrollFinish(String name, String tab3Name) {
                selectedProvinceName = name;
                selectedCityName = tab3Name;
                updateCityCode();
            }
        });

    }

    /**
     * 更新目前最新的城市编码
     */
    private void updateCityCode() {
        // Scans every province and city. If several match, the last one wins; if none match,
        // selectedCityCode keeps its previous value. provinceList must be set first.
        for (ProvinceInfo p : provinceList) {
            if (p.getName().equals(selectedProvinceName)) {
                for (CityInfo c : p.getCitys()) {
                    if (c.getName().equals(selectedCityName)) {
                        selectedCityCode = c.getCode();
                    }
                }
            }
        }
    }

    public void setCityData(List<ProvinceInfo> list) {
        provinceList = list;
        cityWheelView.setProvinceList(provinceList);
        // Requires a non-empty list whose first province has at least one city; otherwise get(0)
        // throws.
        ProvinceInfo p = provinceList.get(0);
        CityInfo c = p.getCitys().get(0);
        selectedProvinceName = p.getName();
        selectedCityName = c.getName();
        selectedCityCode = c.getCode();
    }


    public interface OnCitySelectListener {
        void onCitySelected(String code, String provinceName, String cityName);
    }

    public void setOnCityPickListener(CityPickerPopup.OnCitySelectListener listener) {
        cityPickListener = listener;
    }

}
