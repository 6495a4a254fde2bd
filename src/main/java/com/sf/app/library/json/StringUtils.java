/*
 * Static string and number helpers for blank checks, whitespace removal, decimal trimming, zero
 * padding, joining, full-width conversion and amount validation. Several build on each other:
 * isBlank negates isNotBlank, and join over a list delegates to the iterator form.
 * truncateToOneDecimal finishes through toTrimmedDecimal, and toPlainDecimal applies the same
 * trailing-zero regex.
 */
package com.sf.app.library.json;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	public static boolean equalsNonBlank(String valone, String valtwo) {
		// A null or whitespace-only first value gives false even when both values are equal.
		return valone != null && !isBlank(valone) && valone.equals(valtwo);
	}
	
	public static boolean isNotBlank(String text) {
		// Text is blank when it is null or when trimming leaves it empty, so "  " counts as blank.
		return text != null && !"".equalsIgnoreCase(text.trim());
	}
	
	public static boolean isBlank(String text) {
		return !isNotBlank(text);
	}
	
	private final static Pattern whitespace = Pattern.compile("\\s+");
	public static String removeWhitespace(String text) {
		if (text == null) {
			return null;
		}
		Matcher matcher = whitespace.matcher(text);
		return matcher.replaceAll("");
	}
	
	/**
	 * @return only include max 1 decimal, and no trailing zeros
	 */
	public static String truncateToOneDecimal(double number) {
		// The int cast truncates toward zero: 3.47 gives 34 and then 3.4, and -3.47 gives -3.4.
		// Values outside the int range saturate at Integer.MAX_VALUE or MIN_VALUE.
		String str = String.valueOf((((int) (number * 10)) / 10.0) );
		return toTrimmedDecimal(Double.parseDouble(str));
	}
	
	public static String toTrimmedDecimal(double number) {
		String stringValue = String.valueOf(number);
		int indexOfDot = stringValue.indexOf('.');
		// Strips trailing zeros and then a bare dot, e.g. 120.0 becomes "120." and then "120";
		// zeros before the dot are kept.
		if (indexOfDot > 0) {
			return stringValue.replaceAll("0+?$", "").replaceAll("[.]$", "");
		}
		
		return stringValue;
	}

	/**
	 * 数字不足九位，左补零
	 */
	public static String formatNineDigits(long count) {
	     // Pads to at least nine digits, e.g. 42 gives "000000042"; longer numbers are not cut,
	     // and negatives keep a leading minus.
	     DecimalFormat df = new DecimalFormat("000000000");
	     return df.format(count);

	}
	/**
	 * 数字不足两位，左补零
	 */
	public static String formatTwoDigits(long count) {
	     // For example, 7 gives "07", while 123 stays "123".
	     DecimalFormat df = new DecimalFormat("00");
	     return df.format(count);
	}

	/**
	 * @return only include max 2 decimals, and no trailing zeros
	 */
	public static String formatTwoDecimals(double number) {
		 // DecimalFormat rounds HALF_EVEN by default and uses the default locale's decimal
		 // separator, e.g. 2.50 gives "2.5" and 3.0 gives "3".
		 DecimalFormat df = new DecimalFormat("#.##");
		 return df.format(number);
	}
	
	public static boolean isDigitsOnly(String text) {
		// By default \d matches only ASCII 0-9, and the empty string fails because + needs at
		// least one digit.
		return text != null && DIGITS_PATTERN.matcher(text).matches();
	}
	
	private static final Pattern DIGITS_PATTERN = Pattern.compile("^\\d+$");
	
	public static String join(List<String> items, String delimiter) {
		return items == null ? "" : join(items.iterator(), delimiter);
	}
	
	/**
	 * Puts the delimiter only between elements, e.g. a, b, c with "," gives "a,b,c"; a null
	 * element is appended as "null".
	 */
	public static String join(Iterator iterator, String delimiter) {
		if (iterator == null) {
			return "";
		}
		
		StringBuilder builder = new StringBuilder();
		while (iterator.hasNext()) {
			builder.append(iterator.next());
			if (iterator.hasNext()) {
				builder.append(delimiter);
			}
		}
		return builder.toString();
	}
	
	public static String toTrimmedString(Object obj) {
		return obj == null ? "" : obj.toString().trim();
	}
	
	public static String removePrefix(String content, String prefix) {
		// Assumes content starts with prefix: it cuts prefix.length() characters without checking,
		// and throws when content is shorter.
		return content.substring(prefix.length(), content.length());
	}
	
	public static String toPlainDecimal(double number) {
		// Unlike toTrimmedDecimal, this uses the default locale's NumberFormat, which avoids
		// scientific notation but keeps at most three fraction digits (1.23456 gives "1.235").
		// Output that uses a comma decimal separator has no '.', so it is returned unchanged.
		String stringValue = formatWithoutGrouping(number);
		int indexOfDot = stringValue.indexOf('.');
		if (indexOfDot > 0) {
			return stringValue.replaceAll("0+?$", "").replaceAll("[.]$", "");
		}
		
		return stringValue;
	}
	
	public static String toFullWidth(String value) {
		// A string made only of spaces is blank, so it returns "" rather than full-width spaces.
		if (isBlank(value)) {
			return "";
		}
		
		char[] array = value.toCharArray();
		for (int i = 0; i < array.length; i++) {
			// The ASCII space (32) maps to the ideographic space U+3000.
			if (array[i] == 32) {
				array[i] = (char) 12288;
				continue;
			}

			// Printable ASCII characters from 33 to 126 shift by 65248 into the full-width forms
			// block, e.g. 'A' (65) becomes U+FF21.
			if (array[i] < 127 && array[i] > 32) {
				array[i] = (char) (array[i] + 65248);
			}
		}
		
		return new String(array);
	}
	
	private static String formatWithoutGrouping(double amount) {
		NumberFormat numberFormat = NumberFormat.getInstance();
		numberFormat.setGroupingUsed(false);
		return numberFormat.format(amount);
	}
	
	/**
	 * @return true unless the value is an amount from 0 to 9999999.99 with at most two decimals
	 */
	public static boolean isInvalidAmount(String value) {
        if (value == null) {
            return true;
        }
        
        value = value.trim();
        // The pattern allows no sign, no leading zero and at most two decimals: "0.5" and "12.34"
        // pass, while "012", "-1", "1." and "1.234" fail.
        Pattern p = Pattern.compile("^(?:[1-9]\\d*|0)(?:\\.\\d{1,2})?$");
        Matcher m = p.matcher(value);
        if (!m.find()){
            return true;
        }
        
        double amount = Double.parseDouble(value);
        // The regex already rules out negatives, so the upper bound is what matters here:
        // "10000000" is invalid and "9999999.99" is valid.
        return amount < 0 || amount > 9999999.99;
    }
	
	public static boolean isNotNullString(String str){
		// The match is case-sensitive, so only lowercase "null" is rejected; "NULL" still counts
		// as a string.
		return null != str && !str.equals("null");
	}
	
	public static boolean isEmptyJsonArray(String value){
		// Matches only "[]" after trimming; "[ ]" with an inner space does not match.
		return null != value && "[]".equals(value.trim());
	}
	
}
