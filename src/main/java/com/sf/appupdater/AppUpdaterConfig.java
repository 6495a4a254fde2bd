/*
 * Holds immutable settings for AppUpdater.init, filled in through a builder whose setters check
 * each value as it is set and throw at once on bad input. build copies the builder fields into a
 * new object without further checks. Any setter never called leaves its default: PRODUCTION
 * environment, debug and Tinker off, and a null context, key and code.
 */
package com.sf.appupdater;

import android.content.Context;
import android.text.TextUtils;

import com.sf.appupdater.util.ClassChecker;

/**
 * AppUpdater SDK配置类
 *
 */
public class AppUpdaterConfig {
    private Context context;
    private Environment environment; // 当前环境，默认为生产环境
    private String appKey;
    private String appCode;
    private boolean debug; // 是否开启Debug日志
    private boolean tinkerEnabled;

    /**
     * Copies every builder field, so changing the builder afterwards does not affect a config that
     * was already built.
     */
    private AppUpdaterConfig(Builder builder) {
        context = builder.context;
        environment = builder.environment;
        appKey = builder.appKey;
        appCode = builder.appCode;
        debug = builder.debug;
        tinkerEnabled = builder.tinkerEnabled;
    }

    public Context getContext() {
        return context;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppCode() {
        return appCode;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTinkerEnabled() {
        return tinkerEnabled;
    }

    /**
     * 通过{@code Builder}模式初始化{@link AppUpdaterConfig}
     */
    public static class Builder {
        /**
         * Package-private fields, read directly by the private constructor.
         */
        Context context;
        Environment environment = Environment.PRODUCTION;
        String appKey;
        String appCode;
        boolean debug;
        boolean tinkerEnabled;

        /**
         * 设置上下文
         */
        public Builder setContext(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context不能为null");
            }
            // Keeps the application context rather than the one passed, so an Activity given here
            // is not the object stored; AppUpdater.init casts this to Application when Tinker is
            // on.
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * 设置当前应用程序使用的环境
         */
        public Builder setEnvironment(Environment env) {
            // The PRODUCTION default is kept unless a non-null value is given.
            if (env == null) {
                throw new IllegalArgumentException("env不能为null");
            }
            this.environment = env;
            return this;
        }

        /**
         * 设置appKey
         */
        public Builder setAppKey(String appKey) {
            // TextUtils.isEmpty rejects both null and the empty string.
            if (TextUtils.isEmpty(appKey)) {
                throw new IllegalArgumentException("appKey不能为空");
            }
            this.appKey = appKey;
            return this;
        }

        /**
         * 设置appCode
         */
        public Builder setAppCode(String appCode) {
            if (TextUtils.isEmpty(appCode)) {
                throw new IllegalArgumentException("appCode不能为空");
            }
            this.appCode = appCode;
            return this;
        }

        /**
         * 设置是否输出Debug日志
         *
         * @param debuggable debug等于{@code true}，显示调试日志，否则不显示
         */
        public Builder setDebug(boolean debuggable) {
            this.debug = debuggable;
            return this;
        }

        /**
         * 设置是否启用Tinker热修复功能，宿主应用中需引入Tinker依赖
         *
         * @param tinkerEnabled 等于{@code true}支持Tinker热修复功能，否则不支持
         */
        public Builder setTinkerEnabled(boolean tinkerEnabled) {
            // Enabling requires the Tinker class to be loadable at runtime; passing false is
            // always accepted.
            if (tinkerEnabled && !ClassChecker.isClassPresent("com.tencent.tinker.lib.tinker.Tinker")) {
                throw new RuntimeException("没有引入Tinker依赖，无法使用Tinker热修复功能");
            }
            this.tinkerEnabled = tinkerEnabled;
            return this;
        }

        /**
         * 构建{@link AppUpdaterConfig}
         */
        public AppUpdaterConfig build() {
            return new AppUpdaterConfig(this);
        }
    }
}
