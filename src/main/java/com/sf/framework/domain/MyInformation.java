/*
 * Serializable profile record holding a username, address parts, and paired front/reverse image
 * strings for ID, health, vehicle and driven photos, each with a separate ...Server counterpart.
 * Apart from the two health-image Server getters, which turn null into an empty string, the
 * accessors pass values through unchanged. The has... checks read only the non-Server image fields
 * and test them with StringUtils blank checks to tell which photos are still missing.
 * lastUpdateDateTime and isInit are extra values that callers set.
 */
package com.sf.framework.domain;

import com.sf.app.library.json.StringUtils;

import java.io.Serializable;
import java.util.Date;

public class MyInformation implements Serializable {

    /**
     * Single shared instance with every field null or false. The setters change it in place, so
     * altering it affects every holder of EMPTY.
     */
    public static final MyInformation EMPTY = new MyInformation();
    
	private String username;
	private String idFrontImage;  // 前置照片
	private String idReverseImage; // 反面照片
	
	private String healthFrontImage; // 健康证前置照片
	private String healthReverserImage; // 健康证反面照片
	
	private String vehicleFrontImage; // 车头照
	private String vehicleReverseImage; // 车尾照
	
	private String province;
	private String city;
	private String address;
	
	private String drivenFrontImage;
	private String drivenReverseImage;
	
	/**
	 * Second set of image strings, kept apart from the plain image fields; none of the has...
	 * checks read them.
	 */
	private String idFrontImageServer;
    private String idReverseImageServer;
    
    private String healthFrontImageServer;
    private String healthReverserImageServer;
    
    private String vehicleFrontImageServer;
    private String vehicleReverseImageServer;
    
    private String drivenFrontImageServer;
    private String drivenReverseImageServer;
    
    /**
     * Read through getLastUpdateTime and written through setLastUpdateDateTime.
     */
    private Date lastUpdateDateTime;
    private boolean isInit;//是否完成初始化
    
    public String getIdFrontImageServer() {
        return idFrontImageServer;
    }
    
    public void setIdFrontImageServer(String idFrontImageServer) {
        this.idFrontImageServer = idFrontImageServer;
    }
    
    public String getIdReverseImageServer() {
        return idReverseImageServer;
    }
    
    public void setIdReverseImageServer(String idReverseImageServer) {
        this.idReverseImageServer = idReverseImageServer;
    }
    
    public String getDrivenFrontImageServer() {
        return drivenFrontImageServer;
    }
    
    public void setDrivenFrontImageServer(String drivenFrontImageServer) {
        this.drivenFrontImageServer = drivenFrontImageServer;
    }
    
    public String getDrivenReverseImageServer() {
        return drivenReverseImageServer;
    }
    
    public void setDrivenReverseImageServer(String drivenReverseImageServer) {
        this.drivenReverseImageServer = drivenReverseImageServer;
    }
    
    public String getHealthFrontImageServer() {
        // Null becomes an empty string here, unlike the ID, vehicle and driven Server getters,
        // which can return null.
        return healthFrontImageServer == null ? "" : healthFrontImageServer;
    }
    
    public void setHealthFrontImageServer(String healthFrontImageServer) {
        this.healthFrontImageServer = healthFrontImageServer;
    }
    
    public String getHealthReverserImageServer() {
        return healthReverserImageServer == null ? "" : healthReverserImageServer;
    }
    
    public void setHealthReverserImageServer(String healthReverserImageServer) {
        this.healthReverserImageServer = healthReverserImageServer;
    }
    
    public String getVehicleFrontImageServer() {
        return vehicleFrontImageServer;
    }
    
    public void setVehicleFrontImageServer(String vehicleFrontImageServer) {
        this.vehicleFrontImageServer = vehicleFrontImageServer;
    }
    
    public String getAddress() {
        return address;
    }
    
    public void setAddress(String address) {
        this.address = address;
    }
    
    public String getCity() {
        return city;
    }
    
    public void setCity(String city) {
        this.city = city;
    }
    
    public String getProvince() {
        return province;
    }
    
    public void setProvince(String province) {
        this.province = province;
    }
    
