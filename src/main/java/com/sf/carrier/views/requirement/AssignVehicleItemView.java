/*
 * Row view for a vehicle in an assignment list, filled from either a Vehicle or an
 * AvailableVehicle. The int constructor picks one of three item layouts, inflates it into this
 * RelativeLayout and binds the shared number, weight, type and load-capacity text views. A setter
 * then writes one model into those views. setAvailableModel also looks up the state label and
 * colours it, so it expects the inflated layout to contain the vehicle_state view.
 */
package com.sf.carrier.views.requirement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.AvailableVehicle;
import com.sf.contacts.domain.Vehicle;
import com.sf.contacts.domain.VehicleType;
import com.sf.trtms.enterprise.R;

/**
 * main layout for assign Vehicle item
 */
public class AssignVehicleItemView extends RelativeLayout {
    private TextView numberText;
    private TextView capacityWeightText;
    private TextView typeText;

    private TextView loadCapacityText;
    /**
     * 货车状态
     */
    private TextView stateText;

    /**
     * Set once in the int constructor and read by initViews, so initViews must not run before it
     * is assigned.
     */
    private int layoutResId;

    public AssignVehicleItemView(Context context, int viewType) {
        super(context);

        // -1 and any value other than 0 or 1 give the plain item layout, 0 gives the available
        // layout and 1 the team layout; e.g. viewType 5 falls through to the plain layout.
        if (-1 == viewType) {
            layoutResId = R.layout.assign_vehicle_item_view;
        } else if (0 == viewType) {
            layoutResId = R.layout.assign_vehicle_item_view_available;
        } else if (1 == viewType) {
            layoutResId = R.layout.assign_vehicle_item_view_team;
        } else {
            layoutResId = R.layout.assign_vehicle_item_view;
        }
        initViews();
    }

    public AssignVehicleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssignVehicleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates layoutResId attached to this view, so the looked-up children sit under it; the text
     * fields stay null until this runs.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(layoutResId, this, true);

        numberText = (TextView) findViewById(R.id.vehicle_number);
        capacityWeightText = (TextView) findViewById(R.id.capacity_weight);
        typeText = (TextView) findViewById(R.id.vehicle_type);
        loadCapacityText = (TextView) this.findViewById(R.id.tv_effect_load_capacity);
    }

    /**
     * The weight is trimmed by StringUtils.toTrimmedDecimal before going into the weight format
     * string, and the effective load capacity is passed as the format argument of
     * vehicle_capacity.
     */
    public void setModel(Vehicle model) {
        numberText.setText(model.getNumber());
        capacityWeightText.setText(String.format(getResources().getString(R.string.weight_format_without_blank), StringUtils.toTrimmedDecimal(model.getWeight())));
        typeText.setText(VehicleType.getDisplay(model.getType()));
        loadCapacityText.setText(getResources().getString(R.string.vehicle_capacity, model.getEffectLoadCapacity()));
    }

    public void setAvailableModel(AvailableVehicle vehicle) {
        numberText.setText(vehicle.getVehicleNumber());
        capacityWeightText.setText(String.format(getResources().getString(R.string.weight_format_without_blank), StringUtils.toTrimmedDecimal(vehicle.getVehicleTon())));
        typeText.setText(VehicleType.getDisplay(vehicle.getVehicleType()));

        String stateStr;
        // Looked up on each call rather than in initViews, so only layouts used with this setter
        // need the vehicle_state view.
        stateText = (TextView) this.findViewById(R.id.vehicle_state);
        // Source type 1 and any value other than 2 or 3 show the same not_team text.
        switch (vehicle.getSourceType()) {
            case 1:
                stateStr = getContext().getString(R.string.not_team);
                break;
            case 2:
                stateStr = getContext().getString(R.string.team_available);
                break;
            case 3:
                stateStr = getContext().getString(R.string.friend_cycle_available);
                break;
            default:
                stateStr = getContext().getString(R.string.not_team);
                break;
        }
        stateText.setText(stateStr);

        // 设置状态背景颜色
        switch (vehicle.getAvailableStatus()) {
            // Only status 2 gets the yellow background; status 1 and every other value get green.
            case 1:
                stateText.setBackgroundResource(R.drawable.round_corner_background_green);
                break;
            case 2:
                stateText.setBackgroundResource(R.drawable.round_corner_background_yellow);
                break;
            default:
                stateText.setBackgroundResource(R.drawable.round_corner_background_green);
                break;
        }
    }
}
