package com.sf.itsp.domain;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.app.library.domain.UploadStatus;
import com.sf.contacts.domain.CustomizeTaskAbnormityReport;

import java.util.List;

/**
 * Extends the contacts-layer abnormality report with local-only state: a local id, an upload
 * status and a photo list. convertToCustomizeAbnormityReport copies sixteen report fields into a
 * plain base instance and leaves the local state behind. convertFromCustomizeTaskAbnormityReport
 * does the reverse for the same sixteen fields and marks the result Success. The list converter
 * applies that reverse step to each element.
 */
public class CustomizeTaskAbnormityReportResult extends CustomizeTaskAbnormityReport {

    /**
     * Stays 0 until setLocalId is called, and neither conversion copies it.
     */
    private long localId;

    /**
     * New instances start as Pending; a result built from a base report is switched to Success.
     */
    private UploadStatus status = UploadStatus.Pending;

    /**
     * Stays null until setAbnormalPhotoResult is called, and neither conversion copies it.
     */
    private List<CustomizeTaskAbnormalPhotoResult> photoList;

    /**
     * One shared instance for every caller. Because the class has setters, a change made through
     * this reference is visible to every other holder of it.
     */
    public static final CustomizeTaskAbnormityReportResult EMPTY = new CustomizeTaskAbnormityReportResult();

    /**
     * The returned object carries only the sixteen fields set below; localId, status and the photo
     * list are not transferred.
     */
    public CustomizeTaskAbnormityReport convertToCustomizeAbnormityReport() {
        CustomizeTaskAbnormityReport abnormityReport = new CustomizeTaskAbnormityReport();
        abnormityReport.setAbnormitySerial(getAbnormitySerial());
        abnormityReport.setDriverTaskId(getDriverTaskId());
        abnormityReport.setChildTaskId(getChildTaskId());
        abnormityReport.setOperateType(getOperateType());
        abnormityReport.setType(getType());
        abnormityReport.setDescription(getDescription());
        abnormityReport.setPhotoPath(getPhotoPath());
        abnormityReport.setLongitude(getLongitude());
        abnormityReport.setLatitude(getLatitude());
        abnormityReport.setCityName(getCityName());
        abnormityReport.setAddress(getAddress());
        abnormityReport.setUserCode(getUserCode());
        abnormityReport.setOperateTime(getOperateTime());
        abnormityReport.setProvince(getProvince());
        abnormityReport.setServerPath(getServerPath());
        abnormityReport.setDeptCode(getDeptCode());
        return abnormityReport;
    }

    /**
     * Lists.newArrayList copies Guava's lazy transformed view into a new ArrayList, so each
     * element is converted once, immediately. An empty input gives an empty list, and a null list
     * makes Iterables.transform throw NullPointerException.
     */
    public static List<CustomizeTaskAbnormityReportResult> convertFromCustomizeTaskAbnormityReportList(List<CustomizeTaskAbnormityReport> reports) {
        return Lists.newArrayList(Iterables.transform(reports, new Function<CustomizeTaskAbnormityReport, CustomizeTaskAbnormityReportResult>() {
            @Override
            public CustomizeTaskAbnormityReportResult apply(CustomizeTaskAbnormityReport input) {
                return convertReport(input);
            }

            public CustomizeTaskAbnormityReportResult convertReport(CustomizeTaskAbnormityReport report) {
                return convertFromCustomizeTaskAbnormityReport(report);
            }
        }));
    }

    /**
     * The result's status is set to Success, unlike a freshly constructed instance, which stays
     * Pending. A null report throws NullPointerException on the first getter call.
     */
    public static CustomizeTaskAbnormityReportResult convertFromCustomizeTaskAbnormityReport(CustomizeTaskAbnormityReport report) {
        CustomizeTaskAbnormityReportResult reportResult = new CustomizeTaskAbnormityReportResult();
        reportResult.setAbnormitySerial(report.getAbnormitySerial());
        reportResult.setDriverTaskId(report.getDriverTaskId());
        reportResult.setChildTaskId(report.getChildTaskId());
        reportResult.setOperateType(report.getOperateType());
        reportResult.setType(report.getType());
        reportResult.setDescription(report.getDescription());
        reportResult.setPhotoPath(report.getPhotoPath());
        reportResult.setLongitude(report.getLongitude());
        reportResult.setLatitude(report.getLatitude());
        reportResult.setCityName(report.getCityName());
        reportResult.setAddress(report.getAddress());
        reportResult.setUserCode(report.getUserCode());
        reportResult.setOperateTime(report.getOperateTime());
        reportResult.setServerPath(report.getServerPath());
        reportResult.setProvince(report.getProvince());
        reportResult.setStatus(UploadStatus.Success);
        reportResult.setDeptCode(report.getDeptCode());
        return reportResult;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    public List<CustomizeTaskAbnormalPhotoResult> getAbnormalPhotoResult() {
        return photoList;
    }

    public void setAbnormalPhotoResult(List<CustomizeTaskAbnormalPhotoResult> photoList) {
        this.photoList = photoList;
    }
}
