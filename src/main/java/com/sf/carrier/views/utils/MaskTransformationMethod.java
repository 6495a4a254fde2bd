package com.sf.carrier.views.utils;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Shows an identity or account number with its middle characters as stars; the field keeps the
 * real text.
 */
public class MaskTransformationMethod implements TransformationMethod {

    /** Characters left visible at each end. */
    private static final int VISIBLE = 4;

    private final boolean masked;

    public MaskTransformationMethod(boolean masked) {
        this.masked = masked;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (!masked || source == null || source.length() <= VISIBLE * 2) {
            return source;
        }
        StringBuilder shown = new StringBuilder(source);
        for (int i = VISIBLE; i < source.length() - VISIBLE; i++) {
            shown.setCharAt(i, '*');
        }
        return shown.toString();
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
