/*
 * Thin wrappers that send error and debug messages to the xlog Log under the "LogUtils" tag.
 */
package com.sf.log;

import com.tencent.mars.xlog.Log;

public class LogUtils {
	public static void logError(Throwable e,String message, Object... args){
		Log.printErrStackTrace("LogUtils", e, message, args);		
	}

	public static void logDebug(String format,Object ... arg) {
		Log.d("LogUtils",format,arg);
	}
}
