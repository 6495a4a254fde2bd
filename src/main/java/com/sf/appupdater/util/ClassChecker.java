/*
 * Tests whether a class can be loaded by name; any Throwable, including a linkage error, counts as
 * absent.
 */
package com.sf.appupdater.util;

public class ClassChecker {

    /**
     * 判断宿主应用中是否存在指定的类（可选依赖）
     */
    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
