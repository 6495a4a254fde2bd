/*
 * A row in the vehicle self-check list: setModel shows the plate, the scope name and, depending on
 * check status, one of two times, plus a status icon when the vehicle needs a check.
 */
package com.sf.carrier.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sf.framework.TransitApplication;
import com.sf.itsp.domain.VehicleSelfCheckInfo;
import com.sf.framework.util.DateTimeUtil;
import com.sf.trtms.enterprise.R;

import java.util.Date;

/**
 * 车辆自检
 */
public class CheckCarItemView extends RelativeLayout {
    TextView plateView;
    TextView scopeView;
    TextView timeLabel;
    ImageView statusIcon;

    /**
     * Loaded in every constructor before initViews, from the application's resources rather than
     * the view's context.
     */
    String[] scopeNames;

    public CheckCarItemView(Context context) {
        super(context);
        scopeNames = TransitApplication.getInstance().getResources().getStringArray(R.array.vehicle_scope);
        initViews();
    }

    public CheckCarItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scopeNames = TransitApplication.getInstance().getResources().getStringArray(R.array.vehicle_scope);
        initViews();
    }

    public CheckCarItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scopeNames = TransitApplication.getInstance().getResources().getStringArray(R.array.vehicle_scope);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ui_item_check_car, this, true);

        plateView = (TextView) findViewById(R.id.vehicle_plate);
        scopeView = (TextView) findViewById(R.id.vehicle_scope);
        timeLabel = (TextView) findViewById(R.id.time_label);
        statusIcon = (ImageView) findViewById(R.id.img_check_status);
    }

    public void setModel(VehicleSelfCheckInfo info) {
        plateView.setText(info.getVehicleCode());
        // Scope values are 1-based: scope 1 shows scopeNames[0] and scope 2 shows scopeNames[1];
        // values outside 1 to the array length fall outside the array.
        scopeView.setText(scopeNames[info.getVehicleScope() - 1]);
        // Status 0 hides the time, 1 shows the supplier operator time and 2 the customer update
        // time; any other status leaves the label as an earlier setModel call set it.
        if (info.getSelfcheckStatus() == 0) {
            timeLabel.setVisibility(View.GONE);
        } else if (info.getSelfcheckStatus() == 1) {
            timeLabel.setText(formatTime(info.getSupplierOperatorTm()));
            timeLabel.setVisibility(View.VISIBLE);
        } else if (info.getSelfcheckStatus() == 2) {
            timeLabel.setVisibility(View.VISIBLE);
            timeLabel.setText(formatTime(info.getCustomerUpdateTm()));
        }

        // 0 无需自检  1 需要自检
        statusIcon.setVisibility(info.getNeedCheck () == 1 ? VISIBLE : GONE);
    }


    /**
     * Returns "" for null or empty input. Otherwise parses "yyyy-MM-dd HH:mm:ss" and reformats
     * with DateTimeUtil.formatDateTime.
     */
    public String formatTime(String timeStr) {
        String str = "";
        if (TextUtils.isEmpty(timeStr)) {
            return str;
        }
        Date date = DateTimeUtil.parseDate(timeStr, "yyyy-MM-dd HH:mm:ss");
        return DateTimeUtil.formatDateTime(date);
    }
}
