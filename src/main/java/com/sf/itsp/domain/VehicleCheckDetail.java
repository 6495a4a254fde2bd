/*
 * Records one vehicle self-check detail: type and detail code as strings, an Integer result and a
 * photo path. All four are null until set.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

/**
 * 车辆自检明细
 */
public class VehicleCheckDetail implements Serializable {

    /**
     * 条目类型
     */
    private String selfcheckType;

    /**
     * 条目代码
     */
    private String selfcheckDetailCode;

    /**
     * 检查结果
     */
    private Integer selfcheckResult;

    /**
     * 照片路径
     */
    private String photoPath;

    /**
     * Held as a String, while VehicleSelfCheckRspChild holds its type as an Integer, so matching
     * the two requires a conversion.
     */
    public String getSelfcheckType() {
        return selfcheckType;
    }

    public void setSelfcheckType(String selfcheckType) {
        this.selfcheckType = selfcheckType;
    }

    public String getSelfcheckDetailCode() {
        return selfcheckDetailCode;
    }

    public void setSelfcheckDetailCode(String selfcheckDetailCode) {
        this.selfcheckDetailCode = selfcheckDetailCode;
    }

    /**
     * Null until set, and this class gives result values no meaning.
     */
    public Integer getSelfcheckResult() {
        return selfcheckResult;
    }

    public void setSelfcheckResult(Integer selfcheckResult) {
        this.selfcheckResult = selfcheckResult;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
