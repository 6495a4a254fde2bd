/*
 * Runs one continuous AMap location client for the whole process and, while GPS recording is on,
 * stores a position record at most once a minute. Each successful fix updates the application's
 * current location, may trigger a database save and is passed to the single registered callback.
 * startGpsRecording writes the task details and an on flag into the gps_information preferences
 * and starts a background task; saveCurrentLocation reads those keys to build each record, and
 * stopGpsRecording clears only the flag. The client, last save time and callback are static and
 * shared by every caller.
 */
package com.sf.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.framework.TransitApplication;
import com.sf.framework.callback.LocationCallback;
import com.sf.framework.domain.GpsModelResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.domain.User;
import com.sf.itsp.service.task.GpsGenerationTask;
import com.sf.itsp.util.GpsDatabaseHelper;
import com.sf.trtms.enterprise.R;

public class LocationUtil {

    /**
     * Null while stopped; startLocation creates a client only when this is null, and stopLocation
     * resets it so a later start builds a fresh one.
     */
    private static AMapLocationClient locationClient;
    /**
     * Elapsed-realtime of the last save attempt; 0 lets the next successful fix save as soon as
     * the device has been up for a minute.
     */
    private static long lastLocateTime = 0;
    /**
     * Only one callback is kept; setting another replaces it and null stops notifications.
     */
    private static LocationCallback locationCallback;

    private LocationUtil() {
    }

    public static void init(Context context) {
        // Resetting the timer first lets the first fix after init save at once; if a client
        // already exists, startLocation leaves it running and only the timer changes.
        lastLocateTime = 0;
        startLocation(context);
    }

    public static void stopLocation() {
        if (locationClient != null) {
            try {
                Logger2.log("LocationUtil", TransitApplication.getInstance().getString(R.string.turn_off_gps_2));
                locationClient.stopLocation();
                // The field is cleared after destroying, so a second call does nothing.
                locationClient.onDestroy();
                locationClient = null;
            } catch (Exception e) {
                Logger2.log(e);
            }
        }
    }

