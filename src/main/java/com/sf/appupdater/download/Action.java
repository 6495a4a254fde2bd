/*
 * A callback with no arguments and no result, run through call().
 */
package com.sf.appupdater.download;

public interface Action {
    void call();
}
