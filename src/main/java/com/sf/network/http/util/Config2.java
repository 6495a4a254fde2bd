/*
 * Holds one global debug switch, off until some code sets it.
 */
package com.sf.network.http.util;

public class Config2 {
    public static class Debug {
        public static boolean enabled = false;
    }
}
