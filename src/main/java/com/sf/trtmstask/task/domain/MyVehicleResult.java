/*
 * Carries one vehicle record as a mutable, serializable bean whose 58 private fields are exposed
 * through paired getters and setters, with no logic that ties one field to another. Every String
 * setter trims its argument and passes null through, while the Date, BigDecimal, Long, Byte and
 * Boolean setters store the argument as given. The no-argument constructor sets nothing, so every
 * field starts as null until a setter runs. toString renders all fields in declaration order for
 * logging. Neither equals nor hashCode is overridden, so two instances with the same values are
 * still different objects to collections.
 */
package com.sf.trtmstask.task.domain;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Implements Serializable with only serializable field types (String, Date, BigDecimal and boxed
 * numbers), so a whole instance can go through Java object serialization; serialVersionUID below
 * fixes its stream version.
 */
public class MyVehicleResult implements Serializable{

    /**
     * Returns the boxed id, which is null on a freshly built instance; unboxing it into a long
     * before a setter has run throws NullPointerException.
     */
    public Long getVehicleId() {
        return vehicleId;
    }

    /**
     * Stores the id as given, including null or negative values; no uniqueness or range is
     * enforced here.
     */
    public void setVehicleId(Long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Trims leading and trailing whitespace before storing, so "  abc " becomes "abc", an
     * all-blank value becomes an empty string rather than null, and null stays null; every String
     * setter in this class follows the same rule.
     */
    public void setUsername(String username) {
        this.username = username == null ? null : username.trim();
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName == null ? null : supplierName.trim();
    }

    public String getVehicleCode() {
        return vehicleCode;
    }

    public void setVehicleCode(String vehicleCode) {
        this.vehicleCode = vehicleCode == null ? null : vehicleCode.trim();
    }

    /**
     * Returns the Byte as stored; it holds -128 to 127 and is null until set, so a switch on it
     * throws NullPointerException unless null is checked first.
     */
    public Byte getUsedKind() {
        return usedKind;
    }

    public void setUsedKind(Byte usedKind) {
        this.usedKind = usedKind;
    }

    public String getCustomsCode() {
        return customsCode;
    }

    public void setCustomsCode(String customsCode) {
        this.customsCode = customsCode == null ? null : customsCode.trim();
    }

    public Date getCustomsBeginDt() {
        return customsBeginDt;
    }

    /**
     * Stores the caller's Date object itself, not a copy, so later changes to that Date through
     * setTime show up in this record too; the getter hands out the same reference.
     */
    public void setCustomsBeginDt(Date customsBeginDt) {
        this.customsBeginDt = customsBeginDt;
    }

    public Date getCustomsEndDt() {
        return customsEndDt;
    }

    public void setCustomsEndDt(Date customsEndDt) {
        this.customsEndDt = customsEndDt;
    }

    public String getHkoVehicleCode() {
        return hkoVehicleCode;
    }

    public void setHkoVehicleCode(String hkoVehicleCode) {
        this.hkoVehicleCode = hkoVehicleCode == null ? null : hkoVehicleCode.trim();
    }

    /**
     * Returns a Boolean that may be null; a condition such as if (result.getIsTrailer()) unboxes
     * it and throws NullPointerException when unset, while Boolean.TRUE.equals(...) tolerates
     * null.
     */
    public Boolean getIsTrailer() {
        return isTrailer;
    }

    public void setIsTrailer(Boolean isTrailer) {
        this.isTrailer = isTrailer;
    }

    public String getTrailerVehicleCode() {
        return trailerVehicleCode;
    }

    /**
     * Set independently of isTrailer: nothing here requires this code to be present when isTrailer
     * is TRUE or blank when it is FALSE.
     */
    public void setTrailerVehicleCode(String trailerVehicleCode) {
        this.trailerVehicleCode = trailerVehicleCode == null ? null : trailerVehicleCode.trim();
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType == null ? null : vehicleType.trim();
    }

    public String getVehicleTypeRemark() {
        return vehicleTypeRemark;
    }

    public void setVehicleTypeRemark(String vehicleTypeRemark) {
        this.vehicleTypeRemark = vehicleTypeRemark == null ? null : vehicleTypeRemark.trim();
    }

    public BigDecimal getVehicleTon() {
        return vehicleTon;
    }

    /**
     * Keeps the BigDecimal with its scale, so 10 and 10.00 stay distinct: equals reports them
     * unequal while compareTo returns 0.
     */
    public void setVehicleTon(BigDecimal vehicleTon) {
        this.vehicleTon = vehicleTon;
    }

    public Long getLoadMass() {
        return loadMass;
    }

    /**
     * Long is nullable, unlike long, so callers summing loadMass across records must skip or
     * default nulls before doing arithmetic.
     */
    public void setLoadMass(Long loadMass) {
        this.loadMass = loadMass;
    }

    public Long getInnerLength() {
        return innerLength;
    }

    public void setInnerLength(Long innerLength) {
        this.innerLength = innerLength;
    }

    public Long getInnerWidth() {
        return innerWidth;
    }

    public void setInnerWidth(Long innerWidth) {
        this.innerWidth = innerWidth;
    }

    public Long getInnerHeight() {
        return innerHeight;
    }

    public void setInnerHeight(Long innerHeight) {
        this.innerHeight = innerHeight;
    }

    public BigDecimal getEffectLoadCapacity() {
        return effectLoadCapacity;
    }

    public void setEffectLoadCapacity(BigDecimal effectLoadCapacity) {
        this.effectLoadCapacity = effectLoadCapacity;
    }

    public Date getVehicleRegDt() {
        return vehicleRegDt;
    }

    public void setVehicleRegDt(Date vehicleRegDt) {
        this.vehicleRegDt = vehicleRegDt;
    }

    public Boolean getIsGspIdentify() {
        return isGspIdentify;
    }

    public void setIsGspIdentify(Boolean isGspIdentify) {
        this.isGspIdentify = isGspIdentify;
    }

    public String getVerifyReport() {
        return verifyReport;
    }

    public void setVerifyReport(String verifyReport) {
        this.verifyReport = verifyReport == null ? null : verifyReport.trim();
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand == null ? null : vehicleBrand.trim();
    }

    public Boolean getVehicleOrigin() {
        return vehicleOrigin;
    }

    public void setVehicleOrigin(Boolean vehicleOrigin) {
        this.vehicleOrigin = vehicleOrigin;
    }

    public Date getDlRegDt() {
        return dlRegDt;
    }

    public void setDlRegDt(Date dlRegDt) {
        this.dlRegDt = dlRegDt;
    }

    public Date getDlCertDt() {
        return dlCertDt;
    }

    public void setDlCertDt(Date dlCertDt) {
        this.dlCertDt = dlCertDt;
    }

    public Date getDlExpireDt() {
        return dlExpireDt;
    }

    public void setDlExpireDt(Date dlExpireDt) {
        this.dlExpireDt = dlExpireDt;
    }

    public Date getDlScrapDt() {
        return dlScrapDt;
    }

    public void setDlScrapDt(Date dlScrapDt) {
        this.dlScrapDt = dlScrapDt;
    }

    public String getCiCompany() {
        return ciCompany;
    }

    public void setCiCompany(String ciCompany) {
        this.ciCompany = ciCompany == null ? null : ciCompany.trim();
    }

    public String getCiNum() {
        return ciNum;
    }

    public void setCiNum(String ciNum) {
        this.ciNum = ciNum == null ? null : ciNum.trim();
    }

    public BigDecimal getCiThirdPartAmount() {
        return ciThirdPartAmount;
    }

    /**
     * Accepts any BigDecimal, including negative values or null; no range check is done here, so
     * any limit on amounts has to be applied by the caller.
     */
    public void setCiThirdPartAmount(BigDecimal ciThirdPartAmount) {
        this.ciThirdPartAmount = ciThirdPartAmount;
    }

    public BigDecimal getCiDriverAmount() {
        return ciDriverAmount;
    }

    public void setCiDriverAmount(BigDecimal ciDriverAmount) {
        this.ciDriverAmount = ciDriverAmount;
    }

    public BigDecimal getCiPassengerAmount() {
        return ciPassengerAmount;
    }

    public void setCiPassengerAmount(BigDecimal ciPassengerAmount) {
        this.ciPassengerAmount = ciPassengerAmount;
    }

    public Date getCiExpireDt() {
        return ciExpireDt;
    }

    public void setCiExpireDt(Date ciExpireDt) {
        this.ciExpireDt = ciExpireDt;
    }

    public String getCiInsuPath() {
        return ciInsuPath;
    }

    /**
     * The path is trimmed like the other strings but not otherwise checked, so separators,
     * relative segments and letter case are kept exactly as supplied.
     */
    public void setCiInsuPath(String ciInsuPath) {
        this.ciInsuPath = ciInsuPath == null ? null : ciInsuPath.trim();
    }

    public String getSiCompany() {
        return siCompany;
    }

    public void setSiCompany(String siCompany) {
        this.siCompany = siCompany == null ? null : siCompany.trim();
    }

    public String getSiNum() {
        return siNum;
    }

    public void setSiNum(String siNum) {
        this.siNum = siNum == null ? null : siNum.trim();
    }

    public BigDecimal getSiAmount() {
        return siAmount;
    }

    public void setSiAmount(BigDecimal siAmount) {
        this.siAmount = siAmount;
    }

    public Date getSiExpireDt() {
        return siExpireDt;
    }

    public void setSiExpireDt(Date siExpireDt) {
        this.siExpireDt = siExpireDt;
    }

    public String getSiInsuPath() {
        return siInsuPath;
    }

    public void setSiInsuPath(String siInsuPath) {
        this.siInsuPath = siInsuPath == null ? null : siInsuPath.trim();
    }

    public String getLiCompany() {
        return liCompany;
    }

    public void setLiCompany(String liCompany) {
        this.liCompany = liCompany == null ? null : liCompany.trim();
    }

    public String getLiNum() {
        return liNum;
    }

    public void setLiNum(String liNum) {
        this.liNum = liNum == null ? null : liNum.trim();
    }

    public BigDecimal getLiAmount() {
        return liAmount;
    }

    public void setLiAmount(BigDecimal liAmount) {
        this.liAmount = liAmount;
    }

    public Date getLiExpireDt() {
        return liExpireDt;
    }

    public void setLiExpireDt(Date liExpireDt) {
        this.liExpireDt = liExpireDt;
    }

    public BigDecimal getLiTempAmount() {
        return liTempAmount;
    }

    public void setLiTempAmount(BigDecimal liTempAmount) {
        this.liTempAmount = liTempAmount;
    }

    public String getLiInsuPath() {
        return liInsuPath;
    }

    public void setLiInsuPath(String liInsuPath) {
        this.liInsuPath = liInsuPath == null ? null : liInsuPath.trim();
    }

    /**
     * Boolean.TRUE, Boolean.FALSE and null are three distinct states here; code that treats null
     * as false must do so explicitly.
     */
    public Boolean getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(Boolean verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public Boolean getAcceptStatus() {
        return acceptStatus;
    }

    public void setAcceptStatus(Boolean acceptStatus) {
        this.acceptStatus = acceptStatus;
    }

    public Boolean getVehicleStatus() {
        return vehicleStatus;
    }

    public void setVehicleStatus(Boolean vehicleStatus) {
        this.vehicleStatus = vehicleStatus;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator == null ? null : creator.trim();
    }

    public Date getCreateTm() {
        return createTm;
    }

    /**
     * Keeps the Date as an instant with no time zone attached, so the zone only comes into play
     * when the value is formatted or printed.
     */
    public void setCreateTm(Date createTm) {
        this.createTm = createTm;
    }

    public String getModifier() {
        return modifier;
    }

    public void setModifier(String modifier) {
        this.modifier = modifier == null ? null : modifier.trim();
    }

    public Date getModifyTm() {
        return modifyTm;
    }

    public void setModifyTm(Date modifyTm) {
        this.modifyTm = modifyTm;
    }

    public String getVerifyReportName() {
        return verifyReportName;
    }

    /**
     * Stored apart from verifyReport, so setting one leaves the other unchanged; the same holds
     * for each InsuPath and InsuName pair.
     */
    public void setVerifyReportName(String verifyReportName) {
        this.verifyReportName = verifyReportName == null ? null : verifyReportName.trim();
    }

    public String getCiInsuName() {
        return ciInsuName;
    }

    public void setCiInsuName(String ciInsuName) {
        this.ciInsuName = ciInsuName == null ? null : ciInsuName.trim();
    }

    public String getSiInsuName() {
        return siInsuName;
    }

    public void setSiInsuName(String siInsuName) {
        this.siInsuName = siInsuName == null ? null : siInsuName.trim();
    }

    public String getLiInsuName() {
        return liInsuName;
    }

    public void setLiInsuName(String liInsuName) {
        this.liInsuName = liInsuName == null ? null : liInsuName.trim();
    }

    public Boolean getLicenseStatus() {
        return licenseStatus;
    }

    public void setLicenseStatus(Boolean licenseStatus) {
        this.licenseStatus = licenseStatus;
    }

    /**
     * Builds a single-line dump of every field in declaration order, starting with the runtime
     * class's simple name, so a subclass prints its own name; null fields print as the word null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClass().getSimpleName());
        sb.append(" [");
        // hashCode is not overridden, so this is the identity hash from Object: two records with
        // identical field values print different Hash numbers, which tells instances apart rather
        // than contents.
        sb.append("Hash = ").append(hashCode());
        // With only vehicleId set to 7, the output begins MyVehicleResult [Hash = some integer,
        // vehicleId=7, username=null, supplierName=null and continues with every other field as
        // null.
        sb.append(", vehicleId=").append(vehicleId);
        sb.append(", username=").append(username);
        sb.append(", supplierName=").append(supplierName);
        sb.append(", vehicleCode=").append(vehicleCode);
        sb.append(", usedKind=").append(usedKind);
        sb.append(", customsCode=").append(customsCode);
        // Date values print through Date.toString, which uses the JVM default time zone, so the
        // same instant prints differently on hosts with different zone settings.
        sb.append(", customsBeginDt=").append(customsBeginDt);
        sb.append(", customsEndDt=").append(customsEndDt);
        sb.append(", hkoVehicleCode=").append(hkoVehicleCode);
        sb.append(", isTrailer=").append(isTrailer);
        sb.append(", trailerVehicleCode=").append(trailerVehicleCode);
        sb.append(", vehicleType=").append(vehicleType);
        sb.append(", vehicleTypeRemark=").append(vehicleTypeRemark);
        // BigDecimal values print through its toString, which can switch to exponent form; new
        // BigDecimal("1E+3") prints as 1E+3, not 1000.
        sb.append(", vehicleTon=").append(vehicleTon);
        sb.append(", loadMass=").append(loadMass);
        sb.append(", innerLength=").append(innerLength);
        sb.append(", innerWidth=").append(innerWidth);
        sb.append(", innerHeight=").append(innerHeight);
        sb.append(", effectLoadCapacity=").append(effectLoadCapacity);
        sb.append(", vehicleRegDt=").append(vehicleRegDt);
        sb.append(", isGspIdentify=").append(isGspIdentify);
        sb.append(", verifyReport=").append(verifyReport);
        sb.append(", vehicleBrand=").append(vehicleBrand);
        sb.append(", vehicleOrigin=").append(vehicleOrigin);
        sb.append(", dlRegDt=").append(dlRegDt);
        sb.append(", dlCertDt=").append(dlCertDt);
        sb.append(", dlExpireDt=").append(dlExpireDt);
        sb.append(", dlScrapDt=").append(dlScrapDt);
        sb.append(", ciCompany=").append(ciCompany);
        sb.append(", ciNum=").append(ciNum);
        sb.append(", ciThirdPartAmount=").append(ciThirdPartAmount);
        sb.append(", ciDriverAmount=").append(ciDriverAmount);
        sb.append(", ciPassengerAmount=").append(ciPassengerAmount);
        sb.append(", ciExpireDt=").append(ciExpireDt);
        sb.append(", ciInsuPath=").append(ciInsuPath);
        sb.append(", siCompany=").append(siCompany);
        sb.append(", siNum=").append(siNum);
        sb.append(", siAmount=").append(siAmount);
        sb.append(", siExpireDt=").append(siExpireDt);
        sb.append(", siInsuPath=").append(siInsuPath);
        sb.append(", liCompany=").append(liCompany);
        sb.append(", liNum=").append(liNum);
        sb.append(", liAmount=").append(liAmount);
        sb.append(", liExpireDt=").append(liExpireDt);
        sb.append(", liTempAmount=").append(liTempAmount);
        sb.append(", liInsuPath=").append(liInsuPath);
        sb.append(", verifyStatus=").append(verifyStatus);
        sb.append(", acceptStatus=").append(acceptStatus);
        sb.append(", vehicleStatus=").append(vehicleStatus);
        sb.append(", creator=").append(creator);
        sb.append(", createTm=").append(createTm);
        sb.append(", modifier=").append(modifier);
        sb.append(", modifyTm=").append(modifyTm);
        sb.append(", verifyReportName=").append(verifyReportName);
        sb.append(", ciInsuName=").append(ciInsuName);
        sb.append(", siInsuName=").append(siInsuName);
        sb.append(", liInsuName=").append(liInsuName);
        sb.append(", licenseStatus=").append(licenseStatus);
        // serialVersionUID is a static constant, so this always prints 1 and never varies between
        // instances.
        sb.append(", serialVersionUID=").append(serialVersionUID);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Leaves every field null; callers fill the record through setters in any order, since no
     * setter reads another field.
     */
    public MyVehicleResult(){

    }

    /**
     * Pinned to 1 so the serialized form keeps the same version across recompiles; adding fields
     * keeps old streams readable, with the new fields left null, while changing a field's type
     * breaks compatibility.
     */
    private static final long serialVersionUID = 1L;

    /**
     * All fields use reference types and none are primitives, so an unset number, flag or date
     * reads as null rather than 0 or false.
     */
    private Long vehicleId;

    private String username;

    private String supplierName;

    private String vehicleCode;

    private Byte usedKind;

    private String customsCode;

    private Date customsBeginDt;

    private Date customsEndDt;

    private String hkoVehicleCode;

    /**
     * The field name starts with is, yet its type is Boolean and its accessors are getIsTrailer
     * and setIsTrailer, so bean-property tools see a property named isTrailer.
     */
    private Boolean isTrailer;

    private String trailerVehicleCode;

    private String vehicleType;

    private String vehicleTypeRemark;

    /**
     * BigDecimal rather than double avoids binary rounding, so a value set from the string 2.5 is
     * held exactly.
     */
    private BigDecimal vehicleTon;

    private Long loadMass;

    private Long innerLength;

    private Long innerWidth;

    private Long innerHeight;

    private BigDecimal effectLoadCapacity;

    private Date vehicleRegDt;

    private Boolean isGspIdentify;

    private String verifyReport;

    private String vehicleBrand;

    private Boolean vehicleOrigin;

    /**
     * dlRegDt, dlCertDt, dlExpireDt and dlScrapDt are independent Dates; nothing here checks that
     * one precedes another.
     */
    private Date dlRegDt;

    private Date dlCertDt;

    private Date dlExpireDt;

    private Date dlScrapDt;

    private String ciCompany;

    private String ciNum;

    private BigDecimal ciThirdPartAmount;

    private BigDecimal ciDriverAmount;

    private BigDecimal ciPassengerAmount;

    private Date ciExpireDt;

    private String ciInsuPath;

    private String siCompany;

    private String siNum;

    private BigDecimal siAmount;

    private Date siExpireDt;

    private String siInsuPath;

    private String liCompany;

    private String liNum;

    private BigDecimal liAmount;

    private Date liExpireDt;

    private BigDecimal liTempAmount;

    private String liInsuPath;

    /**
     * verifyStatus, acceptStatus and vehicleStatus are set independently; no setter changes one
     * when another changes.
     */
    private Boolean verifyStatus;

    private Boolean acceptStatus;

    private Boolean vehicleStatus;

    private String creator;

    private Date createTm;

    private String modifier;

    private Date modifyTm;

    private String verifyReportName;

    private String ciInsuName;

    private String siInsuName;

    private String liInsuName;

    /**
     * This is the last field, and toString prints it last among the instance fields, so a field
     * added after it must also be appended there to appear in the dump.
     */
    private Boolean licenseStatus;


}
