/*
 * Holds one process-wide factory that picks a log root directory and hands out one cached FileLog
 * per key, each writing to its own subdirectory of that root. init must run first with a Context.
 * The static setters and getFileLog read the instance directly, with only assertions checking that
 * it exists. Settings are copied into a FileLog when it is created, so later setter calls affect
 * only loggers created afterwards.
 */
package com.sf.filelog;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates and caches one FileLog per key.
 */
public class FileLogFactory {

    /**
     * Set once by init under double-checked locking.
     */
    private static FileLogFactory instance = null;

    private String logDir;

    private FileLogFactory() {

    }

    /**
     * 全局内存缓存
     */
    public Map<String, FileLog> fileLogs = new ConcurrentHashMap<String, FileLog>();

    private int maxFileSize = 1024 * 1024;
    private int keepDays = 7;

    private boolean fileEnabled = true;
    private int minLevel = 0;

    private TaggedLogger logger;

    /**
     * 设置是否输出日志到sd卡
     */
    public static void setFileEnabled(boolean fileEnabled) {
        assert null != instance;
        // Existing FileLogs keep the value they were created with.
        instance.fileEnabled = fileEnabled;
    }

    /**
     * 控制输出到文件日志级别
     *
     * @param minLevel 最小日志级别 v/d/i/w/e 0/1/2/3/4
     */
    public static void setMinLevel(int minLevel) {
        assert null != instance;
        instance.minLevel = minLevel;
    }

    private void initLogDir() {
        final File logDirPath;
        // Uses external storage when mounted and the app cache directory otherwise; both paths end
        // in a "log" directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            logDirPath = new File(Environment.getExternalStorageDirectory(), "example-co" + File.separator + appContext.getPackageName() + File.separator + "log");

            if (!logDirPath.exists()) {
                logDirPath.mkdirs();
            }
        } else {
            // internal cache dir
            logDirPath = new File(appContext.getCacheDir(), "log");
            if (!logDirPath.exists()) {
                logDirPath.mkdirs();
            }
        }
        this.logDir = logDirPath.getAbsolutePath();
    }

    /**
     * 全局单例初始化
     */
    public static void init(boolean isDebug, Context applicationContext) {
        if (instance == null) {
            synchronized (FileLogFactory.class) {
                if (instance == null) {
                    // Stored before initLogDir runs, because initLogDir reads appContext.
                    appContext = applicationContext.getApplicationContext();
                    instance = new FileLogFactory();
                    //init warehouse dir
                    instance.initLogDir();
                    instance.logger = new TaggedLogger(isDebug);
                    FileLogFactory.getLogger().debug("FileLogFactory", "FileLogFactory初始化!");
                }
            }
        }
    }

    /**
     * 全局单例
     */
    public static TaggedLogger getLogger() {
        assert null != instance;
        // Creates a non-debug logger if none was set.
        if (instance.logger == null) {
            instance.logger = new TaggedLogger(false);
        }
        return instance.logger;
    }


    /**
     * 获取日志对象.
     * 每一个业务点一个日志对象（防止日志通过filter筛选而混乱）
     * open the file log,you can get different tag log
     *
     * @param loggerKey LOG TAG.
     */
    public static synchronized FileLog getFileLog(String loggerKey) {
        // Synchronized so two callers asking for the same key get the same instance.
        assert null != instance;
        FileLog warehouseLogger = instance.fileLogs.get(loggerKey);
        if (warehouseLogger == null) {
            getLogger().debug("FileLogFactory", "新建FileLog日志:" + loggerKey + "; existDays=" + instance.keepDays);
            // Each key gets its own directory under the root, so cleanup and rolling in one
            // FileLog never touch another key's files.
            String spanDir = instance.logDir + File.separator + loggerKey;
            warehouseLogger = new FileLog(loggerKey, spanDir, instance.maxFileSize, instance.keepDays);
            //配置继承
            warehouseLogger.setFileEnabled(instance.fileEnabled);
            warehouseLogger.setMinLevel(instance.minLevel);
            warehouseLogger.setFlushCount(instance.flushCount);
            instance.fileLogs.put(loggerKey, warehouseLogger);
        }
        return warehouseLogger;
    }

    private int flushCount = 20;

    /**
     * Set in init and read by initLogDir.
     */
    public static Context appContext;
}
