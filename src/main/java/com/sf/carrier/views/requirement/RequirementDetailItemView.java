/*
 * Detail block for one route requirement: the constructors inflate requirement_detail_base and
 * bind every child view, then setModel fills them from a ContestManagerExt. Optional sections are
 * hidden when their text is empty. The first and last stops of the line list become the start and
 * end rows, and any stops in between go to a RecyclerView through TransitPointAdapter. A click on
 * the stop-count line toggles that list and swaps the arrow, with expanded keeping the toggle
 * state between clicks.
 */
package com.sf.carrier.views.requirement;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.carrier.adapters.TransitPointAdapter;
import com.sf.contacts.domain.VehicleType;
import com.sf.framework.domain.TaskBizType;
import com.sf.framework.util.DateFormatUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.ContestManagerExt;
import com.sf.trtmstask.task.domain.LineMangeCline;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 任务详情中间层
 */
public class RequirementDetailItemView extends RelativeLayout {
    private TextView transitIdText;
    private TextView taskCountText;

    private View businessContactsLayout;
    private View exceptionReportLayout;
    private TextView mainRoadText;
    private TextView backupRoadsText;
    private TextView exceptReportText;
    private TextView businessContactsText;
    private View mainRoadLayout;
    private View backupRoadLayout;


    private TextView bizTypeText;
    private TextView routeTypeText;
    private TextView runModeText;
    private TextView vehicleTypeText;
    private TextView vehicleWeightText;
    private TextView vehicleVolumeText;
    private TextView mileageText;
    private TextView needImportText;
    private TextView needAssembleText;
    private LinearLayout workingDayLayout;
    private TextView workingDayText;
    private TextView effectiveDateText;
    private TextView noneffectiveDateText;

    private View remarkLayout;
    private TextView noteText;

    private TextView transitStartCityText;
    private TextView transitEndCityText;

    private View middleLayout;
    private TextView middleDetailText;
    private RecyclerView transitPointList;

    private TransitPointAdapter transitPointAdapter;

    /**
     * Starts true. A click while it is true shows the list with the up arrow and sets it false,
     * and the next click hides the list and sets it true again; setModel does not reset it.
     */
    private boolean expanded = true;

    public RequirementDetailItemView(Context context) {
        super(context);

        initView();
    }

