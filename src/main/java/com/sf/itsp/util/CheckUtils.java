package com.sf.itsp.util;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.sf.app.library.json.JsonUtils;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.ThreeCheckResultItem;
import com.sf.contacts.domain.VehicleCheckOption;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.RawResourceLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 三检工具类
 */
public class CheckUtils {

    /**
     * 检查项转为JSON, 存入三检记录
     */
    public static String toJson(List<ThreeCheckResultItem> items) {
        return JsonUtils.toJson(items);
    }

    /**
     * 从三检记录的JSON还原检查项
     */
    public static List<ThreeCheckResultItem> parseThreeCheckItems(String json) {
        return JsonUtils.fromJsonList(json, TypeToken.get(ThreeCheckResultItem[].class));
    }

    private static final Pattern LETTERS_AND_DIGITS = Pattern.compile("^[A-Za-z0-9]+$");

    /** The weekly check is done on Saturdays. */
    public static boolean isSaturday() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    /**
     * The option groups of a check type, from its raw check-data file ("hk" variant for a Chinese
     * region locale). Its "data" field is itself JSON holding the "items" array.
     */
    public static List<VehicleCheckOption> parseVehicleCheckOptions(Context context, String checkType) {
        String key = DeviceUtil.isChineseRegion() ? checkType + "hk" : checkType;
        try {
            JSONObject file = new JSONObject(RawResourceLoader.readRawResource(context, key));
            String items = new JSONObject(file.getString("data")).getJSONArray("items").toString();
            return JsonUtils.fromJsonList(items, TypeToken.get(VehicleCheckOption[].class));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
    }

    public static boolean isBlank(String text) {
        return StringUtils.isBlank(text);
    }

    public static boolean isEqual(String one, String other) {
        return one != null && one.equals(other);
    }

    /** A scanned barcode: letters and digits. */
    public static boolean isWaybillNumber(String code) {
        return code != null && LETTERS_AND_DIGITS.matcher(code).matches();
    }
}
