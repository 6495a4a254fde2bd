package com.sf.itsp.util;

import com.google.gson.reflect.TypeToken;
import com.sf.app.library.json.JsonUtils;
import com.sf.contacts.domain.ThreeCheckResultItem;

import java.util.List;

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
}
