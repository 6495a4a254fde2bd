package com.sf.framework.util;

import java.util.regex.Pattern;

/**
 * Checks a network point (department) code: a three-digit area code, then letters or digits, e.g. 755A.
 */
public class PlaceCodeValidator {
    private static final Pattern PLACE_CODE = Pattern.compile("^\\d{3}[A-Za-z0-9]*$");

    public static boolean isValidOriginCode(String code) {
        return PLACE_CODE.matcher(code).matches();
    }

    public static boolean isValidDestinationCode(String code) {
        return PLACE_CODE.matcher(code).matches();
    }
}
