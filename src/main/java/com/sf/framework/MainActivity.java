/*
 * Builds the app's main tabbed screen and starts the work that runs for the whole session.
 * onCreate sets the layout and builds the pager from the subclass's getTabs list. It then, in
 * order, starts the driver-only scheduler and GPS service, checks for an app update, registers the
 * driver-only screen on/off receiver and requests the server time. A successful server-time reply
 * stores a clock offset and then calls syncConfigIfStale, which fetches task timing settings at
 * most once a day. onDestroy and a double back press undo the background work.
 */
package com.sf.framework;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;

import com.google.common.collect.Maps;
import com.google.gson.reflect.TypeToken;
import com.network.http.ApiResponse;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.carrier.activities.TrtmsBaseActivity;
import com.sf.carrier.views.fragments.SettingListener;
import com.sf.contacts.domain.AppConfiguration;
import com.sf.framework.activities.TransparentActivity;
import com.sf.framework.dialog.AppUpdateDialog;
import com.sf.framework.request.AppVersionUpdateRequest;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.ServiceUrlRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.util.DateFormatUtil;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.LoginManager;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.domain.User;
import com.sf.itsp.service.CacheGpsService;
import com.sf.itsp.service.MinutelyTaskScheduler;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.viewpagerindicator.IconTabPageIndicator;
import com.sf.itsp.viewpagerindicator.TabFragmentAdapter;
import com.sf.trtms.enterprise.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the tabs through getTabs. This class builds the pager, the
 * driver-only background work and the startup requests.
 */
public abstract  class MainActivity extends TrtmsBaseActivity {
    private IconTabPageIndicator tabIndicator;
    /**
     * Time in millis of the last back press that showed the exit toast; it starts at 0, so the
     * first press always shows the toast.
     */
    private long lastBackPressTime;
    /**
     * Assigned inside createPagerAdapter and read by the page-change listener, so setupTabs must
     * run before any page is selected.
     */
    private TabFragmentAdapter pagerAdapter;
    /**
     * Static, so it is shared by every instance of this activity; onDestroy resets it to false.
     */
    private static boolean foreground;
    /**
     * Set only when the user is a driver; for other users it stays null.
     */
    private BroadcastReceiver screenReceiver;

    public static boolean isForeground() {
        return foreground;
    }

    public static void setForeground(boolean isForeground) {
        foreground = isForeground;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TransitApplication.getInstance().trackActivity(this);
        TransitApplication.getInstance().registerFinishable(this);
        // The layout must be set before setupTabs, which looks up the pager and indicator views
        // in it.
        setContentView(R.layout.activity_main);
        LocationUtil.setLastLocateTime(0l);
        setupTabs();
        Logger2.info("MainActivity", " application start");
        // Each startup step below depends only on state set earlier in onCreate; the server-time
        // request must come last because its reply triggers the configuration check.
        startDriverServices();
        checkAppUpdate();
        registerScreenReceiver();
        fetchServerTime();
    }

    /**
     * Asks the server for version info. updateType 1 or 2 opens the update dialog. For any
     * updateType, the version is stored and login info is uploaded once parsing succeeds.
     */
    private void checkAppUpdate() {
        new AppVersionUpdateRequest(getApplicationContext())
                .setSuccessListener(new SuccessCallback() {
                    @Override public void onSuccess(ApiResponse response) {
                        Logger2.debug("MainActivity", "onSuccess: "
                                + response.body);
                        JSONObject result;
                        try {
                            result = new JSONObject(response.body);
                            // The server sends updateType as a string, so it is parsed here.
                            int updateType =
                                    Integer.parseInt(result.getString("updateType"));
                            String versionCode = result.getString("version");
                            // Any other updateType value skips the dialog but still falls through
                            // to store the version below.
                            if (updateType == 1 || updateType == 2) {
                                String downLoadUrl = result.getString("url");
                                String description = result.getString("description");
                                showUpdateDialog(versionCode, description, downLoadUrl,
                                        updateType);
                                Logger2.log("MainActivity", "updateType=" + updateType
                                        + "; versionCode=" + versionCode
                                        + "; downLoadUrl=" + downLoadUrl
                                        + "; description=" + description);
                            }
                            // Reached only when every key read above was present; a missing key
                            // throws JSONException and skips both this store and the login upload.
                            AppPreferences.setUpdateVersionCode(MainActivity.this, versionCode);
                            LoginManager.uploadLoginInfo(MainActivity.this, 0);
                        } catch (JSONException e) {
                            Logger2.error("MainActivity", e);
                        }
                    }
                }).setErrorListener(new FailureCallback() {
                    @Override public void onFailure(String errCode, String message) {
                        Logger2.debug("MainActivity", "onFailed: errCode="
                                + errCode + ", message =" + message);
                    }
                }).setNetworkErrorListener(new NetworkErrorCallback() {
                    @Override public void onNetworkError(String errCode, String errMsg) {
                        Logger2.debug("MainActivity",
                                "onNetworkError: errCode=" + errCode + ",errMsg="
                                        + errMsg);
                    }
                }).execute();
    }

