/*
 * Shows a cancelable menu with three preference entries, each of which opens its preference screen
 * and then closes the menu. createView inflates dialog_market_settings and initViews wires the
 * three entries. bindData is empty, so the dialog keeps no state of its own.
 */
package com.sf.framework.dialog;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sf.framework.activities.LinePreferenceActivity;
import com.sf.framework.activities.VehicleTypePreferenceActivity;
import com.sf.framework.activities.VehicleWeightPreferenceActivity;
import com.sf.trtms.enterprise.R;

public class MarketSettingsDialog extends ItspBaseDialog {

    @Override
    public void onStart() {
        // Marks the dialog cancelable each time it starts, so the back key closes the menu.
        super.onStart();

        setCancelable(true);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.dialog_market_settings, parent);
    }

    @Override
    public void initViews(View view) {
        TextView settingsTV;

        // One local variable serves all three entries. The listeners capture nothing from it, so
        // reassigning it does not affect the listeners already attached.
        settingsTV = (TextView) view.findViewById(R.id.tv_line_preference);
        settingsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen is started before the menu closes. dismissAllowingStateLoss lets
                // the close go through even if the host has already saved its state by then.
                startActivity(new Intent(getActivity(), LinePreferenceActivity.class));
                dismissAllowingStateLoss();
            }
        });

        settingsTV = (TextView) view.findViewById(R.id.tv_vehicle_type_preference);
        settingsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VehicleTypePreferenceActivity.class));
                dismissAllowingStateLoss();
            }
        });

        settingsTV = (TextView) view.findViewById(R.id.tv_vehicle_weight_preference);
        settingsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), VehicleWeightPreferenceActivity.class));
                dismissAllowingStateLoss();
            }
        });

    }

    @Override
    public void bindData() {
    }
}
