/*
 * List row for a capacity requirement: the constructors inflate requirement_market_item_view and
 * bind its text views. setModel keeps the Requirement and writes its miles, stop flag, weight,
 * cities, dates and addresses into those views.
 */
package com.sf.carrier.views.requirement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sf.contacts.domain.Requirement;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

/**
 * 运力需求任务列表
 */
public class RequirementItemView extends LinearLayout {
    private TextView totalMilesText;
    private TextView isStopText;
    private TextView capacityWeightText;
    private TextView originCityText;
    private TextView startDateText;
    private TextView originAddressText;

    private TextView destinationCityText;
    private TextView endDateText;
    private TextView destinationAddressText;
    private TextView requirementButton;

    private Requirement requirement;

    public RequirementItemView(Context context) {
        super(context);
        initView();
    }

    public RequirementItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RequirementItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Every constructor calls this, so the text fields are bound before setModel can be used.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.requirement_market_item_view, this, true);
        totalMilesText = (TextView) findViewById(R.id.total_miles);
        isStopText = (TextView) findViewById(R.id.is_stop);
        capacityWeightText = (TextView) findViewById(R.id.capacity_weight);
        originCityText = (TextView) findViewById(R.id.origin_city);
        startDateText = (TextView) findViewById(R.id.start_date);
        originAddressText = (TextView) findViewById(R.id.origin_address);
        destinationCityText = (TextView) findViewById(R.id.destination_city);
        endDateText = (TextView) findViewById(R.id.end_date);
        destinationAddressText = (TextView) findViewById(R.id.destination_address);
        requirementButton = (TextView) findViewById(R.id.requirement_button);
    }

    public void setModel(Requirement requirement) {
        this.requirement = requirement;

        // Total miles and capacity weight go straight into format strings from resources; e.g.
        // unit_of_ton receives the capacity weight value as its argument.
        totalMilesText.setText(String.format(getResources().getString(R.string.total_miles_label), requirement.getTotalMiles()));
        // Only an isStop of 0 shows non_stop, and any other value shows is_stop. The ternary
        // yields a resource id, so setText loads the string.
        isStopText.setText((requirement.getIsStop() == 0) ? R.string.non_stop : R.string.is_stop);
        capacityWeightText.setText(String.format(getResources().getString(R.string.unit_of_ton), requirement.getCapacityWeight()));
        originCityText.setText(requirement.getOriginCity());
        // Start and end dates both go through DateTimeUtil.formatMonthDay.
        startDateText.setText(DateTimeUtil.formatMonthDay(requirement.getStartDate()));
        originAddressText.setText(requirement.getOriginAddress());
        destinationCityText.setText(requirement.getDestinationCity());
        endDateText.setText(DateTimeUtil.formatMonthDay(requirement.getEndDate()));
        destinationAddressText.setText(requirement.getDestinationAddress());
    }

}
