/*
 * Holds one self-check detail row: ids, type and detail codes, result, rejection flag, photo path
 * and creation time. All fields are boxed, so each reads as null until set.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

public class VehicleSelfCheckRspChild implements Serializable {

    private Long id;

    /**
     * An Integer here, while VehicleSelfCheckInfo keeps its self-check id as a Long, so joining
     * rows to it requires a conversion.
     */
    private Integer selfcheckId;

    /**
     * 检查类型
     */
    private Integer selfcheckType;

    /**
     * 检查详细代码
     */
    private Integer selfcheckDetailCode;

    /**
     * 检查结果
     */
    private Integer selfcheckResult;

    /**
     * 是否驳回
     */
    private Integer isReject;

    /**
     * 图片
     */
    private String photoPath;

    /**
     * 创建时间
     */
    private Long createTime;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getSelfcheckId() {
        return selfcheckId;
    }

    public void setSelfcheckId(Integer selfcheckId) {
        this.selfcheckId = selfcheckId;
    }

    public Integer getSelfcheckType() {
        return selfcheckType;
    }

    public void setSelfcheckType(Integer selfcheckType) {
        this.selfcheckType = selfcheckType;
    }

    /**
     * An Integer here, but a String in VehicleCheckDetail.
     */
    public Integer getSelfcheckDetailCode() {
        return selfcheckDetailCode;
    }

    public void setSelfcheckDetailCode(Integer selfcheckDetailCode) {
        this.selfcheckDetailCode = selfcheckDetailCode;
    }

    public Integer getSelfcheckResult() {
        return selfcheckResult;
    }

    public void setSelfcheckResult(Integer selfcheckResult) {
        this.selfcheckResult = selfcheckResult;
    }

    /**
     * Rejection is an Integer code here rather than a boolean, and this class gives its values no
     * meaning.
     */
    public Integer getIsReject() {
        return isReject;
    }

    public void setIsReject(Integer isReject) {
        this.isReject = isReject;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * A Long, unlike the string timestamps in VehicleSelfCheckInfo, and this class does not define
     * its unit.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
