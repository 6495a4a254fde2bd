/*
 * An immutable settings object built through its nested builder: the SdkConfig constructor copies
 * each builder field once into final fields, so later builder changes never reach a config that is
 * already built. Only debug and prefix have setters, so fileLog, suffix and keepAlive keep the
 * builder defaults.
 */
package com.sf;

public final class SdkConfig {

    public final boolean debug;
    public final boolean fileLog;
    public final String prefix;
    public final String suffix;
    public final boolean keepAlive;

    public SdkConfig(SdkConfig.SdkConfigBuilder builder) {
        this.debug = builder.debug;
        this.fileLog = builder.fileLog;
        this.prefix = builder.prefix;
        this.suffix = builder.suffix;
        this.keepAlive = builder.keepAlive;
    }

    public static class SdkConfigBuilder {
        private boolean debug = false;
        private boolean fileLog = true;

        private String prefix;
        private String suffix;

        /**
         * Defaulting to true means SfSdkManager.init starts KeepAliveManager in the main process
         * unless this default is changed.
         */
        private boolean keepAlive = true;

        public SdkConfigBuilder() {
        }

        public SdkConfig.SdkConfigBuilder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }

        public SdkConfigBuilder setPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

    }

}
