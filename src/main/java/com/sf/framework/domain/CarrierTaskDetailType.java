/*
 * Turns one TransitTask into the labelled text lines shown for a carrier's task detail, with one
 * enum constant per line. Each constant overrides typeValue to read its own field from the task.
 * When the field is missing it substitutes a localized placeholder, then fills a localized format
 * string through String.format.
 */
package com.sf.framework.domain;

import android.content.Context;

import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.TransitTask;
import com.sf.trtms.enterprise.R;

public enum CarrierTaskDetailType {
  VehicleNumber {
    @Override
    public String typeValue(Context pContext, TransitTask pTransitTask) {
      // A null vehicle number is shown as the carrier_task_null text rather than the word null.
      String vehicleNumber =
          pTransitTask.getVehicleNumber() != null
              ? pTransitTask.getVehicleNumber()
              : pContext.getString(R.string.carrier_task_null);
      return String.format(pContext.getResources().getString(R.string.vehicle), vehicleNumber);
    }
  },
  Capacity {
    @Override
    public String typeValue(Context pContext, TransitTask pTransitTask) {
      // Capacity is divided by 1000 before formatting, so a stored 12500 is passed to
      // toTrimmedDecimal as 12.5.
      double capacity = pTransitTask != null ? pTransitTask.getCapacityWeight() : 0;
      return String.format(
          pContext.getString(R.string.task_weight_text),
          StringUtils.toTrimmedDecimal(capacity / 1000));
    }
  },
  MainDriver {
    @Override
    public String typeValue(Context pContext, TransitTask pTransitTask) {

      String mainDriverName =
          pTransitTask.getMainDriverName() != null
              ? pTransitTask.getMainDriverName()
              : pContext.getString(R.string.carrier_task_null);
      // A blank phone number appends the main_driver_no_phone text to the name before the length
      // check below, so that suffix counts toward truncation.
      if (StringUtils.isBlank(pTransitTask.getMainDriverTel()))
        mainDriverName += pContext.getResources().getString(R.string.main_driver_no_phone);
      // Names longer than four characters keep only their first three characters plus "...", e.g.
      // "ABCDE" becomes "ABC..."; a name of exactly four characters is shown whole.
      return String.format(
          pContext.getResources().getString(R.string.main_driver),
          (mainDriverName.length() > 4 ? mainDriverName.substring(0, 3) + "..." : mainDriverName));
    }
  },
  Copilot {
    @Override
    public String typeValue(Context pContext, TransitTask pTransitTask) {
      String copilotName =
          pTransitTask.getCopilotName() == null
              ? pContext.getString(R.string.carrier_task_null)
              : pTransitTask.getCopilotName();
      return String.format(pContext.getResources().getString(R.string.copilot), copilotName);
    }
  },
  VehicleType {
    @Override
    public String typeValue(Context pContext, TransitTask pTransitTask) {
      // getDisplay maps the task's vehicle type code to display text; a null result falls back to
      // carrier_task_null.
      String vehicleType =
          com.sf.contacts.domain.VehicleType.getDisplay(pTransitTask.getVehicleType()) == null
              ? pContext.getString(R.string.carrier_task_null)
              : com.sf.contacts.domain.VehicleType.getDisplay(pTransitTask.getVehicleType());
      return String.format(pContext.getString(R.string.vehicle_type_text), vehicleType);
    }
  },
  RouteType {
    @Override
    public String typeValue(Context pContext, TransitTask pTransitTask) {
      // hasStop picks between the is_stop and non_stop labels.
      String routeType =
          pTransitTask.hasStop()
              ? pContext.getString(R.string.is_stop)
              : pContext.getString(R.string.non_stop);
      return String.format(pContext.getString(R.string.route_type_text), routeType);
    }
  };

  /**
   * Each constant implements this; the result is the complete formatted line for that field of the
   * given task.
   */
  public abstract String typeValue(Context pContext, TransitTask pTransitTask);
}
