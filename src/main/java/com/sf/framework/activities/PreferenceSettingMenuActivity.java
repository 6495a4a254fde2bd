/*
 * Menu screen for market order preferences with three entries, each opening its own preference
 * screen: vehicle weight, vehicle type and line. ButterKnife binds the three text views and sends
 * their clicks to onViewClicked, which picks the screen by view id.
 */
package com.sf.framework.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sf.carrier.activities.NavigationActivity;
import com.sf.trtms.enterprise.R;

/**
 * 市场订单偏好设置菜单
 */

public class PreferenceSettingMenuActivity extends NavigationActivity {
    @BindView(R.id.tv_vehicle_weight_preference)
    TextView tvVehicleWeightPreference;
    @BindView(R.id.tv_vehicle_type_preference)
    TextView tvVehicleTypePreference;
    @BindView(R.id.tv_line_preference)
    TextView tvLinePreference;

    @Override
    protected int getTitleRes() {
        return R.string.market_settings;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_market_settings;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding needs the layout's views to exist, so it comes after super.onCreate.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.tv_vehicle_weight_preference, R.id.tv_vehicle_type_preference, R.id.tv_line_preference})
    public void onViewClicked(View view) {
        // Dispatch is by view id; any id other than the three bound ones starts nothing.
        switch (view.getId()) {
            case R.id.tv_vehicle_weight_preference:
                startActivity(new Intent(this, VehicleWeightPreferenceActivity.class));
                break;
            case R.id.tv_vehicle_type_preference:
                startActivity(new Intent(this, VehicleTypePreferenceActivity.class));
                break;
            case R.id.tv_line_preference:
                startActivity(new Intent(this, LinePreferenceActivity.class));
                break;
        }
    }
}
