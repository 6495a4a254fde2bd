/*
 * Builds GPS report records and serializes them for upload. generateGpsModel fills a new record
 * from a LocationInfo plus device, app and task identifiers, and convertToJsonObject writes those
 * fields as a flat JSON object. Each record also carries an upload status that starts as Pending.
 */
package com.sf.framework.domain;

import android.os.Build;

import com.google.gson.JsonObject;
import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.AppUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.domain.LocationInfo;

import java.util.UUID;

public class GpsModelResult extends GpsModel {

  private UploadStatus status = UploadStatus.Pending;

  public UploadStatus getStatus() {
    return status;
  }

  public void setStatus(UploadStatus pStatus) {
    status = pStatus;
  }

  public static GpsModelResult generateGpsModel(
      String vehicleNumber,
      String userName,
      int type,
      LocationInfo locationInfo,
      long pTaskId,
      long pChildTaskId,
      String pDeptCode, String pSerial) {
    GpsModelResult gpsModel = new GpsModelResult();
    // The creation time is taken when the record is built, not from the location fix.
    gpsModel.setCreateTime(DateTimeUtil.nowDate());
    gpsModel.setLongitude(locationInfo.getLongitude());
    gpsModel.setLatitude(locationInfo.getLatitude());
    gpsModel.setAddress(locationInfo.getAddress());
    gpsModel.setSpeed(locationInfo.getSpeed());
    // Random UUID with its hyphens stripped, leaving a 32-character hex string as the record's
    // uuid.
    gpsModel.setUuid(UUID.randomUUID().toString().replaceAll("-", ""));
    // Device model and OS release come from android.os.Build, so each record identifies the
    // handset that produced it.
    gpsModel.setMobileModel(Build.MODEL);

    gpsModel.setAndroidVersion(Build.VERSION.RELEASE);

    // The app version is read through the application instance, so the application must be
    // initialised before this call.
    gpsModel.setAppVersion(AppUtil.getVersionName(TransitApplication.getInstance()));

    gpsModel.setVehicleNumber(vehicleNumber);

    gpsModel.setUserName(userName);

    gpsModel.setType(type);

    gpsModel.setTaskId(pTaskId);

    gpsModel.setChildTaskId(pChildTaskId);

    gpsModel.setDeptCode(pDeptCode);

    gpsModel.setSerial(pSerial);

    return gpsModel;
  }

  /**
   * Property names become the JSON keys of the payload, so renaming one changes its shape.
   */
  public JsonObject convertToJsonObject() {
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("uuid", getUuid());
    jsonObject.addProperty("longitude", getLongitude());
    jsonObject.addProperty("latitude", getLatitude());
    jsonObject.addProperty("speed", getSpeed());

    jsonObject.addProperty("address", getAddress());
    jsonObject.addProperty("mobileModel", getMobileModel());

    jsonObject.addProperty("androidVersion", getAndroidVersion());

    jsonObject.addProperty("appVersion", getAppVersion());

    jsonObject.addProperty("vehicleNumber", getVehicleNumber());

    jsonObject.addProperty("userName", getUserName());

    jsonObject.addProperty("type", getType());

    // createTime is sent as epoch milliseconds; getCreateTime must be non-null, which
    // generateGpsModel ensures.
    jsonObject.addProperty("createTime", getCreateTime().getTime());

    jsonObject.addProperty("taskId", getTaskId());

    jsonObject.addProperty("childTaskId", getChildTaskId());
    jsonObject.addProperty("deptCode", getDeptCode());
    jsonObject.addProperty("serial", getSerial());
    return jsonObject;
  }
}
