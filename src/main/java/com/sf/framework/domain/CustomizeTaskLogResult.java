/*
 * Extends the customize-task log with a local id, a common task type and an upload status, and
 * converts between the two types. buildOneCustomizeTaskLogResult creates a fresh log for a new
 * operation and stamps it with a random log serial. When the application's location passes its
 * recency check, it also stamps coordinates and address. The convert methods copy fields between
 * the base log and this subclass: converting into the subclass marks the result Success, while
 * logs built by the factory start as Pending.
 */
package com.sf.framework.domain;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.app.library.domain.UploadStatus;
import com.sf.app.library.json.StringUtils;
import com.sf.contacts.domain.CustomizeTaskLog;
import com.sf.contacts.domain.CustomizeTaskTemplate;
import com.sf.framework.TransitApplication;
import com.sf.itsp.domain.LocationInfo;

import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 自定义任务log执行结果上传
 */
public class CustomizeTaskLogResult extends CustomizeTaskLog {
    /**
     * Shared instance; its setters make it mutable for every holder.
     */
    public static final CustomizeTaskLogResult EMPTY = new CustomizeTaskLogResult();

    private CustomizeTaskTemplate.CommonTaskType commonTaskType;

    /**
     * Local identifier kept alongside the log; neither the factory method nor the converters set
     * or copy it.
     */
    private long id;
    public long getId() {
        return id;
    }

    public void setId(long pId) {
        id = pId;
    }

    public CustomizeTaskTemplate.CommonTaskType getCommonTaskType() {
        return commonTaskType;
    }

    public void setCommonTaskType(CustomizeTaskTemplate.CommonTaskType pCommonTaskType) {
        this.commonTaskType = pCommonTaskType;
    }

    /**
     * New logs start Pending; within this class only convertFromCustomizeTaskLogResult sets
     * another value.
     */
    private UploadStatus uploadStatus = UploadStatus.Pending;

    public UploadStatus getUploadStatus()
    {
        return uploadStatus;
    }
    public void setUploadStatus(UploadStatus pUploadStatus)
    {
        this.uploadStatus=pUploadStatus;
    }

    public static CustomizeTaskLogResult buildOneCustomizeTaskLogResult(String pSerial, String pScanCode,
                                                                        String pBillNumber, String pRemark, int pTaskType,
                                                                        String pUserName, int pLogType, long pCreateTime, int pMiles, String pDeptCode) {
        CustomizeTaskLogResult results = new CustomizeTaskLogResult();
        // Each call gets a new random UUID as its log serial, so two logs built from identical
        // arguments still differ.
        results.setLogSerial(UUID.randomUUID().toString());
        results.setSerial(pSerial);
        results.setScannedCode(pScanCode);
        results.setTaskRemark(pRemark);
        results.setBillNumber(pBillNumber);
        results.setTaskOperateType(pLogType);
        results.setTaskType(pTaskType);
        results.setUsername(pUserName);
        // pCreateTime is taken as milliseconds since the epoch.
        results.setCreatedDateTime(new Date(pCreateTime));
        results.setMiles(pMiles);
        results.setDeptCode(pDeptCode);
        LocationInfo locationInfo = TransitApplication.getInstance().getLocationInfo();
        // Coordinates are attached only when isInFiveMinutes reports true; otherwise longitude and
        // latitude stay unset.
        if (locationInfo.isInFiveMinutes()) {
            results.setLongitude(locationInfo.getLongitude());
            results.setLatitude(locationInfo.getLatitude());
            // Province, city and address are copied together and only when a non-blank address
            // exists, so this path never sets a city without an address.
            if (StringUtils.isNotBlank(locationInfo.getAddress())) {
                results.setProvince(locationInfo.getProvince());
                results.setCityName(locationInfo.getCity());
                results.setAddress(locationInfo.getAddress());
            }
        }
        return results;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    private String district;


    public static List<CustomizeTaskLogResult> convertFromCustomizeTaskLogList(
            List<CustomizeTaskLog> pTaskLogList) {
        // Iterables.transform returns a lazy view; wrapping it in Lists.newArrayList runs every
        // conversion at once and gives a list that no longer depends on pTaskLogList.
        return Lists.newArrayList(Iterables.transform(pTaskLogList,
                new Function<CustomizeTaskLog, CustomizeTaskLogResult>() {
                    @Override
                    public CustomizeTaskLogResult apply(CustomizeTaskLog pCustomizeTaskLog) {
                        return convertFromCustomizeTaskLogResult(pCustomizeTaskLog);
                    }
                }));
    }

    /**
     * Copies the shared log fields into a new subclass instance and sets its upload status to
     * Success instead of the default Pending; id, commonTaskType and district stay unset.
     */
    public static CustomizeTaskLogResult convertFromCustomizeTaskLogResult(CustomizeTaskLog pTaskLogResult){
        CustomizeTaskLogResult results = new CustomizeTaskLogResult();
        results.setLogSerial(pTaskLogResult.getLogSerial());
        results.setLongitude(pTaskLogResult.getLongitude());
        results.setLatitude(pTaskLogResult.getLatitude());
        results.setAddress(pTaskLogResult.getAddress());
        results.setTaskType(pTaskLogResult.getTaskType());
        results.setTaskRemark(pTaskLogResult.getTaskRemark());
        results.setTaskOperateType(pTaskLogResult.getTaskOperateType());
        results.setCityName(pTaskLogResult.getCityName());
        results.setProvince(pTaskLogResult.getProvince());
        results.setCreatedDateTime(pTaskLogResult.getCreatedDateTime());
        results.setMiles(pTaskLogResult.getMiles());
        results.setUploadStatus(UploadStatus.Success);
        results.setScannedCode(pTaskLogResult.getScannedCode());
        results.setUsername(pTaskLogResult.getUsername());
        results.setSerial(pTaskLogResult.getSerial());
        results.setDeptCode(pTaskLogResult.getDeptCode());
        return results;
    }

    /**
     * Builds a plain CustomizeTaskLog from the subclass; the id, common task type and upload
     * status declared in this class are not carried over.
     */
    public static CustomizeTaskLog convertFromCustomizeTaskLog(CustomizeTaskLogResult pTaskLogResult){
        CustomizeTaskLog results = new CustomizeTaskLog();
        results.setLogSerial(pTaskLogResult.getLogSerial());
        results.setLongitude(pTaskLogResult.getLongitude());
        results.setLatitude(pTaskLogResult.getLatitude());
        results.setAddress(pTaskLogResult.getAddress());
        results.setTaskOperateType(pTaskLogResult.getTaskOperateType());
        results.setTaskType(pTaskLogResult.getTaskType());
        results.setCityName(pTaskLogResult.getCityName());
        results.setProvince(pTaskLogResult.getProvince());
        results.setCreatedDateTime(pTaskLogResult.getCreatedDateTime());
        results.setMiles(pTaskLogResult.getMiles());
        results.setScannedCode(pTaskLogResult.getScannedCode());
        results.setUsername(pTaskLogResult.getUsername());
        results.setSerial(pTaskLogResult.getSerial());
        results.setTaskRemark(pTaskLogResult.getTaskRemark());
        results.setBillNumber(pTaskLogResult.getBillNumber());
        results.setLatitude(pTaskLogResult.getLatitude());
        results.setLongitude(pTaskLogResult.getLongitude());
        results.setDeptCode(pTaskLogResult.getDeptCode());
        return results;
    }
}
