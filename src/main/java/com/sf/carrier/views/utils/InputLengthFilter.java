package com.sf.carrier.views.utils;

import android.text.InputFilter;

/**
 * Keeps a field to the given number of characters.
 */
public class InputLengthFilter extends InputFilter.LengthFilter {

    public InputLengthFilter(int maxLength) {
        super(maxLength);
    }
}
