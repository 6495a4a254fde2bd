/*
 * Static helpers that parse strings into numbers with a fallback value, and format a double with
 * at most two decimals after rounding half up.
 */
package com.sf.itsp.util;

import com.sf.app.library.logger.Logger2;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * 数字通用类
 */
public class NumberUtil {

    private static final String LOG_TAG = NumberUtil.class.getSimpleName();

    /**
     * Private so the class is used only through its static methods.
     */
    private NumberUtil() {

    }

    /**
     * 将一个字符串转换成为int值，当转换出现异常时，返回一个定义的默认值
     *
     * @param value 需要转换的字符串
     *
     * @param defValue 转换异常时，返回的Int的默认值
     *
     * @return 返回String.value转换成int值之后的结果，在转换的过程中出现异常，返回defValue的值
     */
    public static int parseIntOrDefault(String value, int defValue) {
        int intValue = defValue;
        try {
            // Null, blank or non-numeric text such as "12a" throws, the exception is logged, and
            // defValue is returned; "2147483648" overflows int and gives defValue too.
            intValue = Integer.parseInt(value);
        }catch (Exception e){
            Logger2.logTaggedException(LOG_TAG, e);
        }
        return intValue;
    }

    /**
     * 将一个字符串转换成为double值，当转换出现异常时，返回一个定义的默认值
     *
     * @param value 需要转换的字符串
     *
     * @param defValue 转换异常时，返回的Double的默认值
     * @return 返回String.value转换成Double值之后的结果，在转换的过程中出现异常，返回defValue的值
     */
    public static double parseDoubleOrDefault(String value, double defValue) {
        double doubleValue = defValue;
        try {
            // Double.parseDouble trims surrounding whitespace, so " 3.5 " gives 3.5, while null or
            // "abc" give defValue.
            doubleValue = Double.parseDouble(value);
        }catch (Exception e){
            Logger2.logTaggedException(LOG_TAG, e);
        }
        return doubleValue;
    }

    /**
     * 获取保留两位小数的数值(默认四舍五入)
     */
    public static String formatDecimal(double value) {
        String result = null;
        try {
            BigDecimal b = BigDecimal.valueOf(value);
            // Rounds half up at two places first, e.g. 2.345 becomes 2.35, then formats in the
            // default locale, which may add grouping, as 1234.5 gives "1,234.5" in an English
            // locale; a value such as NaN makes BigDecimal.valueOf throw, so null is returned.
            double formatResult = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            result = numberFormat.format(formatResult);
        } catch (Exception e) {
            Logger2.logTaggedException(LOG_TAG, e);
        }
        return result;
    }
}
