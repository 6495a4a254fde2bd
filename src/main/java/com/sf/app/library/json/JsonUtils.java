/*
 * Gson-based JSON conversion that builds a new Gson for every call. Dates are written as epoch
 * milliseconds and read back from a JSON number. toJson and fromJson pass straight through to
 * Gson. fromJsonList expects the token to describe an array type and wraps the parsed array in a
 * list.
 */
package com.sf.app.library.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.sf.app.library.logger.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class JsonUtils {
	public static <T> String toJson(T object) {
		return createGson().toJson(object);
	}

	public static <T> T fromJson(String jsonString, TypeToken token) {
		return createGson().fromJson(jsonString, token.getType());
	}
	
	private static Gson createGson() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(Date.class, new DateSerializer()).setDateFormat(1);
		builder.registerTypeAdapter(Date.class, new DateDeserializer()).setDateFormat(1);
		return builder.create();
	}

	@SuppressWarnings("unchecked")
	public static <T> List<T> fromJsonList(String jsonString,
			TypeToken token) {
		// Starts as an empty list, so blank input or a syntax error yields an empty list rather
		// than null.
		List<T> itemList = new ArrayList<T>();
		if (!StringUtils.isBlank(jsonString)) {
			try {
				// The unchecked cast needs the token's type to be an array such as T[].
				// Arrays.asList returns a fixed-size list backed by that array, so callers cannot
				// add to a parsed result.
				itemList = Arrays.asList((T[]) createGson().fromJson(jsonString, token.getType()));
			} catch (JsonSyntaxException e) {
				Logger2.logException(e);
			}
		}

		return itemList;
	}
	
	static class DateSerializer implements JsonSerializer<Date> {

		@Override
		public JsonElement serialize(final Date src, final Type typeOfSrc,
				final JsonSerializationContext context) {
			// Writes the date as milliseconds since the epoch, e.g. one second after the epoch
			// becomes 1000.
			return new JsonPrimitive(src.getTime());
		}

	}

	static class DateDeserializer implements JsonDeserializer {

		@Override
		public Object deserialize(JsonElement element, Type type,
				JsonDeserializationContext context) {
			return parseDate(element, type, context);
		}
		
		public Date parseDate(JsonElement element, Type type,
				JsonDeserializationContext context) {
			// Expects epoch milliseconds, matching DateSerializer; a non-primitive element or a
			// non-numeric string throws.
			return new Date(element.getAsJsonPrimitive().getAsLong());
		}
	}
}
