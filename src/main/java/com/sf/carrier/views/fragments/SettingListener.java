package com.sf.carrier.views.fragments;

/**
 * Callback for a selected setting.
 */
public interface SettingListener {
    /**
     * Called with the group position of the chosen setting.
     */
    public void onSettingSelected(int groupPosition);
}
