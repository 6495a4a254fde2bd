/*
 * Renders one step of a task route, placing the planned time, city and address beside the logged
 * actual ones. setModel copies text from a TaskStepNode. It also derives three visual states from
 * the node's flags: the progress indicator, the address icon and the connecting line. It writes
 * into views looked up in onViewInflated, so it must be called after inflation.
 */
package com.sf.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sf.base.TaskStepNode;
import com.sf.framework.view.BaseCustomizeView;
import com.sf.trtms.enterprise.R;

public class RoutingItemView extends BaseCustomizeView {
	private TextView plannedTimeText;  ///***   原日程表路由计划时间
	private TextView plannedCityText;  ///***   原日程表上路由城市
	private TextView plannedAddressText;  ///***   原日程表上路由的地点Text
     private TextView actualTimeText;  ///***   原日程表上路由实际时间
	private TextView actualCityText;  ///***   原日程表上路由实际城市   
	private TextView actualAddressText;  ///***   原日程表上路由实际到达地点
    private ImageView addressIcon;
	private ProgressBar indicatorView;
	private View lineView;

    public RoutingItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoutingItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public RoutingItemView(Context context) {
        super(context);
    }

    @Override
	public void onViewInflated(View view) {
		plannedTimeText = (TextView) view.findViewById(R.id.planned_operate_time);
		plannedCityText = (TextView) view.findViewById(R.id.plan_city_text);
		plannedAddressText = (TextView) view.findViewById(R.id.plan_address_text);
        actualTimeText = (TextView) view.findViewById(R.id.actual_operate_time);
		// Used as a pending-upload indicator; setModel only toggles its visibility and never sets
		// a progress value.
		indicatorView = (ProgressBar) view.findViewById(R.id.indicator_view);
		actualCityText = (TextView) view.findViewById(R.id.actual_city_text);
		actualAddressText = (TextView) view.findViewById(R.id.actual_address_text);
		addressIcon = (ImageView) view.findViewById(R.id.address_icon);
		lineView = view.findViewById(R.id.line);
	}

    public void setModel(TaskStepNode taskStepNode) {
		plannedTimeText.setText(taskStepNode.getFormattedOperateTime());   //***     原日程表上路由计划时间的文字
		plannedCityText.setText(taskStepNode.getCityName());       //***      日程表上路由城市
		plannedAddressText.setText(taskStepNode.getAddress());      //***  日程表上路由的地点Text    

        actualTimeText.setText(taskStepNode.getLogTime());      //****    日程表上路由的实际时间text  
        actualCityText.setText(taskStepNode.getLogCityName());
		actualAddressText.setText(taskStepNode.getLogAddress());
		// Shows the indicator only for a step that has a log not yet uploaded; steps without a log
		// and uploaded steps both hide it.
		indicatorView.setVisibility(taskStepNode.hasLog() ? 
				(taskStepNode.isUploaded() ? View.INVISIBLE : View.VISIBLE) : View.INVISIBLE);
		// The icon reflects only whether a log exists: origin when one does, origin_n otherwise.
		addressIcon.setImageResource(taskStepNode.hasLog() ? R.drawable.origin : R.drawable.origin_n);
		// Hides the connecting line once the step's operation is finished and keeps it for pending
		// steps; INVISIBLE keeps the line's space in the layout.
		lineView.setVisibility(taskStepNode.isFinishOperate() ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public int getLayoutId() {
		return R.layout.routing_item_view;
	}
}