    private static void startLocation(Context context) {

        if (locationClient == null) {

            AMapLocationClientOption mLocationOption = createLocationOption();
            locationClient = new AMapLocationClient(context);
            locationClient.setLocationOption(mLocationOption);

            locationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    final TransitApplication application = TransitApplication.getInstance();

                    int errorCode = aMapLocation.getErrorCode();
                    // The error code goes to the application on every callback, success or
                    // failure, before anything else.
                    application.handleTrimLevel(errorCode);

                    if (errorCode == 0) {

                        LocationInfo locationInfo = toLocationInfo(aMapLocation);
                        application.setLocationInfo(locationInfo);

                        Logger2.log("LocationUtil", "GPS | location : success "
                                + " Longitude : " + locationInfo.getLongitude()
                                + " Latitude : " + locationInfo.getLatitude()
                                + " address : " + locationInfo.getAddress()
                                + " locationType : " + aMapLocation.getLocationType());

                        // Saving is throttled but the callback below fires on every fix, so with
                        // the 4000 ms interval a listener sees about fifteen fixes per stored
                        // record.
                        saveLocationPeriodically();

                        notifyLocation(locationInfo);

                    } else {
                        //location error
                        Logger2.log("LocationUtil", "GPS | location : errorCode =" + errorCode + " errorInfo : " + aMapLocation.getErrorInfo());

                        // Code 10 tears the client down and rebuilds it through restartLocation,
                        // which also resets the save timer; every other error code is only logged.
                        if (errorCode == 10) {
                            LocationUtil.restartLocation();
                        }

                    }
                }
            });

            locationClient.startLocation();
        }
    }

    public static void restartLocation() {
        stopLocation();
        // The new client is built from the application context, whatever context the first init
        // received.
        init(TransitApplication.getInstance());
    }

    private static void saveLocationPeriodically() {
        // Example: a save at elapsed 120000 ms blocks further saves until 180000 ms, so fixes at
        // 124000, 128000 and so on are skipped.
        if (SystemClock.elapsedRealtime() - lastLocateTime >= 60000 /*1分钟*/) {

            saveCurrentLocation();

            // The timer moves even when saveCurrentLocation returned early, so the minute counts
            // from the attempt, not from a stored record.
            lastLocateTime = SystemClock.elapsedRealtime();
        }
    }

    public static void saveCurrentLocation() {

        // Nothing is saved unless startGpsRecording set the flag and stopGpsRecording has not
        // cleared it since.
        if (!isNeedGpsRecording()) {
            Log.i(GpsGenerationTask.class.getName(), TransitApplication.getInstance().getString(R.string.service_no_need_gps));
            return;
        }

        TransitApplication application = TransitApplication.getInstance();
        // Uses the location last stored on the application, not a fresh fix; called from the
        // listener this is the fix just received.
        LocationInfo locationInfo = application.getLocationInfo();

        if (locationInfo.isAvailable()) {
            // 封装成一个gpsModelResult对象来保存进数据库
            GpsModelResult gpsModelResult;
            // Every task field comes from the gps_information preferences written by saveGpsInfo,
            // falling back to empty strings and 0 when never set.
            gpsModelResult = GpsModelResult.generateGpsModel(getVehicleNumber(), getUserName(), getGpsType(), locationInfo,
                    getGpsTaskId(), getChildTaskId(), getDepartmentCode(), getGpsSerial());

            GpsDatabaseHelper.getInstance().saveRecord(gpsModelResult);
            Logger2.log("LocationUtil", TransitApplication.getInstance().getString(R.string.located_suc_save));
        } else {
            Logger2.log("LocationUtil", TransitApplication.getInstance().getString(R.string.located_fail_not_save));
        }
    }

    public static AMapLocationClientOption createLocationOption() {


        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        // Network and GPS are both used without waiting for GPS first; a fix is requested every
        // 4000 ms, continuously rather than once, with a 30000 ms network timeout and with address
        // lookup and cached results enabled.
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setGpsFirst(false);
        mLocationOption.setHttpTimeOut(30000);
        mLocationOption.setInterval(4000L);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(false);
        mLocationOption.setLocationCacheEnable(true);

        return mLocationOption;
    }

    private static LocationInfo toLocationInfo(AMapLocation aMapLocation) {
        return new LocationInfo(aMapLocation);
    }


    public static void startGpsRecording(String vehicleNumber, String userName, long taskId, String departmentCode, long childTaskId, String gpsSerial) {
        // Users of type SF_driver get gps type 0, every other user type 1.
        int gpsType = TransitApplication.getInstance().getUserType() == User.UserType.SF_driver ?
                0 : 1;
        saveGpsInfo(vehicleNumber, userName, gpsType, taskId, departmentCode, childTaskId, gpsSerial);
        // The details are stored with apply before the task starts; apply updates the in-memory
        // values at once, so the task reads the new values.
        BackgroundTaskService.startTask(GpsGenerationTask.class, TransitApplication.getInstance().getApplicationContext());
        Log.i(LocationUtil.class.getName(), String.format(TransitApplication.getInstance().getString(R.string.start_gps_part_info), vehicleNumber, userName, taskId));
    }


    public static void stopGpsRecording() {
        SharedPreferences sharedPreferences = TransitApplication.getInstance().getSharedPreferences("gps_information", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the recording flag is cleared; the task details stay and are overwritten by the
        // next startGpsRecording.
        editor.putBoolean("is_need_gps_recording", false);
        editor.apply();
        Log.i(LocationUtil.class.getName(), TransitApplication.getInstance().getString(R.string.turn_off_gps));
    }

    /**
     * 保存需要上传的gps所需信息
     *
     * @param vehicleNumber : 车牌号
     * @param workerNumber  : 工号
     * @param gpsType       : gps 类型  0: 承运商  1: 档口装卸员
     * @param taskId        :  taskId
     */
    private static void saveGpsInfo(String vehicleNumber, String workerNumber, int gpsType, long taskId, String departmentCode, long childTaskId, String gpsSerial) {

        SharedPreferences sharedPreferences = TransitApplication.getInstance().getSharedPreferences("gps_information", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("gps_vehicle_number", vehicleNumber);
        editor.putString("gps_user_name", workerNumber);
        editor.putInt("gps_type", gpsType);
        editor.putLong("gps_task_id", taskId);
        editor.putString("department_code_for_gps", departmentCode);
        // Writing the flag in the same edit as the details makes saveCurrentLocation treat this
        // task as current.
        editor.putBoolean("is_need_gps_recording", true);
        editor.putLong("sp_gps_info_child_task_id", childTaskId);
        editor.putString("sp_gps_info_serial", gpsSerial);
        editor.apply();
    }

    /**
     * These getters fall back to empty strings, 0 and false when startGpsRecording has never run.
     */
    public static String getVehicleNumber() {
        return getGpsPrefs().getString("gps_vehicle_number", "");
    }

    /**
     * Changes only the vehicle number of the current recording; later records pick it up.
     */
    public static void setVehicleNumber(String vehicleNumber) {
        SharedPreferences.Editor editor = getGpsPrefs().edit();
        editor.putString("gps_vehicle_number", vehicleNumber);
        editor.apply();
    }

    public static long getGpsTaskId() {
        return getGpsPrefs().getLong("gps_task_id", 0);
    }

    public static long getChildTaskId() {
        return getGpsPrefs().getLong("sp_gps_info_child_task_id", 0L);
    }

    public static void setChildTaskId(long childTaskId) {
        SharedPreferences.Editor editor = getGpsPrefs().edit();
        editor.putLong("sp_gps_info_child_task_id", childTaskId);
        editor.apply();
    }

    public static String getUserName() {
        return getGpsPrefs().getString("gps_user_name", "");
    }

    public static String getDepartmentCode() {
        return getGpsPrefs().getString("department_code_for_gps", "");
    }

    public static String getGpsSerial() {
        return getGpsPrefs().getString("sp_gps_info_serial", "");
    }

    public static int getGpsType() {
        return getGpsPrefs().getInt("gps_type", 0);
    }

    public static boolean isNeedGpsRecording() {
        return getGpsPrefs().getBoolean("is_need_gps_recording", false);
    }

    private static SharedPreferences getGpsPrefs() {
        Context context = TransitApplication.getInstance().getApplicationContext();
        // Same preference file as saveGpsInfo and stopGpsRecording, so the getters see what those
        // methods wrote.
        return context.getSharedPreferences("gps_information", Context.MODE_PRIVATE);
    }


    /**
     * GPS任务和部门编码与传入的一致时，停止GPS记录
     */
    public static void stopGpsIfMatch(long taskId, String departmentCode) {


        long gpsTaskId = getGpsTaskId();
        // Both values must match, and departmentCode must be non-null since equals is called on
        // it; stored task 7 with department A is stopped by (7, A) but not by (7, B).
        if (gpsTaskId == taskId && departmentCode.equals(getDepartmentCode())) {
            stopGpsRecording();
        }
    }

    public static void setHighAccuracy(boolean highAccuracy) {
        if (locationClient != null) {
            if (highAccuracy) {
                // Applies to the running client only; with no client the call has no effect, and
                // the next startLocation still uses createLocationOption.
                locationClient.setLocationOption(createLocationOption());
            } else {
                locationClient.setLocationOption(createBatteryOption());
            }
        }
    }

    public static AMapLocationClientOption createBatteryOption() {

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setGpsFirst(false);
        mLocationOption.setHttpTimeOut(30000);
        mLocationOption.setInterval(4000L);
        // Differs from createLocationOption only in not requesting an address with each fix.
        mLocationOption.setNeedAddress(false);
        mLocationOption.setOnceLocation(false);
        mLocationOption.setOnceLocationLatest(false);
        mLocationOption.setLocationCacheEnable(true);

        return mLocationOption;
    }

    public static void setLocationCallback(LocationCallback callback) {
        locationCallback = callback;
    }

    private static void notifyLocation(LocationInfo locationInfo) {
        if (locationCallback != null) {
            locationCallback.onLocationReceived(locationInfo);
        }
    }

    public static void setLastLocateTime(long lastLocateTime) {
        // Moves the throttle window: 0 makes the next successful fix save, and the current elapsed
        // time delays the next save by a minute.
        LocationUtil.lastLocateTime = lastLocateTime;
    }
}
