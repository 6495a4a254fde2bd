/*
 * Converts objects to JSON by reflection and parses flat JSON objects into string maps. toJson
 * walks the object's declared fields and asks getFieldValue for each one. getFieldValue builds a
 * getter name with toGetterName, confirms with hasMethod that the class declares it, and calls it
 * through getMethod. A field whose lookup or call throws is silently left out.
 */
package com.sf.network.utils;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    /**
     * Transfer object to Json string, using the getters of its declared fields.
     */
    public static String toJson(Object obj) {
        JSONObject json = new JSONObject();

        for (Field field : obj.getClass().getDeclaredFields()) {
            try {
                Object value = getFieldValue(obj, field);

                json.put(field.getName(), value);
            } catch (Exception e) {
            }
        }
        return json.toString();
    }

    /**
     * To get the value of field through its getter, or null if there is none.
     */
    private static Object getFieldValue(Object obj, Field field)
            throws IllegalAccessException, NoSuchMethodException,
            InvocationTargetException {
        final Class objClass = obj.getClass();
        final String fieldTypeName = field.getType().getSimpleName();
        final Method[] methods = objClass.getDeclaredMethods();

        // For example, "simOperator" becomes "getSimOperator"; boolean fields are looked up as
        // get-methods too, not is-methods.
        String getterName = toGetterName(field.getName());

        if (hasMethod(methods, getterName)) {
            // getMethod finds only public methods, so a declared non-public getter throws
            // NoSuchMethodException, and toJson skips that field.
            final Method dateGetter = objClass.getMethod(getterName);
            Object ret = dateGetter.invoke(obj);
            if (ret != null) {
                return ret;
            }
        }
        return null;
    }

    private static String toGetterName(String name) {
        if (null == name || "".equals(name)) {
            return null;
        }
        return "get" + name.substring(0, 1).toUpperCase()
                + name.substring(1);
    }

    private static boolean hasMethod(Method[] methods, String getterName) {
        boolean result = false;

        for (Method method : methods) {
            if (getterName.equals(method.getName())) {
                result = true;
                break;
            }
        }
        return result;
    }


    /**
     * Returns null for empty or malformed input; "{}" gives an empty map.
     */
    public static Map<String, String> parseJson(String jsonString) {
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonString);

                Iterator<String> it = jsonObject.keys();

                map = new HashMap<String, String>();

                while (it.hasNext()) {
                    String key = it.next();
                    // Non-string values become text, so {"a":1,"b":{"c":2}} maps a to "1" and b to
                    // "{\"c\":2}".
                    String value = jsonObject.get(key) + "";
                    map.put(key, value);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                map = null;
            }
        }
        return map;
    }

}
