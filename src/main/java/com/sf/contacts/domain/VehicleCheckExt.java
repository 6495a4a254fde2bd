package com.sf.contacts.domain;

import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

import java.util.Date;

/**
 * A vehicle under check with its vehicle type and its last check (a ThreeCheckType code and
 * time). A blank check type means no check has been done yet.
 */
public class VehicleCheckExt extends VehicleCheck {

    private String vehicleType;
    private String checkType;
    private Date checkTime;

    public String getVehicleType() {
        return vehicleType;
    }

    public String getCheckType() {
        return checkType;
    }

    public Date getCheckTime() {
        return checkTime;
    }

    /**
     * Display name of the last check type.
     */
    public String typeName() {
        int resId;
        if (ThreeCheckType.DAILY.type.equals(checkType)) {
            resId = R.string.check_type_day;
        } else if (ThreeCheckType.WEEKLY.type.equals(checkType)) {
            resId = R.string.check_type_week;
        } else if (ThreeCheckType.ON_OR_END.type.equals(checkType)) {
            resId = R.string.car_end_check;
        } else {
            resId = R.string.check_type_none;
        }
        return TransitApplication.getInstance().getString(resId);
    }
}
