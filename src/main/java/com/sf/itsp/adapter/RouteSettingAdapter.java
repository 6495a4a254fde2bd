/*
 * Lists saved routes as rows showing origin and destination cities, each with a delete button and
 * a clickable area that opens AddLinePreferenceActivity in edit mode. A delete goes through
 * confirmDelete, which shows a confirmation dialog, and then deleteRoute, which sends a
 * DeleteRouteLineRequest and drops the route from the list only when the request succeeds.
 * setRoutes copies new data into the adapter's own list and refreshes the rows. The context must
 * be an Activity, because the dialog is shown with that Activity's fragment manager.
 */
package com.sf.itsp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.network.http.ApiResponse;
import com.sf.framework.activities.AddLinePreferenceActivity;
import com.sf.framework.request.DeleteRouteLineRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.RouteSettingBean;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RouteSettingAdapter extends BaseAdapter{

	/**
	 * The adapter owns this list: setRoutes copies into it, and getRoutes returns this same list,
	 * which deletions change in place.
	 */
	private List<RouteSettingBean> routes = new ArrayList<>();

	private Context context;
	
	public RouteSettingAdapter(Context context){
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return routes != null ? routes.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getRoute(position);
	}
	
	public RouteSettingBean getRoute(int position) {
		return routes != null ? routes.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		RouteViewHolder viewHolder = null;;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.line_preference_item, null);
			viewHolder = new RouteViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (RouteViewHolder)convertView.getTag();
		}
		RouteSettingBean bean = routes.get(position);
		// The row layout also has a preference toggle and a value text. This screen hides both and
		// shows the delete button, and it sets every visibility on each bind so a reused row is
		// always in the same state.
		viewHolder.container.setVisibility(View.VISIBLE);
		viewHolder.preferenceValue.setVisibility(View.GONE);
		viewHolder.originCity.setText(bean.getOriginCity());
		viewHolder.destinationCity.setText(bean.getDestinationCity());
		viewHolder.preferenceToggle.setVisibility(View.GONE);
		viewHolder.deleteButton.setVisibility(View.VISIBLE);
		
		//删除
		viewHolder.deleteButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				confirmDelete(position);
			}
		});
		
		//编辑
		viewHolder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddLinePreferenceActivity.class);
				// The cast to Serializable succeeds only if RouteSettingBean implements it;
				// otherwise the click throws ClassCastException.
				intent.putExtra("operationType", 1);
				intent.putExtra("routeInfo", (Serializable)routes.get(position));
				context.startActivity(intent);				
			}
		});
		return convertView;
	}

	/**
	 * The contents are copied rather than the reference stored, so later changes to the caller's
	 * list do not reach the adapter until setRoutes is called again.
	 */
	public void setRoutes(List<RouteSettingBean> routes){
		this.routes.clear();
		this.routes.addAll(routes);
		notifyDataSetChanged();
	}

	public List<RouteSettingBean> getRoutes() {
		return routes;
	}

	/**
	 * 删除确认
	 * @param position
	 */
	private void confirmDelete(final int position) {
		// Only the confirm listener does anything; the cancel listener just closes the dialog. The
		// cast needs this.context to be an Activity.
		DialogUtil.createAlertDialogWithCancelAndCallback(this.context.getString(R.string.dialog_title), this.context.getString(R.string.delete_route_tips), new DialogUtil.OnConfirmListener() {

			@Override
			public void onConfirm() {
				deleteRoute(position);
			}
		},new DialogUtil.OnConfirmListener() {
			
			@Override
			public void onConfirm() {
			}
		}).showDialog(((Activity) this.context).getFragmentManager());
	}
	
	/**
	 * 删除
	 * @param position
	 */
	public void deleteRoute(final int position){
		// The bean object is captured, not the index, so the success callback removes this exact
		// route even if the list has changed while the request was running.
		final RouteSettingBean route = routes.get(position);
		long id = route.getId();
		new DeleteRouteLineRequest(context)
		.setId(id)
		.setSuccessListener(new SuccessCallback() {
			@Override
			public void onSuccess(ApiResponse response) {
				ToastUtil.showLongToastRes(R.string.delete_success);
				routes.remove(route);
				notifyDataSetChanged();
			}
		})
		.setErrorListener(new FailureCallback() {
			@Override
			public void onFailure(String resultCode, String resultMessage) {
				// On a server failure the server's result message is shown. On a network error the
				// msgDesc text is shown. In both cases the list is left unchanged.
				ToastUtil.showLongToast(resultMessage);
			}
		})
		.setNetworkErrorListener(new NetworkErrorCallback() {
			@Override
			public void onNetworkError(String msg, String msgDesc) {
				ToastUtil.showLongToast(msgDesc);
			}
		})
		.execute();
	}
	
	/**
	 * Looks up the row's child views once per inflated row and is stored as the row's tag so
	 * reused rows skip findViewById.
	 */
	private class RouteViewHolder {

		private CheckBox preferenceToggle;

		private TextView originCity;

		private TextView destinationCity;

		private Button deleteButton;
		
		private View container;
		
		private TextView preferenceValue;

		RouteViewHolder(View convertView) {
			this.preferenceToggle = (CheckBox) convertView.findViewById(R.id.preference_toggle);
			this.originCity = (TextView) convertView.findViewById(R.id.origin_city);
			this.destinationCity = (TextView) convertView
					.findViewById(R.id.destination_city);
			this.deleteButton = (Button) convertView.findViewById(R.id.delete_btn);
			
			this.container = convertView.findViewById(R.id.ll_container);
			this.preferenceValue = (TextView)convertView.findViewById(R.id.preference_value);
		}
	}
}