    public String getIdFrontImage() {
        return idFrontImage;
    }
    
    public void setIdFrontImage(String idFrontImage) {
        this.idFrontImage = idFrontImage;
    }
    
    public String getIdReverseImage() {
        return idReverseImage;
    }
    
    public void setIdReverseImage(String idReverseImage) {
        this.idReverseImage = idReverseImage;
    }
    
    public String getDrivenFrontImage() {
        return drivenFrontImage;
    }
    
    public void setDrivenFrontImage(String drivenFrontImage) {
        this.drivenFrontImage = drivenFrontImage;
    }
    
    public String getDrivenReverseImage() {
        return drivenReverseImage;
    }
    
    public void setDrivenReverseImage(String drivenReverseImage) {
        this.drivenReverseImage = drivenReverseImage;
    }
    
    public String getHealthFrontImage() {
        return healthFrontImage;
    }
    
    public void setHealthFrontImage(String healthFrontImage) {
        this.healthFrontImage = healthFrontImage;
    }
    
    public String getHealthReverserImage() {
        return healthReverserImage;
    }
    
    public void setHealthReverserImage(String healthReverserImage) {
        this.healthReverserImage = healthReverserImage;
    }
    
    public void setVehicleFrontImage(String vehicleFrontImage) {
        this.vehicleFrontImage = vehicleFrontImage;
    }
    
    public void setVehicleReverseImage(String vehicleReverseImage) {
        this.vehicleReverseImage = vehicleReverseImage;
    }
    
     /**
      * True when the front ID image is blank by StringUtils.isBlank.
      */
     public boolean hasNotIdImage() {   // 身份证A面为空
        return StringUtils.isBlank(idFrontImage);
    }
    
    public boolean hasNotIdReverseImage() { // 身份证B面为空
        return StringUtils.isBlank(idReverseImage);
    }
    
    /**
     * True when any one of the four vehicle and driven images is blank; the result is false only
     * when all four are set.
     */
    public boolean hasNotImageAboutTransit() { // 车相关的照片为空
        return StringUtils.isBlank(vehicleFrontImage) || StringUtils.isBlank(vehicleReverseImage)
                ||StringUtils.isBlank(drivenFrontImage) || StringUtils.isBlank(drivenReverseImage);
    }
    
    /**
     * Exclusive-or on the two health images. Front set with reverse blank gives true; both set, or
     * both blank, give false.
     */
    public boolean hasOnlyOneHealthImage() {
        return (StringUtils.isNotBlank(this.healthFrontImage) && StringUtils.isBlank(this.healthReverserImage))
                || (StringUtils.isBlank(this.healthFrontImage) && StringUtils.isNotBlank(this.healthReverserImage));
    }
    
    /**
     * Checks only the front image, so a lone reverse image still gives false.
     */
    public boolean hasHealthImage() {
        return StringUtils.isNotBlank(this.healthFrontImage);
    }
    
    public String getUsername() {
        return username;
    }
    
    public String getVehicleFrontImage() {
        return vehicleFrontImage;
    }
    
    public String getVehicleReverseImage() {
        return vehicleReverseImage;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    
    public String getVehicleReverseImageServer() {
        return vehicleReverseImageServer;
    }
    
    public void setVehicleReverseImageServer(String vehicleReverseImageServer) {
        this.vehicleReverseImageServer = vehicleReverseImageServer;
    }

    public Date getLastUpdateTime() {
        return lastUpdateDateTime;
    }

    public void setLastUpdateDateTime(Date lastUpdateDateTime) {
        this.lastUpdateDateTime = lastUpdateDateTime;
    }

    /**
     * Stays false until setInit is called.
     */
    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean isInit) {
        this.isInit = isInit;
    }
    
    // 本地可能为空的照片为空
    public boolean hasNotLocalImage() {
        // Checks only the front side of each pair (ID, driven, vehicle, health); reverse images
        // are ignored.
        return StringUtils.isBlank(idFrontImage) || StringUtils.isBlank(drivenFrontImage)
                || StringUtils.isBlank(vehicleFrontImage) ||  StringUtils.isBlank(healthFrontImage);
    }
}
