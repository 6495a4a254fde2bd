/*
 * Keeps a most-recent-first list of up to five vehicle codes in the PreferenceCache list stored
 * under vehicle_code_list.
 */
package com.sf.framework.util;

import android.content.Context;

import java.util.List;

/***
 * <p>Desc: 车牌号历史操作类</p>
 */
public class VehicleCodeHistory {

    /***
     * <p>Desc: 添加车牌号历史</p>
     * @param context 上下文
     * @param vehicleCode 车牌号
     */
    public static void addVehicleCode(Context context, String vehicleCode) {
        PreferenceCache pc = new PreferenceCache(context, "vehicle_serial");
        List<String> list = pc.getList("vehicle_code_list");
        // A code already present is neither moved nor re-saved; with five stored, a new code goes
        // to the front and the one pushed to index 5 is dropped.
        boolean exist = list.contains(vehicleCode);
        if (!exist) {
            list.add(0, vehicleCode);
            if (list.size() > 5) {
                list.remove(5);
            }
            pc.putList("vehicle_code_list", list);
        }
    }
}
