/*
 * Checks whether the whole string matches Patterns.WEB_URL; null or empty input gives false.
 */
package com.sf.appupdater.util;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlUtils {

    public static boolean isValidUrl(String urlStr) {
        if (urlStr != null && urlStr.length() != 0) {
            Pattern p = Patterns.WEB_URL;
            Matcher m = p.matcher(urlStr);
            return m.matches();
        } else {
            return false;
        }
    }

}
