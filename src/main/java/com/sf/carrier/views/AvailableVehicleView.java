/*
 * Loads the whole set of assignable vehicles from a single response and reports status text
 * through the page listener. Each response replaces the shown list and also rebuilds a
 * comma-joined string of plate numbers, which callers read through getVehicleNumbers. Pull-up
 * loading is always switched off because there is no second page. Failures add a status message on
 * top of the base toast and page rollback.
 */
package com.sf.carrier.views;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.adapters.AvailableVehicleAdapter;
import com.sf.carrier.vehicle.VehicleAvailablePresenter;
import com.sf.contacts.domain.AvailableVehicle;
import com.sf.contacts.domain.Vehicle;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装可指派车辆列表的数据请求
 */
public class AvailableVehicleView extends BaseVehicleListView<VehicleAvailablePresenter.VehicleAvailableParam> {
    /**
     * Comma-joined plates from the last non-empty response. It is null until one arrives, and an
     * empty response leaves it unchanged.
     */
    private String vehicleNumbers;

    /**
     * @return 以逗号连接的可指派车辆车牌号
     */
    public String getVehicleNumbers() {
        return vehicleNumbers;
    }

    /**
     * @param raw 处理可用车辆的列表
     */
    @Override
    protected void handleResponse(ApiResponse raw) {
        String error;
        if (StringUtils.isEmptyJsonArray(raw.body)) {
            error = context.getString(R.string.no_available);
            // pageListener is used without a null check, so setPageListener must have been called
            // before any response arrives.
            pageListener.onMessage(error);
            Logger2.log("SFAvailablePage", context.getString(R.string.no_available));
            decrementPage();
            if (pageLoader.isBusy()) {
                vehicleAdapter.setItems(new ArrayList<Vehicle>());
            }
        } else {
            List<AvailableVehicle> availableVehicles = JsonUtils.fromJsonList(raw.body, TypeToken.get(AvailableVehicle[].class));
            Logger2.log("SFAvailablePage", availableVehicles);
            // Clearing first makes each non-empty response replace the list rather than append to
            // it, whatever pageIndex is.
            vehicles.clear();
            joinVehicleNumbers(availableVehicles);
            pageListener.onMessage(context.getString(R.string.available_loaded));
            Logger2.log("SFAvailablePage", context.getString(R.string.available_loaded));
            // The list is typed List<Vehicle>, so AvailableVehicle items can only be added here
            // because AvailableVehicle is a Vehicle subtype.
            vehicles.addAll(availableVehicles);
            vehicleAdapter.setItems(vehicles);
        }
        // 可指派车辆，设置不可以上拉加载
        refreshLayout.setNoMoreData(true);
    }

    @Override
    protected void onLoadFailed(String error) {
        super.onLoadFailed(error);
        // Runs after the base handling (toast, page rollback, stopping the refresh animations) and
        // then adds the failure status text.
        pageListener.onMessage(context.getString(R.string.available_loaded_failed));
    }

    /**
     * 将可指派车辆的车牌号用逗号拼接起来
     */
    private void joinVehicleNumbers(List<AvailableVehicle> availableVehicles) {
        // Reset first so plates from an earlier response do not carry over. For plates A, B, C the
        // loop builds "A,", then "A,B,", then "A,B,C"; the last item gets no trailing comma.
        vehicleNumbers = "";
        for (int i = 0; i < availableVehicles.size(); i++) {
            String number = availableVehicles.get(i).getVehicleNumber();
            vehicleNumbers += (i == availableVehicles.size() - 1 ? number : number + ",");
        }
    }

    public AvailableVehicleView(Context context, VehicleAvailablePresenter.VehicleAvailableParam param) {
        super(context, param);
    }

    @Override
    protected void initPresenter(VehicleAvailablePresenter.VehicleAvailableParam param) {
        pageLoader = new VehicleAvailablePresenter(getContext(), param, getPageCallback());
        vehicleAdapter = new AvailableVehicleAdapter(context, 0);
    }
}
