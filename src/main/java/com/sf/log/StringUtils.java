/*
 * Null-or-empty check for strings.
 */
package com.sf.log;

public class StringUtils {
	public static boolean isEmpty(String str) {
		
		return str==null || "".equals(str);
	}
}
