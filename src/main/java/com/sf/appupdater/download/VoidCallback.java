/*
 * A single no-argument callback, run().
 */
package com.sf.appupdater.download;

public interface VoidCallback {
    void run();
}
