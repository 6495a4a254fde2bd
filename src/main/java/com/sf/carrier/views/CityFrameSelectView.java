/*
 * Provides a two-wheel province and city picker built on FrameSelectView, with the start wheel
 * listing provinces and the end wheel listing the chosen province's cities. setProvinceList fills
 * the province names, selects the first province and fills the city wheel from that province's
 * cities. Turning the province wheel looks the province up by name, refills the city wheel and
 * resets it to its first city. When scrolling ends on either wheel, the province and city held in
 * the selectedProvince and selectedCity fields are passed to scrollFinishListener.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.carrier.adapters.HourWheelAdapter;
import com.sf.carrier.domain.CityInfo;
import com.sf.carrier.domain.ProvinceInfo;
import com.sf.carrier.views.wheelview.OnWheelChangedListener;
import com.sf.carrier.views.wheelview.WheelScrollAdapter;
import com.sf.carrier.views.wheelview.WheelView;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**================================================
 * <pre>
 *   描述     :  省市选择的下拉框
 * </pre>
 * ================================================
 */
public class CityFrameSelectView extends FrameSelectView {

    /**
     * Null until setProvinceList runs; the province wheel's change handler reads it, so the list
     * must be set before the user turns that wheel.
     */
    private List<ProvinceInfo> provinceList;
    private String selectedProvince;
    private String selectedCity;

    public CityFrameSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CityFrameSelectView(Context context) {
        this(context, null);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        startWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The name is read back from the adapter rather than taken from newValue, so the
                // stored text is exactly the label shown.
                selectedProvince = (String) startAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(selectedProvince, startAdapter);

                //   更新城市
                loadCitiesByProvince(selectedProvince);
                // fillCityList has already set selectedCity to the new province's first city, so
                // the pair reported when scrolling finishes is, for example, the new province with
                // its first city.
                setupEndWheel(0);
            }
        });

        // scrollFinishListener must be set before the user scrolls. The pair it receives is
        // whatever the fields hold when scrolling finishes.
        startWheel.addScrollingListener(new WheelScrollAdapter() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrollFinishListener.onScrollFinish(selectedProvince, selectedCity);
            }
        });

        endWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the city is updated here; selectedProvince keeps the value set by the
                // province wheel or by setProvinceList.
                selectedCity = (String) endAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(selectedCity, endAdapter);
            }
        });
        endWheel.addScrollingListener(new WheelScrollAdapter() {

            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrollFinishListener.onScrollFinish(selectedProvince, selectedCity);
            }
        });
    }

    @Override
    protected List<String> createMiddleItems() {
        return null;
    }


    @Override
    public void setTextViewSize(String currentText, HourWheelAdapter adapter) {
        // Bolds and highlights every item whose text equals currentText, and resets the rest to
        // normal gray.
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        String currentItemText;
        for (int i = 0; i < size; i++) {
            TextView textview = (TextView) arrayList.get(i);
            currentItemText = textview.getText().toString();
            if (currentItemText.equals(currentText)) {
                textview.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // The substring covers the whole text (0 to its length), so the full label is
                // handed to highlightText.
                textview.setText(adapter.highlightText(context, currentItemText.substring(0, currentItemText.length()), "", currentItemText.length()));
            } else {
                textview.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textview.setTextColor(ContextCompat.getColor(context, R.color.gray_dark));
                textview.setText(currentItemText);
            }
        }
    }

    /**
     * 设置左边的内容列表
     *
     * @param leftList 左边的内容列表
     */
    public void setLeftContentList(List<String> leftList) {
        // Replaces the wheel contents only; selectedProvince and provinceList are left as they
        // were, so later callbacks may report a province that is not in this list.
        startItems.clear();
        startItems.addAll(leftList);
        setupStartWheel(0);
    }

    /**
     * 设置右边的内容列表
     *
     * @param rightList 右边的内容列表
     */
    public void setRightContentList(List<String> rightList) {
        // Like the left list, this leaves selectedCity unchanged until the city wheel fires its
        // change handler.
        endItems.clear();
        endItems.addAll(rightList);
        setupEndWheel(0);
    }

    /**
     * 设置省份城市列表
     */
    public void setProvinceList(List<ProvinceInfo> provinceList) {
        this.provinceList = provinceList;

        startItems.clear();
        for (ProvinceInfo info : provinceList) {
            startItems.add(info.getName());
        }
        // Needs a non-empty list: get(0) throws IndexOutOfBoundsException when no provinces are
        // given.
        selectedProvince = startItems.get(0);
        setupStartWheel(0);

        //   加载该省份的城市
        ProvinceInfo province = provinceList.get(0);
        fillCityList(province.getCitys());
    }


    private void loadCitiesByProvince(String selectedProvince) {
        // An empty list returns early, leaving the city wheel as it was.
        if (provinceList.isEmpty()) {
            return;
        }

        for (ProvinceInfo info : provinceList) {
            // Exact name match with the first match winning; if no province matches, the city
            // wheel and selectedCity keep their previous values.
            if (info.getName().equals(selectedProvince)) {
                fillCityList(info.getCitys());
                return;
            }
        }
    }

    private void fillCityList(List<CityInfo> citys) {
        endItems.clear();

        for (CityInfo city : citys) {
            endItems.add(city.getName());
        }
        // A province with no cities makes get(0) throw IndexOutOfBoundsException, so every
        // ProvinceInfo passed in needs at least one city.
        selectedCity = endItems.get(0);
        setupEndWheel(0);
    }
}
