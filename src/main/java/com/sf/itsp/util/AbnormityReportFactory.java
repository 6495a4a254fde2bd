/*
 * Assembles an AbnormityReport from the caller's task, department, location and photo data, and
 * adds two values of its own: the logged-in account ID from AppPreferences and the current time.
 */
package com.sf.itsp.util;

import android.content.Context;

import com.google.common.base.Joiner;
import com.sf.contacts.domain.AbnormityReport;
import com.sf.framework.util.DateTimeUtil;

import java.util.List;

/**
 * 异常数据工厂
 */
public class AbnormityReportFactory {

    public static AbnormityReport buildAbnormityReport(Context context, long driverTaskId, long childTaskId, int type, String description, String preDeptCode, String nextDeptCode, int operateType, double longitude, double latitude, String cityName, String address, List<String> photos) {

        AbnormityReport abnormityReport = new AbnormityReport();
        abnormityReport.setDriverTaskId(driverTaskId);
        abnormityReport.setType(type);
        abnormityReport.setDescription(description);
        // Photo paths are stored as one comma-separated string, e.g. ["a.jpg","b.jpg"] becomes
        // "a.jpg,b.jpg", and an empty list gives an empty string; photos must be non-null with no
        // null entries, since Guava's Joiner rejects nulls.
        abnormityReport.setPhotoPath(Joiner.on(",").join(photos));
        // The user code comes from the stored login account ID, not from a parameter, so a login
        // must have been saved before a report is built.
        abnormityReport.setUserCode(AppPreferences.getLoginAccountId(context));
        // The operate time is taken when the report is built, not when the abnormity happened.
        abnormityReport.setOperateTime(DateTimeUtil.nowDate());
        abnormityReport.setChildTaskId(childTaskId);
        abnormityReport.setPreviousDepartmentCode(preDeptCode);
        abnormityReport.setNextDepartmentCode(nextDeptCode);
        abnormityReport.setOperateType(operateType);
        abnormityReport.setLongitude(longitude);
        abnormityReport.setLatitude(latitude);
        abnormityReport.setCityName(cityName);
        abnormityReport.setAddress(address);
        return abnormityReport;
    }
}
