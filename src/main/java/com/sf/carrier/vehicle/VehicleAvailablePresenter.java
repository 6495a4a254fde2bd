/*
 * Queries available vehicles with an eight-value VehicleAvailableParam: load, inherited from
 * AssignmentPresenter, calls doLoad, which refuses an all-blank filter with a toast and otherwise
 * builds a VehicleAvailableQueryRequest. Success goes to the listener's onLoaded, and both server
 * failures and network errors go to onFailed. The busy flag is neither read nor set here.
 */
package com.sf.carrier.vehicle;

import android.content.Context;

import com.network.http.ApiResponse;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.VehicleAvailableQueryRequest;
import com.sf.framework.util.ToastUtil;
import com.sf.trtms.enterprise.R;

/**
 * Presenter for query available vehicles.
 */
public class VehicleAvailablePresenter extends AssignmentPresenter<VehicleAvailablePresenter.VehicleAvailableParam> {

    public VehicleAvailablePresenter(Context context, VehicleAvailablePresenter.VehicleAvailableParam view, ResultListener.EmptyResultListener listener) {
        super(context, view, listener);
    }

    @Override
    public void showMessage(String value){
        // The new code replaces the param's code and is sent as the fourth filter value on the
        // next load.
        view.setCode(value);
    }


    /**
     * query info.
     *
     * @param page page number
     */
    @Override // AssignmentPresenter
    public void doLoad(int page) {
        // All eight values, code included, must be blank for the query to be refused; any single
        // filled value, such as only an originCode, is enough to send it. On refusal the
        // wrong_param toast shows and the listener gets no call.
        if (StringUtils.isBlank(view.getMotorcadeCode()) && StringUtils.isBlank(view.getSrcZonePlanArriveTime()) && StringUtils.isBlank(view.getPlanArriveTime()) && StringUtils.isBlank(view.getOriginCode()) && StringUtils.isBlank(view.getDestinationCode()) && StringUtils.isBlank(view.getVehicleTon()) && StringUtils.isBlank(view.getVehicleType()) && StringUtils.isBlank(view.getCode())) {
            ToastUtil.showLongToast(context.getResources().getString(R.string.wrong_param));
            return;
        }
        // setFilter takes its values by position in the same order as the VehicleAvailableParam
        // constructor, with code fourth; since all eight are Strings, swapping two arguments still
        // compiles but sends values under the wrong filters.
        new VehicleAvailableQueryRequest(context).setFilter(view.getMotorcadeCode(), view.getSrcZonePlanArriveTime(), view.getPlanArriveTime(), view.getCode(), view.getOriginCode(), view.getDestinationCode(), view.getVehicleType(), view.getVehicleTon())
                .setSuccessListener(new SuccessCallback() {
                    @Override // SuccessCallback
                    public void onSuccess(ApiResponse apiResponse) {
                        // The listener is used directly from the callbacks, so it must be non-null
                        // when the response arrives.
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
                        // Network errors arrive through the same onFailed as server failures,
                        // passing the two strings from the callback unchanged.
                        listener.onFailed(s, s1);
                    }
                })
                .execute();
    }

    /**
     * Parameters for specify query.
     */
    public static class VehicleAvailableParam extends AssignmentPresenter.BaseParam {

        /**
         * Every filter is kept as given, null included; doLoad's blank checks are the only place
         * these values are tested.
         */
        private String motorcadeCode;
        private String srcZonePlanArriveTime;
        private String planArriveTime;
        private String originCode;
        private String destinationCode;
        private String vehicleType;
        /**
         * The tonnage filter is a String here, unlike the double weight in VehicleAssignmentParam,
         * so any text passes through unparsed.
         */
        private String vehicleTon;

        public VehicleAvailableParam(String motorcadeCode, String srcZonePlanArriveTime, String planArriveTime,
                                     String code, String originCode, String destinationCode,
                                     String vehicleType, String vehicleTon) {
            // code is stored by BaseParam, where showMessage can later overwrite it through
            // setCode.
            super(code);
            this.motorcadeCode = motorcadeCode;
            this.srcZonePlanArriveTime = srcZonePlanArriveTime;
            this.planArriveTime = planArriveTime;
            this.originCode = originCode;
            this.destinationCode = destinationCode;
            this.vehicleType = vehicleType;
            this.vehicleTon = vehicleTon;
        }

        /**
         * Getter for motorcadeCode.
         *
         * @return {@link #motorcadeCode}
         */
        public String getMotorcadeCode() {
            return motorcadeCode;
        }

        /**
         * Getter for srcZonePlanArriveTime.
         *
         * @return {@link #srcZonePlanArriveTime}
         */
        public String getSrcZonePlanArriveTime() {
            return srcZonePlanArriveTime;
        }

        /**
         * Getter for planArriveTime.
         *
         * @return {@link #planArriveTime}
         */
        public String getPlanArriveTime() {
            return planArriveTime;
        }

        /**
         * Getter for originCode.
         *
         * @return {@link #originCode}
         */
        public String getOriginCode() {
            return originCode;
        }

        /**
         * Getter for destinationCode.
         *
         * @return {@link #destinationCode}
         */
        public String getDestinationCode() {
            return destinationCode;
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
         * Getter for vehicleTon.
         *
         * @return {@link #vehicleTon}
         */
        public String getVehicleTon() {
            return vehicleTon;
        }

        @Override
        public String toString() {
            // The text covers all seven fields declared here but not the code held in BaseParam.
            return "VehicleAvailableParam{" +
                    "mMotorcadeCode='" + motorcadeCode + '\'' +
                    ", mSrcZonePlanarriveTime='" + srcZonePlanArriveTime + '\'' +
                    ", mPlanArriveTime='" + planArriveTime + '\'' +
                    ", mOriginCode='" + originCode + '\'' +
                    ", mDestinationCode='" + destinationCode + '\'' +
                    ", mVehicleType='" + vehicleType + '\'' +
                    ", mVehicleTon='" + vehicleTon + '\'' +
                    '}';
        }
    }

}
