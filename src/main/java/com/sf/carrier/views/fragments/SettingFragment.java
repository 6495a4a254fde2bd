/*
 * Fragment that accepts setting-selection callbacks but ignores them; onSettingSelected does
 * nothing with the group position.
 */
package com.sf.carrier.views.fragments;

import android.support.v4.app.Fragment;

public class SettingFragment extends Fragment implements SettingListener {

    public SettingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onSettingSelected(int groupPosition) {
    }
}
