/*
 * Keeps a continuous location feed running in a background service and caches each valid fix on
 * the application object. onCreate registers a receiver for the per-minute time tick and a custom
 * action, builds the location client with its options and listener, and registers a receiver that
 * stops the service when the stop broadcast arrives. onStartCommand then starts location updates,
 * and each callback either stores a LocationInfo or passes the error code to the application.
 * onDestroy undoes the registrations and tears down the client.
 */
package com.sf.itsp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.service.GpsReceiver;
import com.sf.framework.service.WakeLockService;
import com.sf.itsp.domain.LocationInfo;
import com.sf.trtms.enterprise.R;

public class CacheGpsService extends WakeLockService {
    private AMapLocationClient locationClient;
    private GpsReceiver uploadReceiver;

    private StopGpsReceiver stopReceiver;

    /**
     * Runs for every location result the client delivers. A fix counts as valid only when the
     * error code is 0 and neither coordinate is exactly 0, so a result at latitude 0 with error
     * code 0 still goes to handleTrimLevel. Exceptions are logged and swallowed so one bad result
     * does not stop later callbacks.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            try {
                TransitApplication application = TransitApplication.getInstance();
                //获取定位信息
                int errorCode = aMapLocation.getErrorCode();
                double latitude = aMapLocation.getLatitude();
                double longitude = aMapLocation.getLongitude();

                if (errorCode == 0 && latitude != 0 && longitude != 0) {
                    application.setLocationInfo(new LocationInfo(aMapLocation));
                    Log.i(CacheGpsService.class.getName(), getString(R.string.gps_locate_suc) + " : " + aMapLocation.getProvider() + " : " + aMapLocation.getCity() + " : " + aMapLocation.getAddress());
                } else {
                    application.handleTrimLevel(errorCode);
                }
            } catch (Exception e) {
                Log.e(CacheGpsService.class.getName(), "cache gps service error", e);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Log.i(CacheGpsService.class.getName(), getString(R.string.start_gps_service));
            // A later start command reuses the client built in onCreate instead of creating
            // another one. START_STICKY asks the system to recreate the service after it is
            // killed.
            locationClient.startLocation();
        } catch (Exception e) {
            Logger2.error(e);
        }
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ACTION_TIME_TICK is sent once a minute and only to receivers registered in code, so
        // GpsReceiver has to be registered here and not in the manifest.
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
        filter.addAction("gpsLocationListener");
        uploadReceiver = new GpsReceiver();
        this.registerReceiver(uploadReceiver, filter);

        initLocationClient();

        registerStopReceiver();
    }

    private AMapLocationClientOption buildLocationOption() {
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否优先返回GPS定位结果
        mLocationOption.setGpsFirst(true);
        //设置网络请求超时时间
        mLocationOption.setHttpTimeOut(30000);
        //设置定位间隔
        mLocationOption.setInterval(2000);
        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);
        // Both once-only flags are off, so the client keeps reporting every 2000 ms (about every
        // two seconds) until stopLocation is called.
        mLocationOption.setOnceLocationLatest(false);
        return mLocationOption;
    }

    private void initLocationClient() {
        locationClient = new AMapLocationClient(getApplicationContext());
        // 设置amapLocation选项
        locationClient.setLocationOption(buildLocationOption());

        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    private void registerStopReceiver() {
        stopReceiver = new StopGpsReceiver();
        IntentFilter intentFilter = new IntentFilter("com.sf.STOP_GPS_SERVICE");
        registerReceiver(stopReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upload receiver registered in onCreate is unregistered directly. stopReceiver is set
        // to null after unregistering, so a repeated call skips it.
        this.unregisterReceiver(uploadReceiver);
        if (stopReceiver != null) {
            this.unregisterReceiver(stopReceiver);
            stopReceiver = null;
        }

        // stopLocation halts updates before onDestroy releases the client, and the field is then
        // cleared.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
    }

    /**
     * 接收停止定位服务的广播
     */
    private class StopGpsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            CacheGpsService.this.stopSelf();
        }
    }

}
