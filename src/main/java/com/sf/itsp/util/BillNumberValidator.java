package com.sf.itsp.util;

import java.util.regex.Pattern;

/**
 * Checks a scanned waybill number.
 */
public class BillNumberValidator {

    /** A waybill number is 12 digits. */
    private static final Pattern BILL_NUMBER = Pattern.compile("^\\d{12}$");

    public static boolean isValid(String billNumber) {
        return billNumber != null && BILL_NUMBER.matcher(billNumber).matches();
    }
}
