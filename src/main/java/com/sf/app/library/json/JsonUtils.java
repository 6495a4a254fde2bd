package com.sf.app.library.json;

import com.google.gson.JsonSyntaxException;
import com.google.gson.e;
import com.google.gson.f;
import com.google.gson.i;
import com.google.gson.j;
import com.google.gson.k;
import com.google.gson.o;
import com.google.gson.p;
import com.google.gson.q;
import com.sf.app.library.log.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class JsonUtils {
	public static <T> String toJson(T object) {
		return createGson().a(object);
	}

	public static <T> T fromJson(String jsonString, com.google.gson.b.a_2 token) {
		return createGson().a(jsonString, token.b());
	}
	
	/**
	 * A new instance per call with both Date adapters, so toJson and fromJson share one date
	 * encoding.
	 */
	private static e createGson() {
		f builder = new f();
		builder.a(Date.class, new DateSerializer()).a(1);
		builder.a(Date.class, new DateDeserializer()).a(1);
		return builder.b();
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> fromJsonList(String jsonString,
			com.google.gson.b.a_2 token) {
		// Blank input or a JsonSyntaxException yields this empty, growable list; other exceptions
		// propagate.
		List<T> itemList = new ArrayList<T>();
		if (!StringUtils.isBlank(jsonString)) {
			try {
				// The token must describe an array of objects or the cast fails; Arrays.asList
				// gives a fixed-size list.
				itemList = Arrays.asList((T[]) createGson().a(jsonString, token.b()));
			} catch (JsonSyntaxException e) {
				Logger2.logException(e);
			}
		}

		return itemList;
	}
	
	static class DateSerializer implements q<Date> {

		@Override
		public k a(final Date src, final Type typeOfSrc,
				final p context) {
			// Written from getTime(), the millisecond count since the epoch.
			return new o(src.getTime());
		}

	}

	static class DateDeserializer implements j {

		@Override
		public Object a(k element, Type type,
				i context) {
			return parseDate(element, type, context);
		}
		
		public Date parseDate(k element, Type type,
				i context) {
			return new Date(element.n().e());
		}
	}
}
