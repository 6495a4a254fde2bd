/*
 * Reports whether a string strictly parses under a given SimpleDateFormat pattern, returning false
 * for null or unparseable input.
 */
package com.sf.framework.fragment.wheelview;

import android.annotation.SuppressLint;

import com.sf.app.library.logger.Logger2;

import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class DateValidator {

    public static boolean isValidDate(String date, String paserFormat) {
        boolean result = false;
        if (!isNull(date)) {
            // A bad pattern throws here, outside the try, so the exception reaches the caller
            // instead of giving false.
            SimpleDateFormat format = new SimpleDateFormat(paserFormat);
            // 这一句是判断日期是不是合法
            format.setLenient(false);
            try {
                // The formatted text is discarded; only a parse failure matters.
                format.format(format.parse(date));
                result = true;
            } catch (Exception e) {
                Logger2.error("JudgeDate", e);
            }
        }
        return result;
    }

    public static boolean isNull(String str) {
        return (str == null);
    }
}
