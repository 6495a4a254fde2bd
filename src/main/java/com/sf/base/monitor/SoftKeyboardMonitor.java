/*
 * Detects the soft keyboard opening or closing by measuring the visible window frame of the root
 * view on every global layout pass. The constructor registers the layout listener at once, so
 * building the monitor, directly or through create, is all a caller has to do. The first height
 * measured becomes the baseline. After that, a drop of more than 200 pixels is reported as shown
 * and a rise of more than 200 as hidden, with the difference passed on. The baseline moves only
 * when one of these is reported.
 */
package com.sf.base.monitor;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sf.app.library.logger.Logger2;

/**
 *
 * 功能简述：软键盘监听器
 */
public class SoftKeyboardMonitor {
    private static final String TAG = SoftKeyboardMonitor.class.getSimpleName();
    private View rootView;
    /**
     * Zero means no baseline has been measured yet; the first layout pass only records the height.
     */
    int lastHeight;
    private KeyboardListener listener;

    public SoftKeyboardMonitor(View rootView, KeyboardListener listener) {
        this.rootView = rootView;
        this.listener = listener;

        registerLayoutListener();
    }

    /**
     * 注册键盘变化的监听器
     */
    protected void registerLayoutListener() {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        rootView.getWindowVisibleDisplayFrame(r);
                        int height = r.height();
                        Logger2.log(TAG + height);

                        if (lastHeight == 0) {
                            lastHeight = height;
                        } else {
                            if (lastHeight != height) {
                                // For example, baseline 1800 and new height 1000 reports shown
                                // with 800 and makes 1000 the baseline; a later 1800 then reports
                                // hidden with 800. A change of 200 or less leaves the baseline
                                // untouched.
                                if (lastHeight - height > 200) {
                                    // The baseline is still updated when no listener is set.
                                    if (listener != null) {
                                        listener.onKeyboardShown(lastHeight
                                                - height);
                                    }
                                    lastHeight = height;
                                } else if ((height - lastHeight) > 200) {
                                    if (listener != null) {
                                        listener.onKeyboardHidden(height
                                                - lastHeight);
                                    }
                                    lastHeight = height;
                                }
                            }
                        }
                    }
                });
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }

    public static SoftKeyboardMonitor create(View rootView,
            KeyboardListener listener) {
        return new SoftKeyboardMonitor(rootView, listener);
    }
}
