/*
 * Abstract holder for a preview drawing surface. Subclasses supply the surface object, its view,
 * its class and its readiness; they store the size with setSize and call dispatchSurfaceChanged,
 * which reaches the single registered callback if there is one.
 */
package com.sf.photo.view;

import android.view.View;

/**
 * The surface a camera preview is drawn on; tells its callback when the surface is (re)sized.
 */
abstract class PreviewSurface {
    interface Callback {
        void onSurfaceChanged();
    }

    private Callback callback;
    private int width;
    private int height;

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    abstract Object getSurface();

    abstract View getView();

    abstract Class getSurfaceClass();

    abstract boolean isSurfaceReady();

    /**
     * Does nothing when no callback is set.
     */
    void dispatchSurfaceChanged() {
        if (callback != null) {
            callback.onSurfaceChanged();
        }
    }

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }
}
