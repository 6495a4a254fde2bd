/*
 * Turns a licence plate string into a Code 128 barcode bitmap. readVehicleNumberData reads the raw
 * vehicle-number resource as UTF-8 text. parseProvinceMap turns that JSON into a map from a
 * province key to an id. createPlateBitmap uses the map to rewrite the plate into a barcode string
 * before passing it to Code128Utils. The methods hold no state, so the map can be built once and
 * reused.
 */
package com.sf.base.vehicle;

import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.sf.app.library.json.StringUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.Code128Utils;
import com.sf.trtms.enterprise.R;
import com.sf.trtmstask.task.domain.VehicleCodeData;
import com.sf.trtmstask.task.domain.VehicleNumPair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class VehicleNumberUtils {

    /**
     * 创建号牌Bitmap
     *
     * @param provinceMap 省份map对象
     * @param vehicleNumber 号牌号码
     * @return Bitmap
     */
    public static Bitmap createPlateBitmap(ArrayMap<String, String> provinceMap,
            String vehicleNumber) {
        String _plateNumStr = formatPlateNumber(provinceMap, vehicleNumber);
        // Stays null when the formatted plate is blank or encoding throws, so callers must handle
        // a missing bitmap.
        Bitmap _plateNumCode128Bitmap = null;
        try {
            if (StringUtils.isNotBlank(_plateNumStr)) {
                _plateNumCode128Bitmap = Code128Utils
                        .createCode128Bitmap(_plateNumStr);
            }
        } catch (WriterException ex) {
            Logger2.log(ex);
        }
        return _plateNumCode128Bitmap;
    }


    /**
     * 将车牌号码转换成条形码号，用于生成条形码
     */
    private static String formatPlateNumber(
            ArrayMap<String, String> provinceMap, String vehicleNumber) {
        // A null or empty plate gives an empty string, which createPlateBitmap treats as blank.
        if (TextUtils.isEmpty(vehicleNumber)) {
            return "";
        }
        StringBuilder mPlateNumbBuilder = new StringBuilder();

        // The first character is looked up as a map key; when it has no value it is simply
        // dropped.
        String _plateFirstCharStr = provinceMap.get(String
                .valueOf(vehicleNumber.charAt(0)));
        if (StringUtils.isNotBlank(_plateFirstCharStr)) {
            mPlateNumbBuilder.append(_plateFirstCharStr);
        }
        // Every 挂 after the first character is removed, and -G is added only when the plate ends
        // with 挂. For example, a first character mapping to P followed by B1234挂 gives PB1234-G.
        mPlateNumbBuilder.append(vehicleNumber.substring(1).replace("挂", ""));

        if (vehicleNumber.endsWith("挂")) {
            mPlateNumbBuilder.append("-G");
        }
        return mPlateNumbBuilder.toString();
    }

    /**
     * 加载车辆编码前缀数据
     */
    public static ArrayMap<String, String> parseProvinceMap(
            String numberJson) {
        VehicleNumPair vehicleNumPair = (VehicleNumPair) new com.google.gson.GsonBuilder().disableHtmlEscaping().create()
                .fromJson(numberJson, new TypeToken<VehicleNumPair>() {
                }.getType());

        List<VehicleCodeData> dataList = vehicleNumPair.getPairs();

        ArrayMap<String, String> provinceMap = new ArrayMap<String, String>();
        // When two entries share a province key, the later one replaces the earlier.
        for (VehicleCodeData vcd : dataList) {
            provinceMap.put(vcd.getProvince(), vcd.getId());
        }
        return provinceMap;
    }

    /**
     * 读取原始资源中的车辆编码数据
     */
    public static String readVehicleNumberData() {
        InputStreamReader reader = null;
        BufferedReader buf = null;
        StringBuilder strBuilder = new StringBuilder();
        String temp;
        try {
            reader = new InputStreamReader(TransitApplication.getInstance()
                    .getResources().openRawResource(R.raw.vehiclenumber),
                    "UTF-8");
            buf = new BufferedReader(reader);
            // Lines are joined without separators, so the result is the resource text with its
            // line breaks removed.
            while ((temp = buf.readLine()) != null) {
                Log.d("VehicleCodeLoader", temp);
                strBuilder.append(temp);
            }
        } catch (IOException e) {
            Logger2.log(e);
        } finally {
            // Both readers are closed even when reading failed; a close error is only logged.
            try {
                if (buf != null) {
                    buf.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Logger2.log(e);
            }
        }

        return strBuilder.toString();
    }
}
