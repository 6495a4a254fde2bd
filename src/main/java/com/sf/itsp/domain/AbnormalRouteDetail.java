/*
 * Wraps an abnormality report so it can appear as one more entry among executing route details,
 * tagged with RouteType.Abnormal by the constructor. Getters for planned time, planned city and
 * planned address return empty strings, because an abnormality has no plan. Actual time, city,
 * address, status and type label are read from the wrapped report. Those getters therefore assume
 * a non-null report, while hasOperated only tests for one.
 */
package com.sf.itsp.domain;

import android.content.Context;

import com.sf.app.library.domain.UploadStatus;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.RawResourceLoader;
import com.sf.trtms.enterprise.R;

public class AbnormalRouteDetail extends ExecutingRouteDetail {
    private AbnormityReportResult abnormal;

    /**
     * @return the abnormal
     */
    public AbnormityReportResult getAbnormal() {
        return abnormal;
    }

    /**
     * @param abnormal
     *            the abnormal to set
     */
    public void setAbnormal(AbnormityReportResult abnormal) {
        this.abnormal = abnormal;
    }

    public AbnormalRouteDetail(AbnormityReportResult abnormal) {
        this.abnormal = abnormal;
        this.routeType = RouteType.Abnormal;
    }

    @Override
    public boolean hasOperated() {
        // An entry counts as operated as soon as it holds any report, whatever that report's
        // upload status.
        return abnormal != null;
    }

    @Override
    public UploadStatus getStatus() {
        return abnormal.getStatus();
    }

    @Override
    public String getFormattedPlanOperateDatetime() {
        return "";
    }

    @Override
    public String getPlanCity() {
        return "";
    }

    @Override
    public String getAddress() {
        return "";
    }

    @Override
    public String getFormattedOperateTime() {
        // The report's operate time is rendered in month-day-minute form by DateTimeUtil.
        return DateTimeUtil.formatMonthDayMinute(abnormal.getOperateTime());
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
        // The report's type code selects an item of the abnormal_type array resource, and the
        // localized unknown-exception text is passed alongside for codes that have no item.
        return RawResourceLoader.getStringArrayItem(context,
                R.array.abnormal_type, abnormal.getType(),
                context.getString(R.string.unknown_exception));
    }
}
