/*
 * Holds one vehicle approval check item: its type and group, result code, remark, photos,
 * rejection flag and image count limits. The result starts at 2. Three predicates test the result
 * against 2, 1 and 0, and each returns false when the result is null.
 */
package com.sf.itsp.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 车辆签审检查信息
 */
public class VehicleApprovalDetailInfo implements Serializable {

    /**
     * 条目类型
     */
    private Integer checkType;

    /**
     * 条目类型名称
     */
    private String checkTypeName;

    /**
     * 分组
     */
    private String checkDetail;

    /**
     * 分组代码
     */
    private Integer checkDetailCode;

    /**
     * 检查结果,2=未检查,1=异常,0=正常
     */
    private Integer checkResult = 2;

    /**
     * 检查备注
     */
    private String checkRemark;


    /**
     * 照片路径
     */
    private String photoPath;

    /**
     * 批复所属部门
     */
    private String applyDepartment;

    /**
     * 是否退回
     */
    private Boolean isReject;

    /**
     * 检查描述
     */
    private String itemConvey;

    /**
     * 上传所需要的条目本地图片地址
     */
    private List<String> localImagePaths;

    /**
     * 服务端图片地址
     */
    private List<String> serverImagePaths;

    /**
     * 标准说明
     */
    private String standardDetail;

    /**
     * 最少图片数量
     */
    private Integer picMinNum;

    /**
     * 最多图片数量
     */
    private Integer picMaxNum;

    /**
     * Returns null until set, as do the other Integer getters here.
     */
    public Integer getCheckType() {
        return checkType;
    }

    public void setCheckType(Integer checkType) {
        this.checkType = checkType;
    }

    public String getCheckTypeName() {
        return checkTypeName;
    }

    public void setCheckTypeName(String checkTypeName) {
        this.checkTypeName = checkTypeName;
    }

    public Integer getCheckDetailCode() {
        return checkDetailCode;
    }

    public void setCheckDetailCode(Integer checkDetailCode) {
        this.checkDetailCode = checkDetailCode;
    }

    public String getCheckDetail() {
        return checkDetail;
    }

    public void setCheckDetail(String checkDetail) {
        this.checkDetail = checkDetail;
    }

    /**
     * Can return null only after setCheckResult(null), because the field starts at 2.
     */
    public Integer getCheckResult() {
        return checkResult;
    }

    /**
     * Stores any Integer as given. Values other than 0, 1 or 2 make all three status predicates
     * return false.
     */
    public void setCheckResult(Integer checkResult) {
        this.checkResult = checkResult;
    }

    public String getCheckRemark() {
        return checkRemark;
    }

    public void setCheckRemark(String checkRemark) {
        this.checkRemark = checkRemark;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * Treats null as false, so an item that was never flagged reads as not rejected.
     */
    public boolean isReject() {
        return Boolean.TRUE.equals(isReject);
    }

    /**
     * The primitive argument is boxed, so after this call isReject never sees null.
     */
    public void setIsReject(boolean isReject) {
        this.isReject = isReject;
    }

    public String getApplyDepartment() {
        return applyDepartment;
    }

    public void setApplyDepartment(String applyDepartment) {
        this.applyDepartment = applyDepartment;
    }

    /**
     * Returns null when unset, so callers that compare it with an image count must handle that.
     */
    public Integer getPicMinNum() {
        return picMinNum;
    }

    public void setPicMinNum(Integer picMinNum) {
        this.picMinNum = picMinNum;
    }

    public Integer getPicMaxNum() {
        return picMaxNum;
    }

    public void setPicMaxNum(Integer picMaxNum) {
        this.picMaxNum = picMaxNum;
    }

    /**
     * Checks for null before unboxing, because comparing a null Integer with an int would throw
     * NullPointerException.
     */
    public boolean isAbnormal() {
        return checkResult != null && 1 == checkResult;
    }

    /**
     * True for a fresh instance, because checkResult starts at 2.
     */
    public boolean isUnCheck() {
        return checkResult != null && 2 == checkResult;
    }

    /**
     * Uses the same null guard as isAbnormal, and a result of 0 gives true.
     */
    public boolean isNormal() {
        return checkResult != null && checkResult == 0;
    }

    public String getItemConvey() {
        return itemConvey;
    }

    public void setItemConvey(String itemConvey) {
        this.itemConvey = itemConvey;
    }

    /**
     * Returns the stored list reference itself, or null if it was never set.
     */
    public List<String> getLocalImagePaths() {
        return localImagePaths;
    }

    public void setLocalImagePaths(List<String> localImagePaths) {
        this.localImagePaths = localImagePaths;
    }

    public List<String> getServerImagePaths() {
        return serverImagePaths;
    }

    public void setServerImagePaths(List<String> serverImagePaths) {
        this.serverImagePaths = serverImagePaths;
    }

    public String getStandardDetail() {
        return standardDetail;
    }

    public void setStandardDetail(String standardDetail) {
        this.standardDetail = standardDetail;
    }
}
