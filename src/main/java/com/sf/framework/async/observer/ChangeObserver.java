/*
 * Callback implemented by objects registered with an ObservableSubject, which passes itself and
 * the notification data.
 */
package com.sf.framework.async.observer;

public interface ChangeObserver {
    void onChanged(ObservableSubject sbj, Object data);
}
