/*
 * Shows the assigned-vehicle list one page at a time. The presenter built in initPresenter fetches
 * a page and reports back through the shared page callback, which passes the response to
 * handleResponse. An empty JSON array rolls the page counter back. Otherwise the parsed vehicles
 * are merged into the list the adapter shows, and a page shorter than 10 items turns off further
 * pull-up loading.
 */
package com.sf.carrier.views;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.AssignVehicleAdapter;
import com.sf.carrier.vehicle.VehicleAssignmentPresenter;
import com.sf.contacts.domain.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装已指派车辆列表的数据请求
 */
public class AssignedVehicleView extends BaseVehicleListView<VehicleAssignmentPresenter.VehicleAssignmentParam> {


    @Override
    protected void handleResponse(ApiResponse apiResponse) {
        // An empty array means the requested page had nothing. The page index steps back (never
        // below 1) so the next load-more asks for the same page again.
        if (StringUtils.isEmptyJsonArray(apiResponse.body)) {
            refreshLayout.setNoMoreData(true);
            decrementPage();
            // While the loader reports busy, the adapter is given a new empty list instead of the
            // kept vehicles.
            if (pageLoader.isBusy()) {
                vehicleAdapter.setItems(new ArrayList<Vehicle>());
            }
        } else {
            List<Vehicle> assignedVehicleList = JsonUtils.fromJsonList(apiResponse.body, TypeToken.get(Vehicle[].class));
            Logger2.log("SFAssignmentPage", assignedVehicleList);
            // A page of fewer than 10 items, for example 7, is treated as the last one, so
            // load-more is switched off; a full page of 10 leaves it on.
            refreshLayout.setNoMoreData(assignedVehicleList.size() < 10);

            // 第一页时清空旧数据
            if (pageIndex == 1 && vehicles.size() > 0) {
                vehicles.clear();
            }
            // Appending keeps earlier pages, so load-more grows the list; only page 1 starts from
            // an empty list.
            vehicles.addAll(assignedVehicleList);
            vehicleAdapter.setItems(vehicles);
        }
    }

    public AssignedVehicleView(Context context, VehicleAssignmentPresenter.VehicleAssignmentParam param) {
        super(context, param);
    }

    @Override
    public void showMessage(String msg) {
        pageLoader.showMessage(msg);
    }

    @Override
    protected void initPresenter(VehicleAssignmentPresenter.VehicleAssignmentParam param) {
        pageLoader = new VehicleAssignmentPresenter(getContext(), param, getPageCallback());
        vehicleAdapter = new AssignVehicleAdapter(context, 1);
    }
}
