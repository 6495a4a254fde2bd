/*
 * Builds the list of abnormal-type labels from the abnormal_type string array resource, leaving
 * out the array's first entry.
 */
package com.sf.itsp.util;

import android.content.Context;

import com.sf.framework.TransitApplication;
import com.sf.framework.util.RawResourceLoader;
import com.sf.trtms.enterprise.R;

import java.util.ArrayList;
import java.util.List;

public class AbnormalTypeUtil {
    public static List<String> listAbnormalTypes(Context context) {
        List<String> result = new ArrayList<String>();
        // Starts at index 1, so an array of length 4 yields items 1 to 3; any item that cannot be
        // read falls back to the unknown_exception string.
        for (int i = 1; i < RawResourceLoader.getStringArrayLength(context, R.array.abnormal_type); i++) {
            result.add(RawResourceLoader.getStringArrayItem(context, R.array.abnormal_type, i, TransitApplication.getInstance().getString(R.string.unknown_exception)));
        }
        return result;
    }
}
