/*
 * Application object that publishes itself as a static singleton and runs app-wide start-up.
 * onCreate sets up crash reporting, then the logger, then analytics and HTTP (in the main process
 * only), then the user type, sync and background tasks, and finally React Native. The logger comes
 * before resolveUserRole because that step logs. The object also holds the shared user type and
 * last location. It keeps three activity registries for the framework callbacks: a stack of
 * tracked activities, a list of finishable ones and a static map of named ones.
 */
package com.sf.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.sf.SdkConfig;
import com.sf.SfSdkManager;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.ConfigProvider;
import com.sf.app.library.logger.DefaultLogger;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.logger.LoggerConfiguration;
import com.sf.app.library.service.BackgroundTaskService;
import com.sf.framework.util.AppUtil;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.domain.User;
import com.sf.itsp.service.task.ClearDataTask;
import com.sf.itsp.service.task.DeleteTimeOutLogTask;
import com.sf.itsp.util.AppPreferences;
import com.sf.library.common.context.GlobalContext;
import com.sf.network.http.HttpTaskManager;
import com.sf.react.codepush.load.CodePushLaunchHelper;
import com.sf.react.codepush.load.ReactInstanceManagerHolder;
import com.sf.react.codepush.load.ReactInstanceManagerProvider;
import com.sf.reactnative.ReactNativeDelegate;
import com.sf.reactnative.RnFeedbackActivity;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class TransitApplication extends GlobalContext implements ReactInstanceManagerProvider {
    // singleton
    private static volatile TransitApplication instance;
    /**
     * Keyed by name, so registering a name again replaces the earlier activity.
     * finishNamedActivities finishes the activities and removes them from the map.
     */
    private static Map<String, Activity> namedActivities = new HashMap<>();

    /**
     * Returns null until attachBaseContext has run setInstance.
     */
    public static TransitApplication getInstance() {
        return instance;
    }

    public static void setInstance(TransitApplication app){
        instance = app;
    }

    private volatile TrtmsConfigProvider configProvider;
    /**
     * Stays Enterprise until resolveUserRole runs in onCreate.
     */
    private User.UserType userType = User.UserType.Enterprise;
    private ReactNativeDelegate reactDelegate = null;

    /**
     * Starts as an empty LocationInfo, so readers such as the swap screen can call isAvailable on
     * it directly.
     */
    private LocationInfo locationInfo = new LocationInfo();

    public void handleTrimLevel(int level) {
    }
    //记录Activity栈
    private Stack<Activity> activityStack = new Stack<>();

    @Override
    public void trackActivity(Activity activity) {
        activityStack.push(activity);
    }

    @Override
    public void untrackActivity(Activity activity) {
        // Removal uses equals, so an activity that was never pushed leaves the stack unchanged.
        if (!activityStack.isEmpty()) {
            activityStack.remove(activity);
        }
    }

    List<Activity> finishableActivities = new ArrayList<Activity>();
    @Override
    public void registerFinishable(Activity activity) {
        finishableActivities.add(activity);
    }

    @Override
    public void finishRegistered() {
        // Entries stay in the list after they finish. Only clearRegistered empties it, and a
        // second call before that calls finish on the same activities again.
        for (Activity activity : finishableActivities) {
            activity.finish();
        }
    }

    @Override
    public void clearRegistered() {
        finishableActivities.clear();
    }

    @Override
    public void registerNamedActivity(Activity activity, String name) {
        namedActivities.put(name, activity);
    }

    @Override
    public void finishNamedActivities() {
        for (String key : namedActivities.keySet()) {
            Activity activity = namedActivities.get(key);
            activity.finish();
        }
        namedActivities.clear();
    }

    public User.UserType getUserType() {
        // Every read of the user type is logged.
        Logger2.log("TransitApplication", "userType=" + userType);
        return userType;
    }

    public void setUserType(User.UserType type) {
        userType = type;
    }

    public void setLocationInfo(LocationInfo info){
        locationInfo = info;
    }

    public LocationInfo getLocationInfo(){
        return locationInfo;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The manifest's receivers may be created before onCreate, and their constructors read getInstance().
        TransitApplication.setInstance(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        TransitApplication.setInstance(this);
        CrashReport.initCrashReport(getApplicationContext(),"YOUR_BUGLY_APP_ID", true);//bugly
        initLogger();
        initAnalytics();
        // 根据配置确定系统所属用户
        resolveUserRole();
        startSyncTasks();
        BackgroundTaskService.startTask(DeleteTimeOutLogTask.class, this);
        BackgroundTaskService.startTask(ClearDataTask.class, this);
        initReactNative();
    }

    /***
     * 初始化统计
     */
    private void initAnalytics(){
        String packageName = getPackageName();
        String processName = AppUtil.getProcessName(this, android.os.Process.myPid());
        // The application class is created in every process of the app. Only the process named
        // after the package sets up the analytics SDK and HttpTaskManager, and other processes
        // skip both.
        if (StringUtils.isNotBlank(processName) && processName.equals(packageName)) {
            boolean isDebug= AppUtil.isDebug(getApplicationContext());
            SdkConfig config=new SdkConfig.SdkConfigBuilder()
                    .setDebug(isDebug)
                    .setPrefix(AppUtil.getTcpServer(getApplicationContext()))
                    .build();
            SfSdkManager.getInstance().init(this,config);

            HttpTaskManager.getInstance().init(this,isDebug, 2, isDebug);
        }
    }

    private void resolveUserRole() {
        TransitApplication transitApplication = getInstance();
        // A stored role is used only when an account is logged in and the role maps to a type
        // flagged isSf or isDriver. Anything else falls through to the configured role.
        if (StringUtils.isNotBlank(AppPreferences.getLoginAccountId(this))) {
            int userType = AppPreferences.getLoginUserRole(this);
            User.UserType loginUserType = User.findUserTypeByRole(userType);
            Logger2.log("TransitApplication", "loginUserRole=" + userType);
            if(loginUserType != null && (loginUserType.isSf || loginUserType.isDriver)){
                Logger2.log("TransitApplication", "isSf=" + loginUserType.isSf + " isDriver=" + loginUserType.isDriver);
                transitApplication.setUserType(loginUserType);
                return;
            }
        }
        // fallback
        int role = AppUtil.getUserRole(getApplicationContext());
        // The configured role is used as an ordinal into User.UserType.values(), so it must lie
        // between 0 and the number of types minus one.
        transitApplication.setUserType(User.UserType.values()[role]);
        Logger2.log("TransitApplication", "role=" + role);
    }

    /**
     * 初始化Logger
     */
    private void initLogger() {
        // Enables output at debug level for all Logger2 calls. The config provider created here is
        // the same one that getConfigValue reads later.
        LoggerConfiguration defaultLoggerConfiguration = new LoggerConfiguration.Builder()//创建默认的LoggerConfiguration
                .setEnabled(true)//是否允许输出
                .setLevel(Log.DEBUG)//设置输出等级
                .setConfigProvider(getConfigProvider()) //设置配置来源
                .build();
        //单例的Logger2
        Logger2.getInstance()
                .setTag("TransitApplication") //自定义Log的Tag
                .setLogger(new DefaultLogger(3))//自定义Logger，此处为创建默认的Logger
                .setConfiguration(defaultLoggerConfiguration);//应用自定义的配置

    }

    /**
     * Double-checked locking on the volatile field creates one provider even when called from
     * several threads, and later calls return that same instance.
     */
    protected ConfigProvider getConfigProvider() {
        if(configProvider == null) {
            synchronized (this) {
                if(configProvider == null){
                    configProvider = new TrtmsConfigProvider(this.getApplicationContext());
                }
            }
        }
        return configProvider;
    }

    public String getConfigValue(){
        // Reads the field directly, so it depends on initLogger having already created the
        // provider through getConfigProvider.
        return configProvider.getConfigValue();
    }

    private void startSyncTasks() {
        //开启平台task
        new PlatformTaskLauncher().launch();
    }

    private void initReactNative() {
        reactDelegate = new ReactNativeDelegate(this);
        // Clears pending updates before starting the root view for RnFeedbackActivity under the
        // module name "feedback.android".
        CodePushLaunchHelper.clearUpdates(this);
        CodePushLaunchHelper.startRootViewForClass(this, reactDelegate, RnFeedbackActivity.class,
                "feedback.android");

        SoLoader.init(this, false);
    }

    @Override
    public ReactInstanceManagerHolder getReactInstanceManagerHolder() {
        // Returns null until initReactNative has run in onCreate.
        return reactDelegate;
    }
}
