/*
 * A layout showing one transport item: number, mileage, vehicle type, stop or non-stop line,
 * capacity, origin and destination with dates and addresses, and status stamps. Each public
 * setModel overload flattens a Requirement, TransitTask or DriverTaskLocal into the private
 * TransportationInfoModel. It then sets the capacity text with its own unit conversion and
 * delegates to setModel(TransportationInfoModel) for the shared fields. That model's DisplayStyle,
 * chosen from the task state, decides which label panel, icons and stamps are visible and which
 * drawables they show. Every constructor calls initViews, so the child views exist before any
 * setModel.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.Requirement;
import com.sf.contacts.domain.TaskStateType;
import com.sf.contacts.domain.TransitTask;
import com.sf.contacts.domain.VehicleType;
import com.sf.framework.domain.TaskBizType;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

import java.util.Date;

public class TransportationInfoView extends RelativeLayout {
    private LinearLayout labelPanel;
    private TextView conveyanceNameView;
    private TextView numberView;
    private TextView totalMilesView;
    private TextView vehicleTypeView;
    private TextView stopView;
    private TextView capacityWeightView;
    private TextView originCityView;
    private TextView startDateView;
    private TextView originAddressView;
    private TextView destinationCityView;
    private TextView endDateView;
    private TextView destinationAddressView;
    private ImageView dashLineIcon;
    private ImageView transitLineIcon;
    private ImageView statusIcon;
    private ImageView noTaskIcon;
    private ImageView stampNoTaskIcon;
    private TextView taskBizTypeView;

    public TransportationInfoView(Context context) {
        super(context);
        initViews();
    }

    public TransportationInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TransportationInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The layout is inflated with attachToRoot true, making its views children of this
     * RelativeLayout. The lookups after it then search this view's own tree.
     */
    public void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.address_item, this, true);
        numberView = (TextView) findViewById(R.id.number_view);
        totalMilesView = (TextView) findViewById(R.id.total_miles);
        vehicleTypeView = (TextView) findViewById(R.id.vehicle_type);
        stopView = (TextView) findViewById(R.id.is_stop);
        capacityWeightView = (TextView) findViewById(R.id.capacity_weight);
        originCityView = (TextView) findViewById(R.id.origin_city);
        startDateView = (TextView) findViewById(R.id.start_date);
        originAddressView = (TextView) findViewById(R.id.origin_address);
        destinationCityView = (TextView) findViewById(R.id.destination_city);
        endDateView = (TextView) findViewById(R.id.end_date);
        destinationAddressView = (TextView) findViewById(R.id.destination_address);
        labelPanel = (LinearLayout) findViewById(R.id.task_state_label_panel);
        conveyanceNameView = (TextView) findViewById(R.id.conveyance_name);

        dashLineIcon = (ImageView) findViewById(R.id.dash_line_icon);
        transitLineIcon = (ImageView) findViewById(R.id.transit_line_icon);

        statusIcon = (ImageView) findViewById(R.id.status_icon);
        noTaskIcon = (ImageView) findViewById(R.id.no_task_icon);
        stampNoTaskIcon = (ImageView) findViewById(R.id.stamp_no_task_icon);
        taskBizTypeView = (TextView) findViewById(R.id.task_biz_type);
    }

    public void setModel(TransportationInfoModel model) {
        numberView.setText(StringUtils.formatNineDigits(model.getId()));
        // The format string is two resources joined, with the trimmed decimal mileage filling its
        // placeholder.
        totalMilesView.setText(String.format(getResources().getString(R.string.total_miles)
                + getResources().getString(R.string.total_miles_with_string_format), StringUtils.toTrimmedDecimal(model.getTotalMiles())));
        vehicleTypeView.setText(VehicleType.getDisplay(model.getVehicleType()));
        stopView.setText(model.hasStop ? R.string.is_stop : R.string.non_stop);
        originCityView.setText(model.getOriginCity());
        startDateView.setText(DateTimeUtil.formatMonthDayMinute(model.getStartDate()));
        originAddressView.setText(StringUtils.toFullWidth(model.getOriginAddress()));
        destinationCityView.setText(model.getDestinationCity());
        endDateView.setText(DateTimeUtil.formatMonthDayMinute(model.getEndDate()));
        destinationAddressView.setText(StringUtils.toFullWidth(model.getDestinationAddress()));
        // Exactly one line icon is visible: transitLineIcon when the item has a stop, dashLineIcon
        // otherwise.
        setLineStyle(model.hasStop);

        // NotCompleted shows the label panel and noTaskIcon and hides both stamps; Completed does
        // the reverse.
        DisplayStyle style = model.getDisplayStyle();
        conveyanceNameView.setText(model.getConveyanceName());
        stampNoTaskIcon.setVisibility(style.taskTypeStampVisible);
        statusIcon.setVisibility(style.taskStateStampVisible);
        // The type stamp and noTaskIcon get the same taskTypeResId, so whichever is visible shows
        // the style's type drawable.
        stampNoTaskIcon.setImageResource(style.taskTypeResId(model));
        statusIcon.setImageResource(style.taskStateResId(model));
        labelPanel.setVisibility(style.taskStateVisible);
        noTaskIcon.setVisibility(style.taskTypeVisible);
        noTaskIcon.setImageResource(style.taskTypeResId(model));

        // A Requirement never sets bizType, so for requirements this check sees 0.
        if (TaskBizType.isExpressTask(model.getBizType())) {
            taskBizTypeView.setVisibility(GONE);
        } else {
            taskBizTypeView.setVisibility(VISIBLE);
            taskBizTypeView.setText(TaskBizType.getTypeName(model.getBizType()));
        }
    }

    private void setLineStyle(boolean hasStop) {
        dashLineIcon.setVisibility(hasStop ? GONE : VISIBLE);
        transitLineIcon.setVisibility(hasStop ? VISIBLE : GONE);
    }

    public void setModel(Requirement requirement) {
        TransportationInfoModel model = new TransportationInfoModel(requirement);
        // A Requirement's capacity is shown unscaled in the ton format, while both task overloads
        // divide by 1000 first. For example, a task capacity of 5000 becomes 5.0 before trimming.
        capacityWeightView.setText(String.format(getResources().getString(R.string.unit_of_ton), StringUtils.toTrimmedDecimal(model.getCapacityWeight())));
        // Capacity is set before delegating because the shared setModel never writes
        // capacityWeightView.
        setModel(model);
    }


    public void setModel(TransitTask task) {
        TransportationInfoModel model = new TransportationInfoModel(task);
        capacityWeightView.setText(String.format(getResources().getString(R.string.unit_of_ton),
                StringUtils.toTrimmedDecimal(model.getCapacityWeight() / 1000.0)));
        setModel(model);
    }

    public void setModel(DriverTaskLocal task) {
        TransportationInfoModel model = new TransportationInfoModel(task);
        capacityWeightView.setText(String.format(getResources().getString(R.string.unit_of_ton),
                StringUtils.toTrimmedDecimal(model.getCapacityWeight() / 1000.0)));
        setModel(model);
    }

    /**
     * A flat copy of the fields the view needs. Fields a constructor does not assign keep Java
     * defaults: 0 for ints and null for references.
     */
    private class TransportationInfoModel {
        private long id;
        private double totalMiles;
        private String vehicleType;
        private boolean hasStop;
        private double capacityWeight;
        private String originCity;
        private Date startDate;
        private String originAddress;
        private String destinationCity;
        private Date endDate;
        private String destinationAddress;
        private int state;
        private int isAbnormal;
        private int requireSource;
        private String conveyanceName;
        private Long requireId;
        private int bizType;

        /**
         * A Requirement leaves state, isAbnormal, requireSource and bizType at 0 and
         * conveyanceName null. Its display style therefore depends on how state 0 compares with
         * the TaskStateType values.
         */
        TransportationInfoModel(Requirement requirement) {
            id = requirement.getId();
            totalMiles = requirement.getTotalMiles();
            vehicleType = requirement.getVehicleType();
            hasStop = requirement.hasStop();
            capacityWeight = requirement.getCapacityWeight();
            originCity = requirement.getOriginCity();
            startDate = requirement.getPlanSendTime();
            originAddress = requirement.getOriginAddress();
            destinationCity = requirement.getDestinationCity();
            endDate = requirement.getPlanArriveTime();
            destinationAddress = requirement.getDestinationAddress();
        }

        TransportationInfoModel(TransitTask task) {
            id = task.getId();
            totalMiles = task.getTotalMiles();
            vehicleType = task.getVehicleType();
            hasStop = task.hasStop();
            capacityWeight = task.getCapacityWeight();
            originCity = task.getOriginCity();
            startDate = task.getStartDate();
            originAddress = task.getOriginAddress();
            destinationCity = task.getDestinationCity();
            endDate = task.getEndDate();
            destinationAddress = task.getDestinationAddress();
            state = task.getState();
            isAbnormal = task.getIsAbnormal();
            requireSource = task.getRequireSource();
            conveyanceName = task.getConveyanceName();
            bizType = task.getBizType();
        }

        TransportationInfoModel(DriverTaskLocal task) {
            id = task.getId();
            totalMiles = task.getTotalMiles();
            vehicleType = task.getVehicleType();
            hasStop = task.hasStop();
            capacityWeight = task.getCapacityWeight();
            startDate = task.getStartDate();
            originAddress = task.getOriginAddress();
            originCity = task.getOriginCity();
            destinationCity = task.getDestinationCity();
            endDate = task.getEndDate();
            destinationAddress = task.getDestinationAddress();
            state = task.getState();
            isAbnormal = task.getIsAbnormal();
            requireSource = task.getRequireSource();
            conveyanceName = task.getConveyanceName();
            requireId = task.getRequireId();
            bizType = task.getBizType();
        }

        public long getId() {
            return id;
        }

        public double getTotalMiles() {
            return totalMiles;
        }

        public String getVehicleType() {
            return vehicleType;
        }

        public double getCapacityWeight() {
            return capacityWeight;
        }

        public String getOriginCity() {
            return originCity;
        }

        public Date getStartDate() {
            return startDate;
        }

        public String getOriginAddress() {
            return originAddress;
        }

        public String getDestinationCity() {
            return destinationCity;
        }

        public Date getEndDate() {
            return endDate;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }

        public String getConveyanceName() {
            return conveyanceName;
        }

        public int getRequireSource() {
            return requireSource;
        }

        /**
         * True for pending, running, unassigned, closed (state 10 or 5), undo, cancelled or
         * abandoned (state 9). Any other state, such as Finish, counts as completed.
         */
        public boolean isNotCompleted() {
            return isPending() || isRunning() || isUnassigned() || isClosed() || isUndo() || isCancelled() || isAbandoned();
        }

        public boolean isPending() {
            return state == TaskStateType.Pending.type;
        }

        public boolean isRunning() {
            return state == TaskStateType.Running.type;
        }

        public boolean isFinished() {
            return state == TaskStateType.Finish.type;
        }

        public boolean isNoTask() {
            // isNoTask means requireSource 6 and isTemporaryTask means requireSource 5. These are
            // the same values DisplayStyle tests when choosing type drawables.
            return requireSource == 6;
        }

        public boolean isTemporaryTask() {
            return requireSource == 5;
        }

        public boolean isClosed() {
            return state == 10 || state == 5;
        }

        public boolean isUndo() {
            return state == TaskStateType.Undo.type;
        }

        public boolean isCancelled() {
            return state == TaskStateType.Cancel.type;
        }

        /**
         * Only isAbnormal 0 counts as a normal finish; any other value selects the abnormal finish
         * drawable.
         */
        public boolean isNormalFinish() {
            return isAbnormal == 0;
        }

        public DisplayStyle getDisplayStyle() {
            return isNotCompleted() ? DisplayStyle.NotCompleted : DisplayStyle.Completed;
        }

        public boolean isUnassigned() {
            return state == TaskStateType.UnAssignment.type;
        }

        private boolean isAbandoned() {
            return state == 9;
        }

        public int getBizType() {
            return bizType;
        }
    }

    /**
     * Each constant carries four visibilities in constructor order: type icon, state panel, type
     * stamp and state stamp. The base resource methods return a transparent drawable, so each
     * constant overrides only the drawables it actually shows.
     */
    public enum DisplayStyle {
        NotCompleted(VISIBLE, VISIBLE, GONE, GONE) {
            @Override
            int taskTypeResId(TransportationInfoModel item) {
                // Source 6 gives no_task_tag, source 5 gives temp_task, and anything else is
                // transparent. taskStateResId is not overridden here, and statusIcon is hidden for
                // this style anyway.
                return item.isNoTask() ? R.drawable.no_task_tag : item.isTemporaryTask() ? R.drawable.temp_task : super.taskTypeResId(item);
            }
        },
        Completed(GONE, GONE, VISIBLE, VISIBLE) {
            @Override
            int taskStateResId(TransportationInfoModel item) {
                // Starts from the stop drawable, which a closed state keeps. A finished state
                // picks the normal or abnormal finish drawable by isAbnormal. Otherwise cancelled
                // gives cancel_status, undo gives cancel_tag, and the rest fall back to
                // transparent. For example, Finish with isAbnormal 1 gives finish_as_abnormal.
                int resId = R.drawable.stop;
                if (!item.isClosed()) {
                    if (item.isFinished())
                        resId = item.isNormalFinish() ? R.drawable.finish_as_normal : R.drawable.finish_as_abnormal;
                    else if (!item.isClosed())
                        resId = item.isCancelled() ? R.drawable.cancel_status : item.isUndo() ? R.drawable.cancel_tag : super.taskTypeResId(item);
                }
                return resId;
            }

            @Override
            int taskTypeResId(TransportationInfoModel item) {
                // Uses the same source codes as NotCompleted, 6 and 5, but picks the stamp
                // variants of the drawables.
                return item.getRequireSource() == 6 ? R.drawable.stamp_no_task :
                        item.getRequireSource() == 5 ? R.drawable.stamp_temporary_task : super.taskTypeResId(item);
            }
        };

        public final int taskTypeVisible;
        public final int taskStateVisible;
        public final int taskTypeStampVisible;
        public final int taskStateStampVisible;

        DisplayStyle(int taskTypeVisible, int taskStateVisible, int taskTypeStampVisible, int taskStateStampVisible) {
            this.taskTypeVisible = taskTypeVisible;
            this.taskStateVisible = taskStateVisible;
            this.taskTypeStampVisible = taskTypeStampVisible;
            this.taskStateStampVisible = taskStateStampVisible;
        }

        int taskTypeResId(TransportationInfoModel item) {
            return R.drawable.background_transparent;
        }

        int taskStateResId(TransportationInfoModel item) {
            return R.drawable.background_transparent;
        }
    }

    /**
     * Returns the panel whose visibility setModel sets from the display style.
     */
    public LinearLayout getLabelPanel() {
        return labelPanel;
    }
}
