/*
 * Reads app resources: single items and lengths of string arrays, and whole raw text resources
 * picked through a fixed table from string keys to raw resource ids. readRawResource looks up the
 * id, reads the resource as UTF-8 line by line and returns the joined text, or "{}" if reading
 * fails.
 */
package com.sf.framework.util;

import android.content.Context;
import android.util.Log;

import com.google.common.collect.Maps;
import com.sf.app.library.logger.Logger2;
import com.sf.trtms.enterprise.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public class RawResourceLoader {

	public static String getStringArrayItem(Context context, int id, int index, String defaultValue) {
		String forbiddenWarning = defaultValue;
		try {
			// Any failure, such as an index past the end of the array or an unknown id, is logged
			// and defaultValue is returned.
			forbiddenWarning = context.getResources().getStringArray(id)[index];
		} catch (Exception e) {
			Logger2.logException(e);
		}
		return forbiddenWarning;
	}

	public static int getStringArrayLength(Context context, int id) {
		// Unlike getStringArrayItem, nothing is caught here, so an unknown id throws to the
		// caller.
		return context.getResources().getStringArray(id).length;
	}

	private static Map<String, Integer> rawResourceIds = Maps.newHashMap();

	static {
		rawResourceIds.put("0101", R.raw.checkdata_0101);
		rawResourceIds.put("0101hk", R.raw.checkdata_0101hk);
		rawResourceIds.put("0102", R.raw.checkdata_0102);
		rawResourceIds.put("0102hk", R.raw.checkdata_0102hk);
		rawResourceIds.put("02", R.raw.checkdata_02);
		rawResourceIds.put("02hk", R.raw.checkdata_02hk);
		rawResourceIds.put("vehicle_approval_key", R.raw.vehicle_approval);
		rawResourceIds.put("admittance_info_key", R.raw.admittance_info);
	}

	public static String readRawResource(Context context, String rawKey) {
		// The key must be in the table: for an unknown key get returns null and unboxing throws
		// before the try block, so the "{}" fallback does not apply.
		int id = rawResourceIds.get(rawKey).intValue();
		String result = "{}";
		InputStream inputReader = null;

		try {
			inputReader = context.getResources().openRawResource(id);
			InputStreamReader inputStringReader = new InputStreamReader(inputReader, "UTF-8");
			BufferedReader bufReader = new BufferedReader(inputStringReader);
			String line;

			StringBuilder builder = new StringBuilder();

			// readLine drops line terminators, so lines are joined with no separator; each line is
			// also written to the info log.
			while ((line = bufReader.readLine()) != null) {
				Log.i("info", line);
				builder.append(line);
			}

			result = builder.toString();
		} catch (Exception e) {
			Logger2.logException(e);
		} finally {
			// The raw stream is closed in finally even when reading fails.
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (Exception e) {
					Logger2.logException(e);
				}
			}
		}

		return result;
	}
}
