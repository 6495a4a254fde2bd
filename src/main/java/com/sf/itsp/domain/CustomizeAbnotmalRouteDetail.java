/*
 * Presents an abnormality report as one entry of a customised task route. The constructor marks
 * routeType as Abnormal, and every overridden accessor reads from the wrapped report. getAddress
 * and getActualAddress both return the report's address, and hasOperated is always true.
 */
package com.sf.itsp.domain;

import android.content.Context;

import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.RawResourceLoader;
import com.sf.trtms.enterprise.R;

public class CustomizeAbnotmalRouteDetail extends CustomizeTaskRoute {

    private CustomizeTaskAbnormityReportResult abnormal;

    public CustomizeTaskAbnormityReportResult getAbnormal() {
        return abnormal;
    }

    public void setAbnormal(CustomizeTaskAbnormityReportResult abnormal) {
        this.abnormal = abnormal;
    }

    public CustomizeAbnotmalRouteDetail(CustomizeTaskAbnormityReportResult abnormal) {
        this.abnormal = abnormal;
        // routeType is inherited from CustomizeTaskRoute and is set here so that code branching on
        // route type treats this entry as an abnormality.
        this.routeType = CustomizeTaskRouteType.Abnormal;
    }

    @Override
    public String getFormattedOperateTime() {
        // This and the other overrides dereference abnormal, so the report passed to the
        // constructor or setAbnormal must be non-null before any of them is called.
        return DateTimeUtil.formatMonthDaySecond(abnormal.getOperateTime());
    }

    @Override
    public String getCityName() {
        return abnormal.getCityName();
    }

    @Override
    public String getActualAddress() {
        return abnormal.getAddress();
    }

    @Override
    public String getAbnormalTypeName(Context context) {
        // The report's type is used as the index into the abnormal_type array resource, and the
        // unknown_exception string is passed as the fallback text.
        return RawResourceLoader.getStringArrayItem(context, R.array.abnormal_type, abnormal.getType(), context.getString(R.string.unknown_exception));
    }

    @Override
    public String getAddress() {
        return abnormal.getAddress();
    }

    @Override
    public boolean hasOperated() {
        return true;
    }
}