    private void showUpdateDialog(String versionCode, String description,
            String downLoadUrl, int updateType) {
        AppUpdateDialog appUpdateDialog = new AppUpdateDialog();
        // Uses the platform fragment manager, not the support one that backs the tab pager.
        appUpdateDialog.setUpdateInfo(versionCode, description, downLoadUrl, updateType)
                .show(getFragmentManager(), "anything");
    }

    /**
     * Drivers get the minutely scheduler and the location service; for other user types location is
     * stopped instead.
     */
    private void startDriverServices() {
        if (!TransitApplication.getInstance().getUserType().isDriver) {
            Logger2.info("MainActivity", getString(R.string.task_not_to_do_while_is_not_driver));
            LocationUtil.stopLocation();
        } else {
            Logger2.info("MainActivity", getString(R.string.start_timer));
            MinutelyTaskScheduler.start();
            startService(new Intent(this, CacheGpsService.class));
        }
    }

    /**
     * Immutable description of one tab; createPagerAdapter reads its three fields in list order to
     * build the pages.
     */
    public static class TabInfo {
        private final int titleResId;
        private final int iconResId;
        private final Fragment fragment;

        public TabInfo(int titleResId, int iconResId, Fragment fragment) {
            this.titleResId = titleResId;
            this.iconResId = iconResId;
            this.fragment = fragment;
        }
    }
    /**
     * Looks up the pager and indicator in the current layout, attaches a freshly built adapter and
     * binds the indicator to the pager.
     */
    public void setupTabs() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.view_paper);
        TabFragmentAdapter pagerAdapter = createPagerAdapter();
        // With 4 or more tabs up to 3 pages on each side stay alive; with 3 or fewer the pager
        // keeps its default limit.
        if (pagerAdapter.getCount() > 3) {
            viewPager.setOffscreenPageLimit(3);
        }
        viewPager.setAdapter(pagerAdapter);
        tabIndicator = (IconTabPageIndicator) findViewById(R.id.indicator);
        // The page-change listener goes on the indicator before it is bound to the pager.
        setPageChangeListener(tabIndicator);
        tabIndicator.setViewPager(viewPager);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    /**
     * Called once per setupTabs; the list order becomes the tab order, and each fragment must
     * implement SettingListener.
     */
    protected abstract List<TabInfo> getTabs();

    /**
     * Returns the tab indicator; null until setupTabs has run.
     */
    public IconTabPageIndicator getTabIndicator() {
        return tabIndicator;
    }

    private void setPageChangeListener(IconTabPageIndicator indicator) {
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int i, float v, int i2) {
            }

            // Casts the selected page's fragment to SettingListener, so a tab fragment that does
            // not implement it throws ClassCastException when selected.
            @Override public void onPageSelected(int position) {
                ((SettingListener) pagerAdapter.getItem(position)).onSettingSelected(
                        position);
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private TabFragmentAdapter createPagerAdapter() {
        // Stores the adapter in the field as well as returning it; the page-change listener reads
        // that field.
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        List<TabInfo> tabInfoList = getTabs();
        for (TabInfo tabInfo : tabInfoList) {
            pagerAdapter.addPage(getString(tabInfo.titleResId), tabInfo.iconResId,
                    tabInfo.fragment);
        }
        return pagerAdapter;
    }

    public void setTabIndicatorVisible(boolean pickingSign) {
        // true hides the indicator and frees its space (GONE); false shows it.
        int visibility = pickingSign ? View.GONE : View.VISIBLE;
        tabIndicator.setVisibility(visibility);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        TransitApplication.getInstance().untrackActivity(this);
        // Stops the scheduler and location for every user type, although only drivers started
        // them.
        MinutelyTaskScheduler.stop();
        LocationUtil.stopLocation();
        unregisterScreenReceiver();
        setForeground(false);
        Logger2.log("MainActivity", "-----------main activity destroy-----------");
    }

    private void registerScreenReceiver() {
        if (!TransitApplication.getInstance().getUserType().isDriver) {
            Logger2.info("MainActivity", getString(R.string.no_receiver_while_is_not_driver));
        } else {
            // Screen off opens TransparentActivity; screen on is only logged.
            screenReceiver = new BroadcastReceiver() {
                @Override public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        Logger2.log("MainActivity",
                                getString(R.string.on_receiver_screen_off));
                        startActivity(
                                new Intent(MainActivity.this, TransparentActivity.class));
                    } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        Logger2.log("MainActivity", getString(R.string.on_receiver_screen_on));
                    }
                }
            };
            IntentFilter screenStatusIF = new IntentFilter();
            screenStatusIF.addAction(Intent.ACTION_SCREEN_OFF);
            screenStatusIF.addAction(Intent.ACTION_SCREEN_ON);
            // Registered against this activity, so it must be unregistered in onDestroy.
            registerReceiver(screenReceiver, screenStatusIF);
            Logger2.log("MainActivity", getString(R.string.register_screen_on_off_receiver));
        }
    }

    private void unregisterScreenReceiver() {
        // Uses the same driver check as registerScreenReceiver, so only a receiver that was
        // registered is unregistered.
        if (TransitApplication.getInstance().getUserType().isDriver) {
            unregisterReceiver(screenReceiver);
        }
    }

    @Override public void onBackPressed() {
        // Exits only when two presses fall within 1000 ms. For example, presses at t and t+800
        // exit; presses at t and t+1500 show the toast again and restart the window from t+1500.
        if ((System.currentTimeMillis() - lastBackPressTime) > 1000l) {
            ToastUtil.showLongToast(getString(R.string.press_again_to_exit));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            MinutelyTaskScheduler.stop();
            NotificationManager notificationManager =
                    (NotificationManager) getApplicationContext().getSystemService(
                            Context.NOTIFICATION_SERVICE);
            // Clears every notification this app has posted before leaving.
            notificationManager.cancelAll();
            finish();
            // After finishing, the home screen is brought forward so the app moves to the
            // background instead of returning to an earlier activity.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void fetchServerTime() {
        // Clears the stored offset first, so a failed request leaves no old value behind.
        AppPreferences.setServerTimeWhenBooted(this, "");
        ServerTimeRequest serverTimeRequest =
                new ServerTimeRequest(getApplicationContext());
        serverTimeRequest.setSuccessListener(new SuccessCallback() {
            @Override public void onSuccess(ApiResponse response) {
                try {
                    JSONObject result = new JSONObject(response.body);
                    String serverTimeStr = result.getString("timeStr");
                    // Stores server time minus time since boot. If the parsed time is 90,000 ms
                    // and elapsedRealtime is 5,000 ms, the stored string is "85000", and 85000 +
                    // elapsedRealtime gives server time later on.
                    AppPreferences.setServerTimeWhenBooted(MainActivity.this, ""
                            + (DateFormatUtil.parseToMillis(serverTimeStr,
                            "yyyy-MM-dd HH:mm:ss") - SystemClock.elapsedRealtime()));
                    // Runs only after a fresh offset is stored, so the staleness check uses the
                    // new server time.
                    syncConfigIfStale();
                } catch (JSONException e) {
                    Logger2.debug("MainActivity", e.toString());
                }
            }
        }).setErrorListener(new FailureCallback() {
            @Override public void onFailure(String errCode, String message) {
                // Server-reported failures show their message; nothing else is retried.
                ToastUtil.showLongToast(message);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override public void onNetworkError(String errCode, String errMsg) {
                ToastUtil.showLongToast(errMsg);
            }
        }).execute();
    }

    private void fetchAppConfig() {
        AppConfigRequest appLeaveConfigRequest =
                new AppConfigRequest(getApplicationContext());
        appLeaveConfigRequest.setSuccessListener(new SuccessCallback() {
            @Override public void onSuccess(ApiResponse response) {
                // The body is a JSON array of AppConfiguration objects.
                TypeToken<AppConfiguration[]> type = TypeToken.get(AppConfiguration[].class);
                List<AppConfiguration> appConfigurations =
                        JsonUtils.fromJsonList(response.body, type);
                for (int i = 0; i < appConfigurations.size(); i++) {
                    AppConfiguration appConfiguration = appConfigurations.get(i);
                    if ("TASK_OVERDUE_TIME".equals(
                            appConfiguration.getKeyName())) {
                        // The value is in hours and is stored as millis; for example, "2" becomes
                        // 2 × 60 × 60 × 1000 = 7,200,000. Keys other than these two are ignored.
                        AppPreferences.setTaskOverdueTime(getApplicationContext(),
                                Long.parseLong(appConfiguration.getConfigurationValue())
                                        * 60 * 60 * 1000);
                    } else if ("TASK_BEGIN_TIME".equals(
                            appConfiguration.getKeyName())) {
                        AppPreferences.setTaskStartEarlyTime(getApplicationContext(),
                                Long.parseLong(appConfiguration.getConfigurationValue())
                                        * 60 * 60 * 1000);
                    }
                }
                // The request time is recorded after the loop, in server time, so
                // syncConfigIfStale can compare against it.
                AppPreferences.setRequestedConfigTime(getApplicationContext(),
                        DateTimeUtil.getServerTimeMillis() + "");
            }
        }).setErrorListener(new FailureCallback() {
            @Override public void onFailure(String errCode, String message) {
                ToastUtil.showLongToast(message);
            }
        }).setNetworkErrorListener(new NetworkErrorCallback() {
            @Override public void onNetworkError(String errCode, String errMsg) {
                ToastUtil.showLongToast(errMsg);
            }
        }).execute();
    }

    /**
     * Fetches config when no request time is stored, or when more than one day (86,400,000 ms) has
     * passed in server time. For example, stored 100,000,000 and now 186,400,001 gives a
     * difference of 86,400,001, so it fetches; exactly one day does not.
     */
    private void syncConfigIfStale() {
        String lastTaskBeginTime =
                AppPreferences.getRequestedConfigTime(MainActivity.this);
        if (!TextUtils.isEmpty(lastTaskBeginTime)) {
            long lastRequestTaskBeginTimeL = Long.parseLong(lastTaskBeginTime);
            if (DateTimeUtil.getServerTimeMillis() - lastRequestTaskBeginTimeL
                    > DateUtils.DAY_IN_MILLIS) {
                fetchAppConfig();
            }
        } else {
            fetchAppConfig();
        }
    }

    /**
     * GET-style request for task timing settings; it sends no parameters.
     */
    public class AppConfigRequest extends ServiceUrlRequest {
        public AppConfigRequest(Context context) {
            super(context);
        }

        @Override protected String getUrlPath() {
            return "/resource/appConfig/taskConfig";
        }

        @Override protected Map<String, Object> getParams() {
            return Maps.newHashMap();
        }
    }

    /**
     * Requests the server's current time and reports the login account, app type, device type and
     * local time with it.
     */
    public class ServerTimeRequest extends ServiceUrlRequest {
        HashMap userTypeMap;

        public ServerTimeRequest(Context context) {
            super(context);
            // Maps the user type to the appType parameter; SF and SF_driver share the same value.
            userTypeMap = new HashMap();
            userTypeMap.put(User.UserType.SF, 1);
            userTypeMap.put(User.UserType.SF_driver, 1);
            userTypeMap.put(User.UserType.Enterprise, 2);
            userTypeMap.put(User.UserType.Enterprise_driver, 3);
            userTypeMap.put(User.UserType.Personal, 4);
        }

        @Override protected String getUrlPath() {
            return "/resource/driverTask/serverTime";
        }

        @Override protected Map<String, Object> getParams() {
            // Adds the values to the params map inherited from ServiceUrlRequest and returns that
            // same map.
            params.put("username",
                    AppPreferences.getLoginAccountId(context));
            // A user type missing from userTypeMap sends a null appType.
            params.put("appType", userTypeMap.get(TransitApplication.getInstance()
                    .getUserType()));
            params.put("deviceType", 0);
            // appTime is the device's own clock in the same format used to parse the server's
            // reply.
            params.put("appTime",
                    DateFormatUtil.formatMillis(System.currentTimeMillis(),
                            "yyyy-MM-dd HH:mm:ss"));
            return params;
        }
    }
}
