/*
 * Immutable settings built through the nested Builder. The constructor copies the builder's three
 * fields, so later builder changes do not affect a built configuration. Logger2.output reads
 * isEnabled and getLevel to filter lines and getConfigProvider to find the folder.
 */
package com.sf.app.library.logger;

/**
 * Whether Logger2 writes at all, from which priority on (android.util.Log levels), and where the
 * log files go.
 */
public class LoggerConfiguration {
    /**
     * An untouched builder leaves enabled false, level 0 and no provider, so a default build()
     * turns logging off in Logger2.
     */
    private final boolean enabled;
    private final int level;
    private final ConfigProvider configProvider;

    private LoggerConfiguration(Builder builder) {
        this.enabled = builder.enabled;
        this.level = builder.level;
        this.configProvider = builder.configProvider;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getLevel() {
        return level;
    }

    public ConfigProvider getConfigProvider() {
        return configProvider;
    }

    public static class Builder {
        private boolean enabled;
        /**
         * Compared against android.util.Log priorities; 0 lets every priority through once logging
         * is enabled.
         */
        private int level;
        private ConfigProvider configProvider;

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setLevel(int level) {
            this.level = level;
            return this;
        }

        public Builder setConfigProvider(ConfigProvider configProvider) {
            this.configProvider = configProvider;
            return this;
        }

        /**
         * Each build() makes a new configuration from the builder's current values, so one builder
         * can produce several.
         */
        public LoggerConfiguration build() {
            return new LoggerConfiguration(this);
        }
    }
}
