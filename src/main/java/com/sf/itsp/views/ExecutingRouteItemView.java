/*
 * Shows one executing route stop as a row: planned time, city and address on one side, actual
 * time, city and address on the other. Each constructor inflates the layout into this
 * RelativeLayout and caches the child views. setModel then sets texts, upload-status markers and
 * abnormal markers from an ExecutingRouteDetail, using the row position to decide when the planned
 * time is shown.
 */
package com.sf.itsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.domain.TaskOperateType;
import com.sf.itsp.domain.ExecutingRouteDetail;
import com.sf.trtms.enterprise.R;

public class ExecutingRouteItemView extends RelativeLayout {

    private TextView plannedArriveTimeView;

    private TextView plannedCityView;

    private TextView plannedAddressView;

    private TextView arriveTimeView;

    private TextView cityNameView;

    private TextView addressView;

    private ImageView addressIcon;

    private ImageView lineView;

    private ImageView indicatorView;

    private TextView abnormalLabel;

    private ImageView uploadStatusView;

    private View abnormalLayout;

    public ExecutingRouteItemView(Context context) {
        super(context);
        initViews();
    }

    public ExecutingRouteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ExecutingRouteItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated children become children of this view and the
        // findViewById calls below can find them on this.
        inflater.inflate(R.layout.driver_task_route_item_view, this, true);
        plannedArriveTimeView = (TextView) findViewById(R.id.planned_arrive_time);
        plannedCityView = (TextView) findViewById(R.id.planned_city_name);
        plannedAddressView = (TextView) findViewById(R.id.planned_address);
        arriveTimeView = (TextView) findViewById(R.id.arrive_time);
        cityNameView = (TextView) findViewById(R.id.city_name);
        addressView = (TextView) findViewById(R.id.address);
        addressIcon = (ImageView) findViewById(R.id.address_icon);
        lineView = (ImageView) findViewById(R.id.line);
        indicatorView = (ImageView) findViewById(R.id.indicator_view);
        abnormalLabel = (TextView) findViewById(R.id.abnormal_label);
        uploadStatusView = (ImageView) findViewById(R.id.upload_status_view);
        abnormalLayout = findViewById(R.id.abnormal_layout);
    }

    public void setModel(Context context, ExecutingRouteDetail execRouteDetail, int position, int count, boolean hasMultiMissions) {

        // With several missions, only the first and last rows show the planned time. For count 4,
        // positions 1 and 2 hide it and positions 0 and 3 show it. Without multiple missions every
        // row shows it.
        plannedArriveTimeView.setVisibility(hasMultiMissions && position > 0 &&
                        position < count - 1 ? View.GONE : View.VISIBLE);

        plannedArriveTimeView.setText(execRouteDetail.getFormattedPlanOperateDatetime());
        plannedCityView.setText(execRouteDetail.getPlanCity());
        plannedAddressView.setText(StringUtils.toFullWidth(execRouteDetail.getAddress()));
        // The connecting line is hidden for a stop whose operation type is Finish.
        lineView.setVisibility(execRouteDetail.getOperateType() == TaskOperateType.Finish ? View.GONE : View.VISIBLE);
        arriveTimeView.setText(execRouteDetail.getFormattedOperateTime());
        cityNameView.setText(execRouteDetail.getCityName());
        addressView.setText(execRouteDetail.getActualAddress());

        //控制按钮显示
        if (execRouteDetail.getStatus() == UploadStatus.Pending) {
            abnormalLayout.setVisibility(View.VISIBLE);
            uploadStatusView.setVisibility(View.VISIBLE);
            uploadStatusView.setBackgroundResource(R.drawable.visible);
        }
        if (execRouteDetail.getStatus() == UploadStatus.Failed) {
            abnormalLayout.setVisibility(View.VISIBLE);
            uploadStatusView.setVisibility(View.VISIBLE);
            uploadStatusView.setBackgroundResource(R.drawable.invisible);
        }
        if (execRouteDetail.getStatus() == UploadStatus.Success) {
            abnormalLayout.setVisibility(View.GONE);
            uploadStatusView.setVisibility(View.GONE);
        }


        //控制非常态显示
        if (execRouteDetail.isAbnormal()) {
            addressIcon.setImageResource(R.drawable.destination);
            indicatorView.setVisibility(View.VISIBLE);
            abnormalLayout.setVisibility(View.VISIBLE);
            abnormalLabel.setVisibility(View.VISIBLE);
            abnormalLabel.setText(execRouteDetail.getAbnormalTypeName(context));
        } else {
            indicatorView.setVisibility(View.GONE);
            abnormalLayout.setVisibility(View.GONE);
            abnormalLabel.setVisibility(View.GONE);
            // A normal route that is running gets the origin icon; any other normal route gets
            // origin_n.
            if (execRouteDetail.isRunning()) {
                addressIcon.setImageResource(R.drawable.origin);
            } else {
                addressIcon.setImageResource(R.drawable.origin_n);
            }
        }


    }

}
