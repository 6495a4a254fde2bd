/*
 * Holds a list of ChangeObserver objects and a changed flag set through lock(). notifyObservers
 * delivers to observers only when the flag is set, and clears it first, so each marked change
 * produces one round of callbacks.
 */
package com.sf.framework.async.observer;

import java.util.ArrayList;

public class ObservableSubject {
    private boolean locked = false;
    private final ArrayList<ChangeObserver> observers;

    public ObservableSubject() {
        observers = new ArrayList<>();
    }

    public synchronized void addObserver(ChangeObserver observer) {
        if (observer == null) {
            throw new NullPointerException();
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void removeObserver(ChangeObserver observer) {
        observers.remove(observer);
    }

    public void notifyChanged() {
        notifyObservers(null);
    }

    public void notifyObservers(Object data) {
        ChangeObserver[] observesArray = null;
        synchronized (this) {
            if (!isLocked()) {
                return;
            }
            // Observers are copied under the monitor so callbacks run unlocked and may add or
            // remove observers; they are called from last registered to first.
            observesArray = observers.toArray(new ChangeObserver[observers.size()]);
            unlock();
        }
        for (int i = observesArray.length - 1; i >= 0; i--) {
            observesArray[i].onChanged(this, data);
        }
    }

    protected synchronized void lock() {
        locked = true;
    }

    protected synchronized void unlock() {
        locked = false;
    }

    public synchronized boolean isLocked() {
        return locked;
    }
}
