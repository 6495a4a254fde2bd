/*
 * Wraps a three-check record with a local id, an upload date and an upload status that starts at
 * Pending. It can convert back to a plain three-check. The conversion copies only the inherited
 * fields, so id, upload date and status are left out.
 */
package com.sf.itsp.domain;

import com.sf.app.library.domain.UploadStatus;
import com.sf.contacts.domain.ThreeCheck;

import java.util.Date;

/**
 *
 * 三检结果集对象
 */
public class ThreeCheckResult extends ThreeCheck {

    /**
     * One shared mutable instance, so setting fields on it affects every place that uses EMPTY.
     */
    public static final ThreeCheckResult EMPTY = new ThreeCheckResult();

    private long id;

    private Date uploadedDate;
    private UploadStatus status = UploadStatus.Pending;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getUploadedDate() {
        return uploadedDate;
    }

    public void setUploadedDate(Date uploadedDate) {
        this.uploadedDate = uploadedDate;
    }

    public UploadStatus getStatus() {
        return status;
    }

    public void setStatus(UploadStatus status) {
        this.status = status;
    }

    /**
     * 转换为三检对象
     *
     * @return ThreeCheck
     */
    public ThreeCheck covertToThreeCheck() {
        // Builds a new ThreeCheck and fills each inherited value, from user code through task
        // serial, by pairing this object's getters with the new object's setters.
        ThreeCheck te = new ThreeCheck();
        te.setUserCode(this.getUserCode());
        te.setVehicleCode(this.getVehicleCode());
        te.setBarcode(this.getBarcode());
        te.setCheckType(this.getCheckType());
        te.setItems(this.getItems());
        te.setTimeSpan(this.getTimeSpan());
        te.setCoolMachineWorkTime(this.getCoolMachineWorkTime());
        te.setCheckTime(this.getCheckTime());

        te.setRelativeId(this.getRelativeId());
        te.setTaskId(this.getTaskId());
        te.setIsSfTask(this.getIsSfTask());
        te.setTaskSerial(this.getTaskSerial());
        return te;
    }

    public enum isSF{

        ONESELF,
        CUSTOMIZE
    }
}
