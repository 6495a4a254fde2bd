/*
 * Binds PreferenceSettingMenuActivity's three text fields to their views inside a given source
 * view. It also wires each view's click to the activity's onViewClicked through a debouncing
 * listener. unbind reverses this by clearing the target's fields, removing the listeners and
 * dropping its own references, and it may run only once.
 */
package com.sf.framework.activities;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sf.trtms.enterprise.R;

public class PreferenceSettingMenuActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; null marks the binding as released.
     */
    private PreferenceSettingMenuActivity target;

    /**
     * Views are kept so unbind can remove the click listeners set on them.
     */
    private View vehicleWeightPreferenceView;
    private View linePreferenceView;
    private View vehicleTypePreferenceView;

    public PreferenceSettingMenuActivity_ViewBinding(final PreferenceSettingMenuActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the quoted description if the id is missing from source, and
        // castView does the same if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.tv_line_preference, "field 'tvLinePreference' and method 'onViewClicked'");
        target.tvLinePreference = Utils.castView(view, R.id.tv_line_preference, "field 'tvLinePreference'", TextView.class);
        linePreferenceView = view;
        // The debouncing listener drops rapid repeat clicks, so a quick double tap opens only one
        // screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_vehicle_type_preference, "field 'tvVehicleTypePreference' and method 'onViewClicked'");
        target.tvVehicleTypePreference = Utils.castView(view, R.id.tv_vehicle_type_preference, "field 'tvVehicleTypePreference'", TextView.class);
        vehicleTypePreferenceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_vehicle_weight_preference, "field 'tvVehicleWeightPreference' and method 'onViewClicked'");
        target.tvVehicleWeightPreference = Utils.castView(view, R.id.tv_vehicle_weight_preference, "field 'tvVehicleWeightPreference'", TextView.class);
        vehicleWeightPreferenceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        PreferenceSettingMenuActivity target = this.target;
        // A second call throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvLinePreference = null;
        target.tvVehicleTypePreference = null;
        target.tvVehicleWeightPreference = null;

        // Removing the listeners ends their hold on the activity, which each anonymous listener
        // captured through target.
        linePreferenceView.setOnClickListener(null);
        linePreferenceView = null;
        vehicleTypePreferenceView.setOnClickListener(null);
        vehicleTypePreferenceView = null;
        vehicleWeightPreferenceView.setOnClickListener(null);
        vehicleWeightPreferenceView = null;
    }
}
