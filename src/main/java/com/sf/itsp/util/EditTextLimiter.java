/*
 * Adds input filters to an EditText: one refuses any insertion that holds surrogate or
 * other-symbol characters, and one caps the length. Each filter is appended after the field's
 * existing filters.
 */
package com.sf.itsp.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * Input limits of text fields.
 */
public class EditTextLimiter {

    /** Drops typed or pasted text that holds emoji (surrogate pairs or other symbols). */
    private static final InputFilter NO_EMOJI = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            for (int i = start; i < end; i++) {
                int type = Character.getType(source.charAt(i));
                // Pasting "ab" plus an emoji drops all three characters: the emoji's surrogate
                // halves hit this check, and the whole insertion is refused.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }
            // Null tells the framework to keep the inserted text unchanged.
            return null;
        }
    };

    public static void limit(EditText editText) {
        addFilter(editText, NO_EMOJI);
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        addFilter(editText, new InputFilter.LengthFilter(maxLength));
    }

    private static void addFilter(EditText editText, InputFilter filter) {
        InputFilter[] filters = editText.getFilters();
        // Copying into an array one slot longer keeps filters already set, such as ones from
        // layout XML; each call adds another filter.
        InputFilter[] added = Arrays.copyOf(filters, filters.length + 1);
        added[filters.length] = filter;
        editText.setFilters(added);
    }
}