    public RequirementDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public RequirementDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * bindViews must follow the inflate, since findViewById finds the children only once the
     * layout is attached to this view.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.requirement_detail_base, this, true);
        bindViews();
    }

    public void setModel(ContestManagerExt rx) {

        transitIdText.setText(String.format(getResources().getString(R.string.vehicle_transit_id),
                rx.getLineId()));
        // The run cycle is shown through task_total_count as the task count.
        taskCountText.setText(String.format(getResources().getString(R.string.task_total_count), rx.getRunCycle()));

        // Each optional row is hidden when its text is null or empty per TextUtils.isEmpty; the
        // texts below are set either way.
        mainRoadLayout.setVisibility(TextUtils.isEmpty(rx.getMainDriveRoad()) ? View.GONE : View.VISIBLE);
        backupRoadLayout.setVisibility(TextUtils.isEmpty(rx.getReserveRoad()) ? View.GONE : View.VISIBLE);
        businessContactsLayout.setVisibility(TextUtils.isEmpty(rx.getBusinessContacts()) ? View.GONE : View.VISIBLE);
        exceptionReportLayout.setVisibility(TextUtils.isEmpty(rx.getExceptionReportPhoneMailbox()) ? View.GONE : View.VISIBLE);

        remarkLayout.setVisibility(TextUtils.isEmpty(rx.getRemark()) ? View.GONE : View.VISIBLE);
        businessContactsText.setText(rx.getBusinessContacts());
        mainRoadText.setText(rx.getMainDriveRoad());
        backupRoadsText.setText(rx.getReserveRoad());
        exceptReportText.setText(rx.getExceptionReportPhoneMailbox());
        noteText.setText(rx.getRemark());

        // When bizType is null, the biz-type label keeps whatever visibility it already had;
        // otherwise it is shown with the type name, but only for non-express tasks.
        if (rx.getBizType() != null) {
            if (!TaskBizType.isExpressTask(rx.getBizType())) {//非快递任务
                bizTypeText.setVisibility(View.VISIBLE);
                bizTypeText.setText(TaskBizType.getTypeName(rx.getBizType()));
            } else {
                bizTypeText.setVisibility(View.GONE);
            }

        }

        routeTypeText.setText(rx.getStopType());
        runModeText.setText(rx.getRunMode());
        // A null display name for the vehicle class becomes a single space.
        vehicleTypeText.setText(null == VehicleType.getDisplay(rx.getVehicleClassify()) ? " " : VehicleType.getDisplay(rx.getVehicleClassify()));
        // Weight and volume are the value's string form plus a fixed unit suffix; e.g. a ton value
        // of 12.5 shows as 12.5T.
        vehicleWeightText.setText(rx.getVehicleTon() + "T");
        vehicleVolumeText.setText(rx.getFullLoadVolume() + "m³");
        mileageText.setText(String.format(getContext().getString(R.string.mileage_unit), NumberUtil.formatDecimal(rx.getTotalDistance())));
        needImportText.setText(rx.getIsNeedImportedcar());
        needAssembleText.setText(rx.getIsNeedLoadingserve());
        workingDayText.setText(DateFormatUtil.formatWeekdays(rx.getForWorkingDays()));

        // Effective and expiry dates arrive as millisecond values and are wrapped in Date before
        // formatting.
        effectiveDateText.setText(String.format(getResources().getString(R.string.take_effect_date), DateTimeUtil.formatDate(new Date(rx.getEffectiveDate()))));
        noneffectiveDateText.setText(String.format(getResources().getString(R.string.take_noneffect_date), DateTimeUtil.formatDate(new Date(rx.getExpiryDate()))));

        // The list must hold at least one stop: index 0 is the origin and the last index is the
        // destination, so with a single stop both are the same entry.
        List<LineMangeCline> lineManageClines = rx.getLineManageClines();

        int clinesSize = lineManageClines.size();
        LineMangeCline origin = lineManageClines.get(0);
        LineMangeCline dest = lineManageClines.get(clinesSize - 1);

        // The start row uses the origin's planned send time and the end row the destination's
        // planned arrival time, each followed by a slash and the crossing-point address.
        transitStartCityText.setText((DateTimeUtil.formatTimeMinute(origin.getPlanSendTime()) + "/" + origin.getCrossPointAddress()));
        transitEndCityText.setText((DateTimeUtil.formatTimeMinute(dest.getPlanArriveTime()) + "/" + dest.getCrossPointAddress()));

        // Middle stops exist only when there are more than two entries; e.g. 5 stops give a count
        // of 3 in stop_count_number.
        if (clinesSize > 2) {
            middleLayout.setVisibility(View.VISIBLE);

            middleDetailText.setText(String.format(getResources().getString(R.string.stop_count_number), clinesSize - 2));

            // Takes the origin and destination out of a copy of the list, so the adapter receives
            // only the intermediate stops.
            List<LineMangeCline> middleClines = new ArrayList<LineMangeCline>(lineManageClines);
            middleClines.remove(origin);
            middleClines.remove(dest);
            // A new adapter and layout manager are built on every setModel call that has more than
            // two stops.
            transitPointAdapter = new TransitPointAdapter(middleClines);

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(RequirementDetailItemView.this.getContext());
            transitPointList.setLayoutManager(layoutManager);
            transitPointList.setAdapter(transitPointAdapter);

        } else {
            // With two or fewer stops the middle block is hidden, but the click listener below is
            // still attached.
            middleLayout.setVisibility(View.GONE);
        }

        // Replaces any listener set by an earlier setModel call; the toggle reads and writes the
        // shared expanded field.
        middleDetailText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Drawable drawable;

                if (expanded) {
                    drawable = RequirementDetailItemView.this.getResources().getDrawable(
                            R.drawable.triangle_blue_up);
                    transitPointList.setVisibility(View.VISIBLE);
                    expanded = false;
                } else {
                    drawable = RequirementDetailItemView.this.getResources().getDrawable(
                            R.drawable.triangle_blue_down);
                    transitPointList.setVisibility(View.GONE);
                    expanded = true;
                }

                // setCompoundDrawables draws a drawable only within its bounds, so the bounds are
                // set from its minimum size first; the arrow goes on the right side.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                middleDetailText.setCompoundDrawables(null, null, drawable, null);
            }
        });
    }

    /**
     * Lookups run against the inflated requirement_detail_base, so setModel needs each of these
     * ids to exist in that layout.
     */
    private void bindViews() {
        transitIdText = (TextView) this.findViewById(R.id.vehicle_transit_id_text);
        taskCountText = (TextView) this.findViewById(R.id.task_total_count_text);

        mainRoadText = (TextView) this.findViewById(R.id.tv_main_road);
        backupRoadsText = (TextView) this.findViewById(R.id.tv_backup_roads);
        exceptReportText = (TextView) this.findViewById(R.id.tv_except_report);

        bizTypeText = (TextView) this.findViewById(R.id.task_biz_type);
        routeTypeText = (TextView) this.findViewById(R.id.tv_route_type);
        runModeText = (TextView) this.findViewById(R.id.txt_run_mode);
        vehicleTypeText = (TextView) this.findViewById(R.id.vehicle_type_text);
        vehicleWeightText = (TextView) this.findViewById(R.id.vehicle_weight_text);
        vehicleVolumeText = (TextView) this.findViewById(R.id.vehicle_volume_text);
        mileageText = (TextView) this.findViewById(R.id.tv_mileage);
        needImportText = (TextView) this.findViewById(R.id.tv_need_import);
        needAssembleText = (TextView) this.findViewById(R.id.tv_need_assemble);
        workingDayLayout = (LinearLayout) this.findViewById(R.id.working_day_layout);
        workingDayText = (TextView) this.findViewById(R.id.tv_working_day);
        effectiveDateText = (TextView) this.findViewById(R.id.tv_effective_day);
        noneffectiveDateText = (TextView) this.findViewById(R.id.tv_noneffective_day);
        noteText = (TextView) this.findViewById(R.id.tv_note);
        businessContactsText = (TextView) this.findViewById(R.id.tv_buzz_contacts);

        transitStartCityText = (TextView) this.findViewById(R.id.transit_start_city);

        middleLayout = this.findViewById(R.id.middle_layout);
        middleDetailText = (TextView) this.findViewById(R.id.middle_detail_textview);
        transitPointList = (RecyclerView) this.findViewById(R.id.transit_point_list);
        transitEndCityText = (TextView) this.findViewById(R.id.transit_end_city);

        mainRoadLayout = this.findViewById(R.id.ll_main_road);
        backupRoadLayout = this.findViewById(R.id.ll_backup_road);
        businessContactsLayout = this.findViewById(R.id.ll_buzz_contacts);
        exceptionReportLayout = this.findViewById(R.id.ll_except_report);
        remarkLayout = this.findViewById(R.id.ll_note);
    }
}
