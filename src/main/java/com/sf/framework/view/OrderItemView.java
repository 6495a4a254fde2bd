/*
 * Renders one row of the quote-task list from a NewQuotedPrice and keeps its quote countdown and
 * action button in step with the contest times. onViewInflated caches the child views. setModel
 * then fills either the single-task layout or the package layout, depending on the line package
 * type, and always ends with updateCountDown. updateCountDown compares the current time with the
 * contest start to choose what to count toward and sets the button from the contest status. It
 * also calls the countdown listener when the quote phase has begun or the row closes out.
 * countDownFinished lives on the view, so a reused row carries it from one model to the next.
 */
package com.sf.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.carrier.views.requirement.Countdown;
import com.sf.contacts.domain.MarketTaskStatusType;
import com.sf.contacts.domain.NewQuotedPrice;
import com.sf.contacts.domain.VehicleType;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.ItemCallback;
import com.sf.framework.domain.TaskBizType;
import com.sf.framework.util.DateFormatUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

import java.util.Date;

/**
 * 报价任务列表的item
 */
public class OrderItemView extends BaseCustomizeView {

    private TextView numberView;
    private TextView requirementType;
    private TextView taskBizType;
    private TextView vehicleType;
    private TextView hasStop;
    private TextView capacityWeight;

    private TextView planStartTime;
    private TextView startAddress;
    private TextView planEndTime;
    private TextView endAddress;
    private TextView taskStatus;
    private TextView passStop;
    private TextView packageTypeNum;
    private TextView packageNum;
    private RelativeLayout packageLayout;
    private RelativeLayout singleLayout;

    private TextView countDownLabel;
    private Countdown countDown;
    /**
     * Set after the listener has been told that the quote phase began; cleared only when
     * updateCountDown sees a model whose contest has not started yet.
     */
    private boolean countDownFinished = false;
    /**
     * Receives the model from updateCountDown; when null, no notification is sent.
     */
    private ItemCallback countDownListener;
    private TextView requirementButton;
    private TextView taskTotalCount;

    private View quotedPriceStateLayout;
    private TextView successStatus;
    private TextView failedStatus;
    private TextView weekDay;
    private LinearLayout quotePriceDeadline;

