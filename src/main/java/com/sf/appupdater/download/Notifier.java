/*
 * Interface with one no-argument method, notifyDone(), passed to ProgressCallback methods.
 */
package com.sf.appupdater.download;

public interface Notifier {
    void notifyDone();
}
