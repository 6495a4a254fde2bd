/*
 * Parses decimal strings to int, falling back to a default (zero in parseInt) for null, empty or
 * unparseable input and logging parse failures.
 */
package com.sf.framework.util;

import org.apache.log4j.Logger;

/**
 * desc: int转化
 */
public class IntParser {
    private static Logger logger = Logger.getLogger(IntParser.class);

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    /**
     *
     * desc:  字符串解析成整形，无效返回缺省值
     *
     * @param value 待解析的字符串
     * @param defaultValue 缺省值
     * @return Returned value
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int integer = defaultValue;
        if (value == null || value.isEmpty()) {
            return integer;
        }

        try {
            // On failure integer keeps defaultValue: "12a", "3000000000" (beyond int range) and "
            // 5" (spaces are not trimmed) all give the default and log an error.
            integer = Integer.parseInt(value);
        } catch (Exception ex) {
            logger.error("parseInt error", ex);
        }

        return integer;
    }
}
