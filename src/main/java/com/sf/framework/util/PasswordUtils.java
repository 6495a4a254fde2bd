/*
 * Judges passwords with three separate checks: exact membership in a semicolon-separated list of
 * common weak passwords, a strength rule that counts character classes, and a length range test.
 * isStrongPassword first rejects anything in the weak list, then requires at least three of four
 * classes: digits, lowercase letters, uppercase letters and a small set of special characters.
 * isLengthInvalid stands alone and is not used by the other two.
 */
package com.sf.framework.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * desc:		密码工具类
 */

public class PasswordUtils {

    /**
     * 弱密码列表
     */
    private static String weakPasswords =
            "a123456789;1qaz2wsx;qq123456;1q2w3e4r;123456abc;abcd1234;abc123456;a12345678;a1234567;" +
                    "1234qwer;123456789a;aa123456;123456aa;qwer1234;asd123456;code8925;ms0083jxj;123456qq;" +
                    "asdf1234;q1w2e3r4;" +
                    "12345678a;woaini1314;1234abcd;123qweasd;1qazxsw2;kingcom5;zxcvbnm123;1q2w3e4r5t;123456asd;" +
                    "qwe123456;woaini123;z123456789;1234567a;qazwsx123;123321aa;q123456789;qaz123456;zhang123;" +
                    "1234567b;" +
                    "woaini520;google250;zxc123456;123456qwe;12qwaszx;as123456;qq123123;a123456a;a1b2c3d4;" +
                    "abc12345;" +
                    "zaq12wsx;1a2b3c4d;12345qwert;a123123123;a5201314;w123456789;aptx4869;123456ab;123456789q;" +
                    "qw123456;" +
                    "li123456;abcd123456;aa123123;123qwe123;woaini521;P@ssw0rd;ab123456;q1w2e3r4t5;abc123456789;" +
                    "123456as;" +
                    "wang123456;p@ssw0rd;lb851210;12345abcde;zz123456;q1234567;12345678A@#;liu123456;123456zx;" +
                    "aini1314;" +
                    "qwert12345;qq123456789;1234asdf;123456abcd;passw0rd;123456qaz;tzwadmin123;123123aa;" +
                    "qq5201314;" +
                    "q12345678;zx123456;hyjzstx8;A123456789;qweasd123;5201314a;ds760206;a1s2d3f4;z1234567;" +
                    "asdf123456;" +
                    "1qaz1qaz;zxcv1234;admin123;1QAZ2WSX;asd12345;123456qw;w12345678;qwe123123;love1314;" +
                    "qwerty123;" +
                    "qwe12345;nihao123;Aa123456;dgdg7234322;123456789abc;z12345678;w1234567;abcde12345;" +
                    "abc12345678;" +
                    "1qaz2wsx3edc;123123qq;hello123;abc123;a12345;123abc;sf123456;sf123abc";

    /**
     * desc: 简单判断是否为弱密码
     */
    public static boolean isWeakPassword(String password) {
        // 指定字符
        boolean weak = false;
        // The list is split on every call and matched exactly and case-sensitively, so "abc123" is
        // weak while "ABC123" is not; a null password matches no entry and returns false.
        String[] weakPasswordArray = weakPasswords.split(";", -1);
        for (String item : weakPasswordArray) {
            if (item.equals(password)) {
                weak = true;
                break;
            }
       }
        return weak;
    }

    /**
     * desc: 简单判断是否为强密码
     * 条件达成3种以上（含3种）
     */
    public static boolean isStrongPassword(String password) {
        // 指定字符
        boolean isExistNum = false;
        boolean isExistCapitalLetter = false;
        boolean isExistLowCaseLetter = false;
        boolean isExistSpecialLetter = false;
        int securityLevel = 0;
        boolean isStrong;

        // A listed password is never strong, whatever its mix: "P@ssw0rd" has all four classes yet
        // returns false.
        if (isWeakPassword(password)) {
            isStrong = false;
        } else {

        // 含有数字
        Pattern NUM_PATTERN = Pattern.compile("\\d{1,}");
        // The password must be non-null, since it is handed to Pattern.matcher; find() needs only
        // one matching character anywhere in the string.
        Matcher m = NUM_PATTERN.matcher(password);
        isExistNum = m.find();

        // 含有小写字母
        Pattern LOW_CASE_LETTER_PATTERN = Pattern.compile("[a-z]{1,}");
        m = LOW_CASE_LETTER_PATTERN.matcher(password);
        isExistLowCaseLetter = m.find();

        // 含有大写字母
        Pattern CAPITAL_LETTER_PATTERN = Pattern.compile("[A-Z]{1,}");
        m = CAPITAL_LETTER_PATTERN.matcher(password);
        isExistCapitalLetter = m.find();

        // 含有特殊字符
        Pattern SPECIAL_LETTER_PATTERN = Pattern.compile("[~@#!)(_.]{1,}");
        m = SPECIAL_LETTER_PATTERN.matcher(password);
        isExistSpecialLetter = m.find();

        if (isExistNum) {
            securityLevel++;
        }

        if (isExistLowCaseLetter) {
            securityLevel++;
        }

        if (isExistCapitalLetter) {
            securityLevel++;
        }

        if (isExistSpecialLetter) {
            securityLevel++;
        }

            // "Abcdef12" scores uppercase, lowercase and digit, level 3, so it is strong;
            // "abcdef12" reaches only 2.
            isStrong = securityLevel >= 3;
        }

        return isStrong;
    }

    /**
     * desc: 简单判断密码长度是否符合要求
     */
    public static boolean isLengthInvalid(String password, int min, int max) {
        boolean isInvalid = false;
        // Both bounds are inclusive: with min 6 and max 16, lengths 6 through 16 are valid, and
        // null is always invalid.
        if (password == null || (password.length() < min) || (password.length() > max)) {
            isInvalid = true;
        }
        return isInvalid;
    }
}
