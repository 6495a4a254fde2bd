/*
 * Vehicle type preference screen: it uses preference kind 1 and its own title, and builds the list
 * adapter for that kind after the base onCreate has started the first load.
 */
package com.sf.framework.activities;

import android.os.Bundle;

import com.sf.itsp.adapter.VehiclePreferenceAdapter;
import com.sf.trtms.enterprise.R;

public class VehicleTypePreferenceActivity extends VehiclePreferenceActivity{

    public static final String TAG = VehicleTypePreferenceActivity.class.getSimpleName();

    @Override
    protected int getPreferenceKind() {
        return 1;
    }

    @Override
    protected int getTitleRes() {
        return R.string.vehicle_type_preference;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new VehiclePreferenceAdapter(this, getPreferenceKind());
    }
}
