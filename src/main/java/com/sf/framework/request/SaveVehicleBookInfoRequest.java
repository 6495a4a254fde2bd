/*
 * Saves a vehicle booking from a PreApprovalSubmitData: caller system, supplier user name, phone,
 * book ids, address id and the booking date range.
 */
package com.sf.framework.request;

import android.content.Context;

import com.sf.carrier.domain.PreApprovalSubmitData;

import java.util.Map;

public class SaveVehicleBookInfoRequest extends ServiceUrlRequest {

    private PreApprovalSubmitData preApprovalData;

    public SaveVehicleBookInfoRequest(Context context) {
        super(context);
    }

    @Override
    protected String getUrlPath() {
        return "/shivaResourceBase/fixVehicleBookSupplier/saveVehicleBookinfo";
    }

    /**
     * Stores the reference only; values are read from it when getParams runs, so later changes to
     * the object are sent.
     */
    public SaveVehicleBookInfoRequest setPreApprovalData(PreApprovalSubmitData preApprovalData) {
        this.preApprovalData = preApprovalData;
        return this;
    }

    @Override
    protected Map<String, Object> getParams() {
        // Fails if setPreApprovalData was not called, since the data is dereferenced without a
        // check.
        params.put("callSystem", preApprovalData.getCallSystem());
        params.put("supplierUserName", preApprovalData.getSupplierUserName());
        params.put("phone", preApprovalData.getPhone());
        params.put("bookIds", preApprovalData.getBookIds());
        params.put("addressId", preApprovalData.getAddressId());
        params.put("bookDateStart", preApprovalData.getBookDateStart());
        params.put("bookDateEnd", preApprovalData.getBookDateEnd());

        return params;
    }
}
