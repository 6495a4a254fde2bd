/*
 * Drives a two-wheel province and city picker on FrameSelectView's start and end wheels.
 * setProvinceList must be called first: it stores the province list, fills the start wheel with
 * province names and fills the end wheel with the first province's cities. Turning the province
 * wheel looks the chosen name up in that stored list and refills the city wheel from that
 * province's cities. Turning either wheel restyles its rows so the chosen one is bold. When
 * scrolling stops on either wheel, the current province and city pair goes to
 * scrollFinishListener.
 */
package com.sf.framework.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sf.carrier.adapters.HourWheelAdapter;
import com.sf.carrier.views.FrameSelectView;
import com.sf.carrier.views.wheelview.OnWheelChangedListener;
import com.sf.carrier.views.wheelview.WheelScrollAdapter;
import com.sf.carrier.views.wheelview.WheelView;
import com.sf.contacts.domain.CityExtResult;
import com.sf.contacts.domain.CityResult;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class AddressPickerFrameSelectView extends FrameSelectView {
    /**
     * Name shown on the start wheel; it is set from the first province on load and from the
     * wheel's current item on each change.
     */
    private String selectedProvince;
    /**
     * Name shown on the end wheel; it is reset to the first city whenever the city list is
     * rebuilt, so it never keeps a city from another province.
     */
    private String selectedCity;
    // 设置省市
    private List<CityExtResult> provinces;

    /**
     * Nothing is loaded here; all data arrives through setProvinceList.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void initListeners() {
        startWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The name is read from the adapter at the wheel's current item rather than from
                // newValue, then used for both the bold styling and the city lookup.
                selectedProvince = (String) startAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(selectedProvince, startAdapter);
                String provinceName = selectedProvince;
                selectProvince(provinceName);
                // selectProvince already moves the end wheel to row 0 when it finds a match; this
                // call also returns the end wheel to row 0 when no province matches.
                setupEndWheel(0);
            }
        });
        startWheel.addScrollingListener(new WheelScrollAdapter() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Fires when a scroll ends, so it reports the selection that scroll settled on.
                scrollFinishListener.onScrollFinish(selectedProvince, selectedCity);
            }
        });

        endWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedCity = (String) endAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(selectedCity, endAdapter);
            }
        });
        // Reports the same pair as the province wheel, so the listener always gets both names
        // together.
        endWheel.addScrollingListener(new WheelScrollAdapter() {
            @Override
            public void onScrollingFinished(WheelView wheel) {
                scrollFinishListener.onScrollFinish(selectedProvince, selectedCity);
            }
        });
    }

    @Override
    protected List<String> createMiddleItems() {
        // No middle item list is built for this picker.
        return null;
    }

    public AddressPickerFrameSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressPickerFrameSelectView(Context context) {
        this(context, null);
    }

    @Override
    public void setTextViewSize(String currentItem, HourWheelAdapter adapter) {
        // Only the item views the adapter currently holds are restyled.
        ArrayList<View> arrayList = adapter.getItemViews();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);
            String currentText = textView.getText().toString();
            // Only the row whose text equals the selected name is bolded.
            if (currentText.equals(currentItem)) {
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setText(adapter.highlightText(context, currentText.substring(0, currentText.length()), "", currentText.length()));
            } else {
                // Non-matching rows go back to normal weight, gray text and their plain string,
                // which replaces whatever highlightText produced when that row was the selection
                // earlier.
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextColor(ContextCompat.getColor(context, R.color.gray_dark));
                textView.setText(currentText);
            }
        }
    }

    /**
     * The list needs at least one province whose city list is non-empty, because both the first
     * province and its first city are read with get(0). For example, provinces [A, B] give start
     * items [A, B], selectedProvince A, and A's cities on the end wheel.
     */
    public void setProvinceList(List<CityExtResult> cities) {
        provinces = cities;
        startItems.clear();
        for (CityExtResult w : cities) {
            startItems.add(w.getName());
        }
        selectedProvince = startItems.get(0);
        setupStartWheel(0);
        setCityList(cities.get(0).getCityList());
    }

    /**
     * Linear search by name, so the first province with an equal name wins; when none matches, the
     * city wheel keeps its current list.
     */
    private void selectProvince(String selectedProvince) {
        if (provinces.isEmpty()) return;
        for (CityExtResult w : provinces) {
            if (w.getName().equals(selectedProvince)) {
                setCityList(w.getCityList());
                return;
            }
        }
    }

    /**
     * Rebuilds the end wheel's items from the given cities and resets both selectedCity and the
     * wheel to the first entry; an empty list makes get(0) throw.
     */
    private void setCityList(List<CityResult> cities) {
        endItems.clear();
        for (CityResult w : cities) {
            endItems.add(w.getName());
        }
        selectedCity = endItems.get(0);
        setupEndWheel(0);
    }
}
