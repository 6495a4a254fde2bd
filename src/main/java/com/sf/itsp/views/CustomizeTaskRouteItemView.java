/*
 * Shows one stop of a customized task route as a list row. The base view inflates the layout from
 * getLayoutId and hands it to onViewInflated, which looks up the child views; setModel then fills
 * them from a CustomizeTaskRoute. setModel uses those view fields, so it must only run after
 * inflation has stored them. Whether the route was operated and whether it is abnormal drive the
 * text, colors, icon and line shown.
 */
package com.sf.itsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.app.library.json.StringUtils;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.itsp.domain.CustomizeTaskRoute;
import com.sf.trtms.enterprise.R;

public class CustomizeTaskRouteItemView extends BaseCustomizeView {

    private TextView originCityView;

    private TextView originAddressView;

    private ImageView navigationIcon;

    private TextView operateTimeView;

    private TextView destinationCityView;

    private TextView destinationAddressView;
    private TextView targetView;

    private TextView abnormalLabel;

    private ImageView indicatorView;

    private View routeLineIcon;

    public CustomizeTaskRouteItemView(Context context) {
        super(context);
    }

    public CustomizeTaskRouteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizeTaskRouteItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.customize_task_item_view;
    }

    /**
     * Fills the view fields that setModel writes to; until this has run they are null and setModel
     * would throw.
     */
    @Override
    public void onViewInflated(View view) {
        originCityView = (TextView) view.findViewById(R.id.origin_city_view);
        originAddressView = (TextView) view.findViewById(R.id.origin_address_view);
        navigationIcon = (ImageView) view.findViewById(R.id.navigation_icon);
        operateTimeView = (TextView) view.findViewById(R.id.actual_operate_time);
        destinationCityView = (TextView) view.findViewById(R.id.destination_city_view);
        destinationAddressView = (TextView) view.findViewById(R.id.destination_address_view);
        targetView = (TextView) view.findViewById(R.id.target_view);
        abnormalLabel = (TextView) view.findViewById(R.id.abnormal_label);
        indicatorView = (ImageView) view.findViewById(R.id.indicator_view);
        routeLineIcon = view.findViewById(R.id.route_line_icon);
    }

    /**
     * Each call rewrites every shown text and visibility, so a recycled row keeps nothing from the
     * route it showed before.
     */
    public void setModel(CustomizeTaskRoute route) {
        originCityView.setText(route.planCode);
        originAddressView.setText(route.planAddress);
        String address = null;
        boolean hasOperated = route.hasOperated();
        String operateDateTimeText = route.getFormattedOperateTime();
        operateTimeView.setText(operateDateTimeText);
        // A route not yet operated shows an empty address. An operated route with a blank address
        // shows the "locate failed" text instead.
        if (hasOperated) {
            address = StringUtils.isBlank(route.getAddress()) ? getContext().getString(R.string.gps_locate_fail) : route.getAddress();
        } else {
            address = "";
        }
        destinationCityView.setText(address);
        // Only an operated route with a real address gets the normal text color; both the failure
        // text and the empty string are gray.
        destinationCityView.setTextColor(hasOperated && StringUtils.isNotBlank(route.getAddress()) ?
                        getResources().getColor(R.color.normal_text) : getResources().getColor(R.color.app_gray));
        boolean isAbnormal = route.isAbnormal();
        targetView.setText(isAbnormal ? "" : route.type.target);
        targetView.setVisibility(isAbnormal ? View.GONE : View.VISIBLE);
        // Picks the icon from two flags: not operated gives origin_n, operated and normal gives
        // origin, and operated and abnormal gives destination.
        int icon = hasOperated ? (isAbnormal ? R.drawable.destination : R.drawable.origin) : R.drawable.origin_n;
        navigationIcon.setImageResource(icon);
        abnormalLabel.setText(route.getAbnormalTypeName(context));
        abnormalLabel.setVisibility(isAbnormal ? View.VISIBLE : View.GONE);
        // The connecting line is hidden only on the last route when that route is not abnormal. An
        // abnormal last route keeps its line.
        boolean isLastRoute = route.isLastRoute() && !isAbnormal;
        routeLineIcon.setVisibility(isLastRoute ? View.GONE : View.VISIBLE);
    }

}
