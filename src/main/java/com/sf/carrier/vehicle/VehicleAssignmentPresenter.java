/*
 * Runs a paged vehicle list query from a VehicleAssignmentParam: load, inherited from
 * AssignmentPresenter, calls doLoad, which rejects an all-empty filter with a toast and otherwise
 * sends a VehicleListRequest2. The response goes to the listener given at construction, onLoaded
 * on success and onFailed for both server errors and network errors. onStart and onFinish are not
 * called here.
 */
package com.sf.carrier.vehicle;

import android.content.Context;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VehicleListRequest2;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

/**
 * Presenter for vehicle assignment query.
 */
public class VehicleAssignmentPresenter extends AssignmentPresenter<VehicleAssignmentPresenter.VehicleAssignmentParam> {

    public VehicleAssignmentPresenter(Context context, VehicleAssignmentParam view, ResultListener.EmptyResultListener listener) {
        super(context, view, listener);
    }

    /**
     * query info.
     *
     * @param page page number
     */
    @Override // AssignmentPresenter
    public void doLoad(int page) {
        // Rejects only when every filter is empty: weight 0 with code, vehicleType and carrierCode
        // all blank shows the wrong_param toast and returns, so no request is sent and the
        // listener hears nothing; weight 5 with the rest blank, or just a carrierCode, goes
        // through.
        if (view.getWeight() == 0 && StringUtils.isBlank(view.getCode()) && StringUtils.isBlank(view.getVehicleType()) && StringUtils.isBlank(view.getCarrierCode())) {
            ToastUtil.showLongToast(context.getResources().getString(R.string.wrong_param));
            return;
        }
        new VehicleListRequest2(context).setQueryParams(view.getWeight(), view.getCode(), view.getVehicleType(), view.getCarrierCode(), page)
                .setSuccessListener(new SuccessCallback() {
                    @Override // SuccessCallback
                    public void onSuccess(ApiResponse apiResponse) {
                        // The listener is called directly, so it must be non-null by the time a
                        // response arrives.
                        listener.onLoaded(apiResponse);

                    }
                })
                .setErrorListener(new FailureCallback() {
                    @Override // FailureCallback
                    public void onFailure(String number, String message) {
                        listener.onFailed(number, message);

                    }
                })
                .setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override // NetworkErrorCallback
                    public void onNetworkError(String s, String s1) {
                        // Network errors reuse onFailed, so the listener cannot tell them apart
                        // from server failures by method alone.
                        listener.onFailed(s, s1);
                    }
                })
                .execute();
    }

    @Override // AssignmentPresenter
    public void showMessage(String value){
        // Replaces the param's code, so the next load sends the new value.
        view.setCode(value);
    }

    /**
     * Parameters for specify query.
     */
    public static class VehicleAssignmentParam extends BaseParam {
        /**
         * A weight of 0 counts as no weight filter in doLoad.
         */
        private double weight;
        private String vehicleType;
        private String carrierCode;

        public VehicleAssignmentParam(double weight, String code, String vehicleType, String carrierCode) {
            super(code);
            this.weight = weight;
            this.vehicleType = vehicleType;
            this.carrierCode = carrierCode;
        }

        /**
         * Getter for weight.
         *
         * @return {@link #weight}
         */
        public double getWeight() {
            return weight;
        }

        /**
         * Getter for vehicleType.
         *
         * @return {@link #vehicleType}
         */
        public String getVehicleType() {
            return vehicleType;
        }

        /**
         * Getter for carrierCode.
         *
         * @return {@link #carrierCode}
         */
        public String getCarrierCode() {
            return carrierCode;
        }

        @Override
        public String toString() {
            // The printed text leaves out the code held in BaseParam.
            return "VehicleAssignmentParam{" +
                    "mWeight=" + weight +
                    ", mVehicleType='" + vehicleType + '\'' +
                    ", mCarrierCode='" + carrierCode + '\'' +
                    '}';
        }
    }
}
