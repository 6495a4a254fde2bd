/*
 * Formats a Date as minutes and seconds, with either a fixed mm:ss pattern or a pattern from a
 * string resource; each call builds a new SimpleDateFormat.
 */
package com.sf.app.library.json;

import android.content.Context;

import com.sf.trtms.enterprise.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
	
	public static String formatMinuteSecond(Date time) {
		SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		return sdf.format(time);
	}

	public static String formatMinuteSecondLocalized(Date time,Context context) {
		SimpleDateFormat sdf = new SimpleDateFormat(context.getString(R.string.minite_second_string));
		return sdf.format(time);
	}

}
