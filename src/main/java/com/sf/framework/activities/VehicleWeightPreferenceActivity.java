/*
 * Vehicle weight preference screen: it uses preference kind 2, its own title and the same layout
 * as the base screen, and creates the adapter after the base onCreate has started the first load.
 */
package com.sf.framework.activities;

import android.os.Bundle;

import com.sf.itsp.adapter.VehiclePreferenceAdapter;
import com.sf.trtms.enterprise.R;

public class VehicleWeightPreferenceActivity extends VehiclePreferenceActivity{

    public static final String TAG = VehicleWeightPreferenceActivity.class.getSimpleName();

    @Override
    protected int getPreferenceKind() {
        return 2;
    }

    @Override
    protected int getTitleRes() {
        return R.string.vehicle_weight_preference;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_vehicle_type_preference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new VehiclePreferenceAdapter(this, getPreferenceKind());
    }
}
