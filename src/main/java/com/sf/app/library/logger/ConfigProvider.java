package com.sf.app.library.logger;

/**
 * Source of the logger's configuration: the folder the log files go to.
 */
public interface ConfigProvider {

    String getConfigValue();
}
