/*
 * Keeps small string key/value settings in a properties file named http_cache under a fixed
 * directory, shared through one lazily created instance. loadProperties returns the current
 * entries. saveProperty rewrites the whole file with one key replaced or added. Both go through
 * getCacheFile, which creates the file when it is absent.
 */
package com.sf.network.http.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 描述：缓存属性
 */
public final class  CacheProperties {

    private static CacheProperties instance;

    private static String cacheDir = "/.system.data/.data.net/";

    private CacheProperties() {
    }

    /**
     * Any read failure, including a missing directory, is printed and yields an empty or partly
     * loaded Properties instead of an exception.
     */
    public Properties loadProperties() {
        Properties result = new Properties();
        FileInputStream input = null;
        try {
            input = new FileInputStream(getCacheFile());
            result.load(input);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(input);
        }
        return result;
    }

    public void saveProperty(String key, String value) {
        Properties shares = new Properties();
        FileOutputStream output = null;
        try {
            File file = getCacheFile();
            // The file is fully read and closed before the output stream opens, because opening a
            // FileOutputStream truncates it and would lose the existing entries.
            FileInputStream input = new FileInputStream(file);
            try {
                shares.load(input);
            } finally {
                closeQuietly(input);
            }
            output = new FileOutputStream(file);
            Enumeration<?> list = shares.propertyNames();
            if (list.hasMoreElements()) {
                String name;
                while (list.hasMoreElements()) {
                    name = (String) list.nextElement();
                    if (name.equals(key)) continue;
                    String val = shares.getProperty(name);
                    shares.setProperty(name, val);
                }
            }
            shares.setProperty(key, value);
            // store writes every entry again, so the file ends up holding all earlier keys plus
            // the new value for key.
            shares.store(output, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(output);
        }
    }

    private File getCacheFile() {
        File file = new File(cacheDir, "http_cache");
        // If creation fails, for example because the directory does not exist, the error is only
        // printed and the file is still returned, so the streams opened on it later fail and are
        // handled by their callers.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    private static void closeQuietly(Closeable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static CacheProperties getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (CacheProperties.class) {
                if (instance == null) {
                    instance = new CacheProperties();
                }
            }
        }
        return instance;
    }
}
