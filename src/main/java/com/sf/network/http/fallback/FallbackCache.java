package com.sf.network.http.fallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import okio.ByteString;

import com.sf.network.http.util.CacheProperties;

public class FallbackCache {

    /**
     * Null or empty lists are not written, so the list stored earlier under that key stays in
     * place.
     */
    public void saveHosts(String key, List<String> data) {
        try {
            if (data != null && data.size() != 0) {
                String json = new JSONArray(data).toString();
                CacheProperties.getInstance().saveProperty(encodeKey(key), encodeKey(json));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used for values as well as keys. Blank or null input maps to an empty string, so saveValue
     * with null stores an empty value, which loadValue reports as null. Bytes come from the
     * platform default charset.
     */
    private String encodeKey(String key) {
        if (key == null || key.trim().equals("")) {
            return "";
        }

        return ByteString.of(key.getBytes()).base64();
    }

    public String loadValue(String key) {
        String result = null;

        try {
            // Properties are loaded again on every call, and the key must be encoded exactly as it
            // was on save or nothing is found.
            Object obj = CacheProperties.getInstance().loadProperties().get(encodeKey(key));
            if (obj != null) {
                String value = obj.toString();
                if (!value.trim().equals("")) {
                    result = decodeValue(value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public List<String> loadHosts(String key) {

        List<String> result = null;
        try {
            Object obj = CacheProperties.getInstance()
                    .loadProperties().get(encodeKey(key));

            if (obj != null) {
                String value = obj.toString();
                // If the stored text is not valid Base64, okio returns null, and the resulting
                // exception is caught below, so the method returns null.
                value = decodeValue(value);
                JSONArray array = new JSONArray(value);

                // A stored empty array yields null rather than an empty list.
                if (array != null && array.length() != 0) {
                    List<String> hosts = new ArrayList<String>();
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        hosts.add(array.getString(i));
                    }
                    result = hosts;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Unlike saveHosts, this writes even an empty or null value, which is stored as an empty
     * string.
     */
    public void saveValue(String key, String value) {
        try {
            CacheProperties.getInstance().saveProperty(encodeKey(key), encodeKey(value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses encodeKey, using the same platform default charset.
     */
    private String decodeValue(String value) {

        return new String(ByteString.decodeBase64(value).toByteArray());

    }

}
