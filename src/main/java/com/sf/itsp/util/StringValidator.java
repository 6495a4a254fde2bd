package com.sf.itsp.util;

import java.util.regex.Pattern;

/**
 * Format checks for what a user types or scans.
 */
public class StringValidator {

    /** The mobile-number rule that ExternalDriverChangeShiftsActivity applies as well. */
    private static final Pattern MOBILE = Pattern.compile("^1[34578]\\d{9}$");
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");
    /** "SF" followed by the digits the user typed, as the lock-code screens build it. */
    private static final Pattern SF_NUMBER = Pattern.compile("^SF\\d+$");
    /** Province character, city letter, then 5 or 6 letters and digits, e.g. 粤B12345. */
    private static final Pattern PLATE = Pattern.compile("^[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}$");

    public static boolean isNotMobileNumber(String text) {
        return !isPhoneNumber(text);
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && MOBILE.matcher(text).matches();
    }

    /** An employee number or a scanned seal number: digits only. */
    public static boolean isNumericCode(String text) {
        return text != null && DIGITS.matcher(text).matches();
    }

    /** An electronic-lock number typed as digits after the "SF" prefix. */
    public static boolean isSfNumber(String text) {
        return text != null && SF_NUMBER.matcher(text).matches();
    }

    /** A scanned electronic-lock code: letters and digits. */
    public static boolean isVinCode(String text) {
        return isLettersAndDigits(text);
    }

    /** A scanned vehicle bar code: letters and digits. */
    public static boolean isPasswordValid(String text) {
        return isLettersAndDigits(text);
    }

    /** A typed vehicle bar code or seal number: letters and digits. */
    public static boolean isIdCardNumber(String text) {
        return isLettersAndDigits(text);
    }

    public static boolean isChineseChar(char c) {
        return c >= '\u4e00' && c <= '\u9fa5';
    }

    public static boolean isVehicleNumberValid(String text) {
        return isPlateNumber(text);
    }

    public static boolean isPlateNumber(String text) {
        return text != null && PLATE.matcher(text).matches();
    }

    private static boolean isLettersAndDigits(String text) {
        return text != null && LETTERS_AND_DIGITS.matcher(text).matches();
    }
}
