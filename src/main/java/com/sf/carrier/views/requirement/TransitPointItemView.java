/*
 * Row for one stop in a route list, filled from either a ChildOrder or a LineMangeCline together
 * with the stop's index and the list size. Each setModel overload writes the place name, time and
 * address. updateIcons then uses index and size to mark middle stops with a dot and to hide the
 * connecting line under the last stop.
 */
package com.sf.carrier.views.requirement;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.contacts.domain.ChildOrder;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.LineMangeCline;

import java.sql.Date;

/**
 * Transit Point Item for requirementDetail
 */
public class TransitPointItemView extends RelativeLayout {
    private TextView cityText;
    private TextView arriveTimeText;
    private TextView addressText;
    private TextView stayDaysText;
    private ImageView addressIcon;
    private View lineIcon;


    public TransitPointItemView(Context context) {
        super(context);

        initView();
    }

    public TransitPointItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public TransitPointItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.transit_point_item_view, this, true);

        cityText = (TextView) findViewById(R.id.transit_point_city);
        arriveTimeText = (TextView) findViewById(R.id.transit_point_arrive_time);
        addressText = (TextView) this.findViewById(R.id.transit_point_address);
        stayDaysText = (TextView) findViewById(R.id.stay_days);
        addressIcon = (ImageView) findViewById(R.id.address_icon);
        lineIcon = this.findViewById(R.id.line_icon);
    }

    public void setModel(ChildOrder model, int index, int size) {
        cityText.setText(model.getCityName());
        // When the formatted date-time begins with "1970", the time is shown as empty text; other
        // times are shown in month, day and minute form.
        arriveTimeText.setText((DateTimeUtil.formatDateTime(model.getArriveTime())).startsWith("1970") ? "" : DateTimeUtil.formatMonthDayMinute(model.getArriveTime()));
        addressText.setText(model.getAddress());
        updateIcons(index, size);

    }

    public void setModel(ChildOrder model, int index, int size, boolean displayMilddleTime) {
        // This overload shows the province instead of the city name.
        cityText.setText(model.getProvince());
        // When displayMilddleTime is true, only the first and last stops show a time; e.g. with
        // size 4, indices 1 and 2 hide it. When it is false, every stop shows one.
        arriveTimeText.setVisibility(displayMilddleTime ? (index > 0 && index < (size - 1) ? View.GONE : View.VISIBLE) : View.VISIBLE);//当非首末站隐藏时间
        arriveTimeText.setText((DateTimeUtil.formatDateTime(model.getArriveTime())).startsWith("1970") ? "" : DateTimeUtil.formatMonthDayMinute(model.getArriveTime()));
        addressText.setText(model.getAddress());
        updateIcons(index, size);
    }

    /**
     * The last stop shows the planned arrival time and every other stop the planned send time;
     * e.g. with size 3, index 2 uses arrival while 0 and 1 use send. Only this overload hides the
     * stay-days label.
     */
    public void setModel(LineMangeCline model, int index, int size) {
        Date date;
        if (index == size - 1) {
            date = model.getPlanArriveTime();
        } else {
            date = model.getPlanSendTime();
        }
        arriveTimeText.setText(DateTimeUtil.formatMonthDayMinute(date));

        cityText.setText(model.getCity());
        addressText.setText(model.getCrossPointAddress());

        stayDaysText.setVisibility(View.GONE);

        updateIcons(index, size);

    }

    /*设置图标*/
    private void updateIcons(int index, int size) {
        // Only stops strictly between first and last get the dot, and the first and last keep the
        // icon they already have. With size 1, index 0 is also the last stop, so its line is
        // hidden.
        if (index > 0 && index < size - 1) {
            addressIcon.setImageResource(R.drawable.dot);//中间站点
        }
        lineIcon.setVisibility(index == size - 1 ? GONE : View.VISIBLE);
    }
}
