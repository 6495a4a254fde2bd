/*
 * Holds the server base URL and the service endpoint URLs as static fields. Each endpoint starts
 * as a relative path, and setEnvironment picks a base URL for the chosen environment and prefixes
 * it onto every path. Code reading the fields should run after AppUpdater.init has called it.
 */
package com.sf.appupdater;

public class Config {
    public static String baseUrl;
    /**
     * Defaults to PRODUCTION, but baseUrl stays null and the paths stay relative until
     * setEnvironment runs.
     */
    private static com.sf.appupdater.Environment environment = com.sf.appupdater.Environment.PRODUCTION;
    public static String checkVersionUrl = "amp-core/appService/checkVersion";
    public static String reportTagUrl = "amp-core/appService/reportTag";
    public static String pluginCheckUrl = "amp-core/appService/pluginCheck";
    public static String hotfixCheckUrl = "amp-core/appService/hotfixCheck";
    public static String configCheckUrl = "amp-core/appService/configCheck";
    public static String reportEventUrl = "amp-core/eventService/report";

    /**
     * Package-private, so only code in this package can switch the environment.
     */
    static void setEnvironment(com.sf.appupdater.Environment env) {
        if (env == null) {
            throw new IllegalArgumentException("环境不能为null");
        }
        environment = env;
        if (environment == com.sf.appupdater.Environment.DEVELOPMENT) {
            baseUrl = "http://203.0.113.10:8888/";
        } else if (environment == com.sf.appupdater.Environment.SIT) {
            baseUrl = "https://update-sit.example:40036/";
        } else if (environment == com.sf.appupdater.Environment.PRODUCTION) {
            baseUrl = "https://update.example/";
        }

        checkVersionUrl = baseUrl + checkVersionUrl;
        reportTagUrl = baseUrl + reportTagUrl;
        pluginCheckUrl = baseUrl + pluginCheckUrl;
        hotfixCheckUrl = baseUrl + hotfixCheckUrl;
        configCheckUrl = baseUrl + configCheckUrl;
        reportEventUrl = baseUrl + reportEventUrl;
    }

    public static com.sf.appupdater.Environment getEnvironment() {
        return environment;
    }

    /**
     * Used by the deprecated init overload, which maps it to the top-level Environment by constant
     * name.
     */
    @Deprecated
    public enum Environment {
        DEVELOPMENT, SIT, PRODUCTION
    }
}
