/*
 * Extends the shared abnormity report with local upload bookkeeping: an upload status that starts
 * as Pending, a local id, photo results and server photo paths. Server paths are gathered one by
 * one with addPhotoPath and reach the server-path field only after injectServerPathWithJoined. The
 * converters copy getServerPath, so that join has to run before converting. The static and
 * instance converters copy fields between this type and a plain AbnormityReport. Status, local id,
 * photos and department code are never copied into the plain report.
 */
package com.sf.itsp.domain;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.app.library.domain.UploadStatus;
import com.sf.contacts.domain.AbnormityReport;
import com.sf.framework.TransitApplication;
import com.sf.itsp.util.AppPreferences;

import java.util.ArrayList;
import java.util.List;

public class AbnormityReportResult extends AbnormityReport {
    /**
     * One shared instance for every caller, and setters remain available on it, so any change made
     * to it is seen everywhere it is used.
     */
    public static final AbnormityReportResult EMPTY = new AbnormityReportResult();

    private UploadStatus status = UploadStatus.Pending;
    private long localId;
    private List<AbnormalPhotoResult> photoList;
    /**
     * Created eagerly so addPhotoPath needs no null check, whereas photoList starts null.
     */
    private List<String> photoServerPathList = new ArrayList<String>();

    public AbnormityReportResult() {
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    public void addPhotoPath(String path) {
        photoServerPathList.add(path);
    }

    public void injectServerPathWithJoined() {
        // Paths added as "a.jpg" then "b.jpg" become "a.jpg,b.jpg", and an empty list gives an
        // empty string; Guava's Joiner throws on a null element.
        setServerPath(Joiner.on(",").join(photoServerPathList));
    }

    /**
     * Copies every shared field except the id, so the returned report carries no server id.
     */
    public AbnormityReport convertToAbnormityReport() {
        AbnormityReport report = new AbnormityReport();
        report.setDriverTaskId(getDriverTaskId());
        report.setChildTaskId(getChildTaskId());
        report.setPreviousDepartmentCode(getPreviousDepartmentCode());
        report.setNextDepartmentCode(getNextDepartmentCode());
        report.setOperateType(getOperateType());
        report.setType(getType());
        report.setDescription(getDescription());
        report.setPhotoPath(getPhotoPath());
        report.setLongitude(getLongitude());
        report.setLatitude(getLatitude());
        report.setCityName(getCityName());
        report.setAddress(getAddress());
        report.setUserCode(getUserCode());
        report.setOperateTime(getOperateTime());
        report.setServerPath(getServerPath());
        report.setUuid(getUuid());
        return report;
    }

    public static List<AbnormityReportResult> setDeptCodeForAbnormityReportList(
            List<AbnormityReportResult> list, String deptCode) {
        // A null list is replaced by a new empty list, so callers never get null back. A non-null
        // list is changed in place and that same list is returned.
        if (list == null) {
            list = new ArrayList<AbnormityReportResult>();
        } else {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                AbnormityReportResult target = list.get(i);
                target.setDeptCode(deptCode);
            }
        }

        return list;
    }

    public static AbnormityReportResult convertFromAbnormityReport(
            AbnormityReport report, String deptCode) {
        AbnormityReportResult result = new AbnormityReportResult();
        result.setId(report.getId());
        result.setDriverTaskId(report.getDriverTaskId());
        result.setChildTaskId(report.getChildTaskId());
        result.setPreviousDepartmentCode(report.getPreviousDepartmentCode());
        result.setNextDepartmentCode(report.getNextDepartmentCode());
        result.setOperateType(report.getOperateType());
        result.setType(report.getType());
        result.setDescription(report.getDescription());
        result.setPhotoPath(report.getPhotoPath());
        result.setLongitude(report.getLongitude());
        result.setLatitude(report.getLatitude());
        result.setCityName(report.getCityName());
        result.setAddress(report.getAddress());
        // The user code comes from the logged-in account rather than from the incoming report, and
        // the uuid is not copied. Status is forced back to Pending so the copy is queued for
        // upload again.
        result.setUserCode(AppPreferences.getLoginAccountId(TransitApplication
                .getInstance().getApplicationContext()));
        result.setOperateTime(report.getOperateTime());
        result.setStatus(UploadStatus.Pending);
        result.setServerPath(report.getServerPath());
        result.setDeptCode(deptCode);
        return result;
    }

    public static List<AbnormityReport> convertFromAbnormityReportResultList(
            List<? extends AbnormityReportResult> list) {
        // Lists.newArrayList drains Guava's lazy transform at once, so each element is converted
        // exactly once into a separate list. A null list is rejected by Iterables.transform.
        return Lists.newArrayList(Iterables.transform(list,
                new Function<AbnormityReportResult, AbnormityReport>() {
                    @Override
                    public AbnormityReport apply(
                            AbnormityReportResult fromRouteOperate) {
                        return convertFromAbnormityReportResult(fromRouteOperate);
                    }
                }));
    }

    /**
     * Unlike convertToAbnormityReport, this copy keeps the id.
     */
    public static AbnormityReport convertFromAbnormityReportResult(
            AbnormityReportResult result) {
        AbnormityReport report = new AbnormityReport();
        report.setId(result.getId());
        report.setDriverTaskId(result.getDriverTaskId());
        report.setChildTaskId(result.getChildTaskId());
        report.setPreviousDepartmentCode(result.getPreviousDepartmentCode());
        report.setNextDepartmentCode(result.getNextDepartmentCode());
        report.setOperateType(result.getOperateType());
        report.setType(result.getType());
        report.setDescription(result.getDescription());
        report.setPhotoPath(result.getPhotoPath());
        report.setLongitude(result.getLongitude());
        report.setLatitude(result.getLatitude());
        report.setCityName(result.getCityName());
        report.setAddress(result.getAddress());
        report.setUserCode(result.getUserCode());
        report.setOperateTime(result.getOperateTime());
        report.setServerPath(result.getServerPath());
        report.setUuid(result.getUuid());
        return report;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public List<AbnormalPhotoResult> getPhotoResult() {
        // Stays null until setPhotoResult is called.
        return photoList;
    }

    public void setPhotoResult(List<AbnormalPhotoResult> photoList) {
        this.photoList = photoList;
    }
}