    public OrderItemView(Context context) {
        super(context);
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the listener that updateCountDown notifies, so a list can create rows already wired to
     * it.
     */
    public OrderItemView(Context context, ItemCallback<NewQuotedPrice> countDownListener) {
        super(context);
        this.countDownListener = countDownListener;
    }

    /**
     * 倒计时结束监听
     */
    public void setCountDownFinishListener(ItemCallback countDownListener) {
        this.countDownListener = countDownListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.order_item_view;
    }

    @Override
    public void onViewInflated(View layout) {
        numberView = (TextView) layout.findViewById(R.id.number_view);
        requirementType = (TextView) layout.findViewById(R.id.requirement_type_value);
        taskBizType = (TextView) layout.findViewById(R.id.task_biz_type);
        vehicleType = (TextView) layout.findViewById(R.id.vehicle_type_value);
        hasStop = (TextView) layout.findViewById(R.id.has_stop_value);
        capacityWeight = (TextView) layout.findViewById(R.id.capacity_weight_value);

        planStartTime = (TextView) layout.findViewById(R.id.plan_start_time);
        startAddress = (TextView) layout.findViewById(R.id.start_destrict_address);
        planEndTime = (TextView) layout.findViewById(R.id.plan_end_time);
        endAddress = (TextView) layout.findViewById(R.id.end_destrict_address);

        passStop = (TextView) layout.findViewById(R.id.txt_pass_stop);

        countDownLabel = (TextView) layout.findViewById(R.id.time_count_down_label);
        requirementButton = (TextView) layout.findViewById(R.id.requirement_button);
        countDown = (Countdown) layout.findViewById(R.id.time_count_down);

        quotedPriceStateLayout = layout.findViewById(R.id.quoted_price_state_layout);
        successStatus = (TextView) layout.findViewById(R.id.success_status_view);
        failedStatus = (TextView) layout.findViewById(R.id.failed_status_view);

        weekDay = (TextView) layout.findViewById(R.id.week_day_text);
        taskTotalCount = (TextView) layout.findViewById(R.id.task_total_count_text);
        taskStatus = (TextView) layout.findViewById(R.id.task_status_text);

        packageTypeNum = (TextView) layout.findViewById(R.id.package_type_num);
        packageNum = (TextView) layout.findViewById(R.id.package_num_text);
        singleLayout = (RelativeLayout) layout.findViewById(R.id.rl_single);
        packageLayout = (RelativeLayout) layout.findViewById(R.id.rl_package);
        // Unlike the other lookups, this one searches this view rather than the layout argument.
        quotePriceDeadline = (LinearLayout) findViewById(R.id.quote_price_deadline);
    }

    /**
     * A null or 0 package type shows the single-task layout; any other value shows the package
     * layout, where only the package label, status and count are set. Views in the hidden layout
     * keep whatever an earlier model wrote into them.
     */
    public void setModel(NewQuotedPrice model) {
        numberView.setText(model.getTransactionNo());
        if (model.getLinePackageType() == null || model.getLinePackageType() == 0) {
            singleLayout.setVisibility(View.VISIBLE);
            packageLayout.setVisibility(View.GONE);

            vehicleType.setText(getVehicleTypeName(model.getVehicleClassify()));
            vehicleType.setCompoundDrawablePadding(15);

            hasStop.setText(getStopsText(model));

            capacityWeight.setText(getWeightText(model));
            capacityWeight.setCompoundDrawablePadding(15);

            // When bizType is null, taskBizType keeps its earlier visibility and text.
            if (model.getBizType() != null) {
                if (!TaskBizType.isExpressTask(model.getBizType())) {
                    taskBizType.setVisibility(View.VISIBLE);
                    taskBizType.setText(TaskBizType.getTypeName(model.getBizType()));
                } else {
                    taskBizType.setVisibility(View.GONE);
                }
            }

            // A require source of 1 selects the plan label, and every other value selects the
            // temporary label. The value 1 also shows the total-count view and allows the week-day
            // line below.
            if (model.getRequireSource() == 1) {
                requirementType.setText(context.getString(R.string.requirement_plan));
            } else {
                requirementType.setText(context.getString(R.string.requirement_temporary));
            }
            // Shows only HH:mm when the send time falls on today's server date; otherwise the
            // month and day come first. A null time puts an empty string into the format.
            planStartTime.setText(String.format(getResources().getString(R.string.format_task_time),
                    formatTime(isToday(model.getPlanSendTime()), model.getPlanSendTime())));
            startAddress.setText(model.getOriginAddress());

            // The arrival time uses its own today check, so it drops the date only when the
            // arrival day is today.
            planEndTime.setText(String.format(getResources().getString(R.string.format_task_time),
                    formatTime(isToday(model.getPlanArriveTime()), model.getPlanArriveTime())));
            endAddress.setText(model.getDestinationAddress());

            taskTotalCount.setVisibility(model.getRequireSource() == 1 ? View.VISIBLE : View.GONE);
            weekDay.setText(getWorkingDaysText(model));
            // The week-day line is shown only for source 1 with at least one digit from 1 to 7.
            // For example, "135" yields three day names, each followed by a space, while "0"
            // yields blank text and hides the line.
            weekDay.setVisibility(StringUtils.isBlank(getWorkingDaysText(model)) || model.getRequireSource() != 1
                    ? View.GONE : View.VISIBLE);
            taskStatus.setText(getStatusText(model));
        } else {
            singleLayout.setVisibility(View.GONE);
            packageLayout.setVisibility(View.VISIBLE);
            // For example, type 2 shows the R.string.hunhe text, a colon, a space and the package
            // code name.
            packageTypeNum.setText(getPackageTypeName(model.getLinePackageType()) + ": " + model.getPackageCodeName());
            taskStatus.setText(getStatusText(model));
            packageNum.setText(String.format(getResources().getString(R.string.package_num), model.getLinePackageCount()));
            packageNum.setCompoundDrawablePadding(30);
        }

        updateCountDown(model);
    }

    /**
     * Maps 1, 2 and 3 to strings taken through the application instance; null, 0 and any other
     * value give an empty string.
     */
    private String getPackageTypeName(Integer packageType) {
        if (packageType == null || packageType == 0) return "";
        if (packageType == 1) {
            return TransitApplication.getInstance().getString(R.string.chuanxian);
        } else if (packageType == 2) {
            return TransitApplication.getInstance().getString(R.string.hunhe);
        } else if (packageType == 3) {
            return TransitApplication.getInstance().getString(R.string.wangfan);
        }
        return "";
    }

    /**
     * Before the contest start, the countdown runs toward the start time and the button is hidden.
     * From the start on, it runs toward the deadline, the button reflects contest status 1 or 2,
     * and the listener is notified once as the phase begins.
     */
    private void updateCountDown(NewQuotedPrice model) {
        Date contestStartTime = new Date(model.getContestStartTm());
        // Both the start comparison and the delta below take the current time from
        // DateTimeUtil.now().
        Date currentDate = DateTimeUtil.now().toDate();

        if (null == contestStartTime) {
            Log.e(OrderItemView.class.getName(), context.getString(R.string.quote_date_null));
            ToastUtil.showLongToast(context.getString(R.string.request_data_fail_retry));
            return;
        }

        boolean isBeforeBegin = currentDate.before(contestStartTime);

        // A null contest status hides the button even after the start, and so does any status
        // other than 1 or 2.
        if (isBeforeBegin || model.getContestStatus() == null) {
            requirementButton.setVisibility(View.GONE);
        } else if (model.getContestStatus() == 1) {
            requirementButton.setVisibility(View.VISIBLE);
            requirementButton.setText(R.string.quoted);
        } else if (model.getContestStatus() == 2) {
            requirementButton.setVisibility(View.VISIBLE);
            requirementButton.setText(R.string.change_quoted);
        } else {
            requirementButton.setVisibility(View.GONE);
        }

        countDownLabel.setText(isBeforeBegin ? R.string.quote_start_text : R.string.quote_end_text);

        long initialValue;
        if (isBeforeBegin) {
            countDownFinished = false;
            initialValue = model.getContestStartTm();
        } else {
            initialValue = model.getContestDeadline();
            // countDownFinished holds this notice to once per view, until a model that has not
            // started clears the flag again.
            if (!countDownFinished && countDownListener != null) {
                countDownListener.onItem(model);
                countDownFinished = true;
            }
        }

        // delta is in milliseconds. For example, a deadline 90,000 ms ahead gives delta 90000 and
        // keeps the countdown visible, while a deadline already past gives delta of 0 or less.
        long delta = initialValue - DateTimeUtil.now().getMillis();
        countDown.setText(DateTimeUtil.formatDuration(delta));
        // && binds tighter than ||, so the row closes out either when delta is 0 or less and a
        // listener exists, or whenever isContestOver holds. This listener call is separate from
        // the one above, so one update can hand the same model to the listener twice.
        if (delta <= 0 && countDownListener != null || isContestOver(model)) {
            if (countDownListener != null) {
                countDownListener.onItem(model);
            }
            countDownLabel.setText(context.getString(R.string.quote_have_finished));
            countDown.setVisibility(GONE);
            quotePriceDeadline.setVisibility(GONE);
        } else {
            quotePriceDeadline.setVisibility(VISIBLE);
            countDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isStops 1 and 3 give fixed labels, 2 formats stopCount into the stop-count string, and any
     * other value gives an empty string.
     */
    private String getStopsText(NewQuotedPrice model) {
        String text;
        switch (model.getIsStops()) {
            case 1:
                text = getResources().getString(R.string.non_stop);
                break;
            case 2:
                text = String.format(getResources().getString(R.string.stop_count), model.getStopCount());
                break;
            case 3:
                text = getResources().getString(R.string.some_unload_site);
                break;
            default:
                text = "";
                break;
        }

        return text;
    }

    private String getWeightText(NewQuotedPrice model) {
        String tmp = model.getVehicleTon();
        // A tonnage without a decimal point gets ".0" appended, so "10" is shown as "10.0" and
        // "7.5" is left as it is.
        if (!tmp.contains(".")) {
            tmp += ".0";
        }

        return String.format(getResources().getString(R.string.weight_format_without_blank_2), tmp);
    }

    private String getVehicleTypeName(String vehicleClassify) {
        return VehicleType.getDisplay(vehicleClassify);
    }

    /**
     * Reads forWorkingDays one character at a time. Each digit from 1 to 7 becomes a day name
     * followed by a space, and any other character is dropped; null gives an empty string.
     */
    private String getWorkingDaysText(NewQuotedPrice model) {
        String text = "";
        if (model.getForWorkingDays() == null) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < model.getForWorkingDays().length(); i++) {
            // 转换为中文
            String weekDay = getWeekDayName(model.getForWorkingDays().substring(i, i + 1));
            sb.append(StringUtils.isBlank(weekDay) ? "" : weekDay + " ");
        }
        text = sb.toString();
        return text;
    }

    private String getWeekDayName(String workingDay) {
        String dayName;
        switch (workingDay) {
            case "1":
                dayName = getResources().getString(R.string.monday);
                break;
            case "2":
                dayName = getResources().getString(R.string.tuesday);
                break;
            case "3":
                dayName = getResources().getString(R.string.wednesday);
                break;
            case "4":
                dayName = getResources().getString(R.string.thursday);
                break;
            case "5":
                dayName = getResources().getString(R.string.friday);
                break;
            case "6":
                dayName = getResources().getString(R.string.saturday);
                break;
            case "7":
                dayName = getResources().getString(R.string.sunday);
                break;
            default:
                dayName = "";
                break;
        }

        return dayName;
    }

    /**
     * Passes true with contestStatus when it is set; otherwise it passes false with the task's own
     * status.
     */
    private String getStatusText(NewQuotedPrice model) {
        return MarketTaskStatusType.getDisplay(model.getContestStatus() != null,
                model.getContestStatus() != null ? model.getContestStatus() : model.getStatus());
    }

    /**
     * A null status, or any status above 3, counts as over, and updateCountDown then hides the
     * countdown whatever time remains.
     */
    private boolean isContestOver(NewQuotedPrice model) {
        return model.getContestStatus() == null || model.getContestStatus() > 3;
    }

    /**
     * Null millis gives an empty string. Today's times show as HH:mm, and other times show month
     * and day, then two spaces, then HH:mm.
     */
    public String formatTime(boolean isToday, final Long millis) {
        if (null == millis) {
            return "";
        }
        if (isToday) {
            return DateFormatUtil.formatMillis(millis, "HH:mm");
        }
        return DateFormatUtil.formatMillis(millis, "MM月dd日  HH:mm");
    }

    /**
     * 是否当天任务
     */
    public boolean isToday(Long stime) {
        // Compares the day string that formatDate produces for stime with the one for the server
        // time from getServerTimeMillis, so "today" follows server time; null is never today.
        if (null == stime) {
            return false;
        }
        Date today = new Date(DateTimeUtil.getServerTimeMillis());
        Date other = new Date(stime);
        return DateTimeUtil.formatDate(other).equals(DateTimeUtil.formatDate(today));
    }
}
