/*
 * Formats one field of a locally stored driver task as a labelled, localized line, with one enum
 * constant per field. Each constant's typeValue reads from DriverTaskLocal and fills a format
 * string. The fallbacks for missing data differ from CarrierTaskDetailType: a blank vehicle number
 * shows un_assignment, a missing vehicle type shows a single space, and the main driver name is
 * passed through unchanged.
 */
package com.sf.framework.domain;

import android.content.Context;

import com.sf.app.library.json.StringUtils;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.trtms.enterprise.R;

public enum DriverTaskDetailType {
  VehicleNumber {
    @Override
    public String typeValue(Context pContext, DriverTaskLocal pDriverTaskLocal) {
      String vehicleNumber = pDriverTaskLocal.getVehicleNumber();
      // Both null and blank numbers, as judged by StringUtils.isBlank, are shown as the
      // un_assignment text.
      String vehicleNumberText = StringUtils.isBlank(vehicleNumber)?pContext.getString(R.string.un_assignment):vehicleNumber;
      return String.format(pContext.getResources().getString(R.string.vehicle), vehicleNumberText);
    }
  },
  Capacity {
    @Override
    public String typeValue(Context pContext, DriverTaskLocal pDriverTaskLocal) {
      // Divided by 1000 before formatting, so a capacity of 12500 is passed on as 12.5.
      double capacity = pDriverTaskLocal.getCapacityWeight();
      return String.format(
          pContext.getString(R.string.task_weight_text),
          StringUtils.toTrimmedDecimal(capacity / 1000));
    }
  },
  MainDriver {
    @Override
    public String typeValue(Context pContext, DriverTaskLocal pDriverTaskLocal) {
      // No null fallback or truncation here; the name goes into the format exactly as returned.
      String mainDriverInfo = pDriverTaskLocal.getMainDriverName();
      return String.format(
          pContext.getResources().getString(R.string.main_driver),
          mainDriverInfo);
    }
  },
  Copilot {
    @Override
    public String typeValue(Context pContext, DriverTaskLocal pDriverTaskLocal) {
      String copilotName =
          pDriverTaskLocal.getCopilotName() == null
              ? pContext.getString(R.string.carrier_task_null)
              : pDriverTaskLocal.getCopilotName();
      return String.format(pContext.getResources().getString(R.string.copilot), copilotName);
    }
  },
  VehicleType {
    @Override
    public String typeValue(Context pContext, DriverTaskLocal pDriverTaskLocal) {
      // An unknown type code yields a single space, so the label still renders with an
      // empty-looking value.
      String vehicleType =
          com.sf.contacts.domain.VehicleType.getDisplay(pDriverTaskLocal.getVehicleType()) == null
              ? " "
              : com.sf.contacts.domain.VehicleType.getDisplay(pDriverTaskLocal.getVehicleType());
      return String.format(pContext.getString(R.string.vehicle_type_text), vehicleType);
    }
  },
  RouteType {
    @Override
    public String typeValue(Context pContext, DriverTaskLocal pDriverTaskLocal) {
      // hasStop chooses between the is_stop and non_stop labels.
      String routeType =
          pDriverTaskLocal.hasStop()
              ? pContext.getString(R.string.is_stop)
              : pContext.getString(R.string.non_stop);
      return String.format(pContext.getString(R.string.route_type_text), routeType);
    }
  };

  /**
   * Implemented by every constant; returns the whole formatted line for that field.
   */
  public abstract String typeValue(Context pContext, DriverTaskLocal pDriverTaskLocal);
}
