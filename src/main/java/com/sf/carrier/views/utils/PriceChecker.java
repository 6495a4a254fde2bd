package com.sf.carrier.views.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.Arrays;

/**
 * The pricing unit of a contest (or a bill): its description, and the checks of a price quoted in
 * it. An unknown unit has no checker.
 */
public class PriceChecker {

    private static final PriceChecker[] UNITS = {
            new PriceChecker(1, "元/趟", 8),
            new PriceChecker(2, "元/公里", 6),
            new PriceChecker(3, "元/吨", 7),
    };

    private final int unit;
    private final String description;
    private final int allowInputLength;

    private PriceChecker(int unit, String description, int allowInputLength) {
        this.unit = unit;
        this.description = description;
        this.allowInputLength = allowInputLength;
    }

    public static PriceChecker get(int unit) {
        for (PriceChecker checker : UNITS) {
            if (checker.unit == unit) {
                return checker;
            }
        }
        return null;
    }

    /** The checks don't depend on the vehicle's tonnage; the unit decides. */
    public static PriceChecker get(int unit, double vehicleTon) {
        return get(unit);
    }

    public String getDescription() {
        return description;
    }

    /** Characters a price may take, the decimal point and two decimals included. */
    public int getAllowInputLength() {
        return allowInputLength;
    }

    /** Lets at most two decimals be typed. */
    public void addPriceInputFilter(EditText editText) {
        InputFilter[] filters = editText.getFilters();
        InputFilter[] added = Arrays.copyOf(filters, filters.length + 1);
        added[filters.length] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                return dot >= 0 && result.length() - dot - 1 > 2 ? "" : null;
            }
        };
        editText.setFilters(added);
    }

    /** Null for a price that can be quoted, else the message to show. */
    public String checkPriceValid(double price) {
        if (price <= 0) {
            return "请输入大于0的报价";
        }
        if (String.valueOf((long) price).length() > allowInputLength - 3) {
            return "报价超出范围";
        }
        return null;
    }
}
