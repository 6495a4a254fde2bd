/*
 * Holds one bidding task and turns several of its coded fields into display text. Integer codes
 * for run mode, the yes/no flags and stop type are kept raw and used as indexes into string arrays
 * from the application's resources. Blank text fields and a zero appointed price fall back to the
 * shared null_text string. Times are stored as longs that Date reads as milliseconds since the
 * epoch, and are exposed both raw and as new Date objects. Any getter that reads resources needs
 * TransitApplication.getInstance() to be available when it is called.
 */
package com.sf.trtmstask.task.domain;

import android.content.res.Resources;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.framework.TransitApplication;
import com.sf.itsp.util.NumberUtil;
import com.sf.trtms.enterprise.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 竞价任务
 */
public class ContestManagerExt implements Serializable {

    private long effectiveDate; // 运输线路有效开始日期

    private long expiryDate; // 运输线路有效结束日期

    /**
     * Stored 1-based: getRunMode reads element runMode - 1 of the run_mode array, so a code of 1
     * gives the first label.
     */
    private int runMode; // 运行模式

    private String transactionNo; // 交易号

    private String contestDepteCode; // 归属部门代码

    private long contestStartTm; // 报价开始时间

    private long contestDeadline; // 报价截止时间

    private double appointPrice; // 指定报价

    /**
     * Unlike runMode and isStops, this flag and isNeedLoadingserve index the yes_no array
     * directly, so 0 picks the first entry and 1 the second.
     */
    private int isNeedImportedcar; // 是否需要进口车

    private int isNeedLoadingserve; // 是否需要装卸服务

    private String remark;

    private String businessContacts; // 业务联系人

    private String setonBaleCode;

    private String mainDriveRoad; // 行驶路线(主)

    private String reserveRoad; // 备用行驶路线(副)

    private String exceptionReportPhoneMailbox; // 异常情况汇报手机/邮箱

    private double vehicleTon; // 车辆吨位数

    private double fullLoadVolume;

    private String vehicleClassify; // 车辆类型

    /**
     * 1-based code; getStopType returns its label and getIsStops the raw number.
     */
    private int isStops; // 经停/甩挂类型

    private String runCycle; // 运行周期

    private String forWorkingDays; // 各个周期下，运营日期

    private double totalDistance; // 公里数（km）

    /**
     * Only its sign reaches the screen: getAcrossDayNum maps any value above zero to the second
     * yes_no entry.
     */
    private long acrossDayNum; // 跨天数

    private long planSendTime; // 计划发车时间

    private long planArriveTime; // 计划到车时间

    private double price; // 报价

    private long carrierId;

    private int state;

    /**
     * Only the value 1 makes isPlanTask true; every other value, including the default 0, reads as
     * not a plan task.
     */
    private int requireSource; // 标示参数-是否计划任务

    private int status;

    /**
     * Starts at the -1 sentinel, so validContestStatus reports false until a real status is set.
     */
    private int contestStatus = DEFAULT_CONTEST_STATUS;

    private int contestUnit;

    private long id;

    private Integer bizType; // 业务类型

    /**
     * 过界点
     */
    private List<LineMangeCline> lineManageClines;

    /**
     * 按线路打包
     */
    private int linePackageType;

    private long lineId;

    /**
     * Setting contestStatus to -1 explicitly cannot be told apart from never setting it.
     */
    public static final int DEFAULT_CONTEST_STATUS = -1;

    public long getEffectiveDate() {
        return effectiveDate;
    }

    public void setEffectiveDate(long effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public long getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(long expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Returns the label, not the stored int. Example: runMode 2 reads element 1 of run_mode; a
     * runMode of 0 (the default) or one beyond the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getRunMode() {
        Resources res = TransitApplication.getInstance().getResources();
        return res.getStringArray(R.array.run_mode)[runMode - 1];
    }

    public void setRunMode(int runMode) {
        this.runMode = runMode;
    }

    /**
     * A transaction number that StringUtils.isNotBlank rejects comes back as the null_text string
     * instead.
     */
    public String getTransactionNo() {
        return nullableString(transactionNo);
    }

    /**
     * Builds a fresh Date on each call from the stored millisecond value; an unset field of 0
     * gives the epoch instant rather than null.
     */
    public Date getContestStartTmDate() {
        return new Date(contestStartTm);
    }

    public Date getContestDeadlineDate() {
        return new Date(contestDeadline);
    }

    /**
     * Formats the appointed price for display. Zero gives null_text; otherwise the price_unit
     * pattern is filled with NumberUtil.formatDecimal of the raw value. getAppointPrice returns
     * the unformatted double.
     */
    public String appointPrice() {
        try {
            BigDecimal bigD = BigDecimal.valueOf(appointPrice);
            // compareTo ignores scale: BigDecimal.valueOf(0.0) is 0.0 with scale 1, which equals()
            // would not match against ZERO. A value of -0.0 also lands here.
            if (bigD.compareTo(BigDecimal.ZERO) == 0) {
                return TransitApplication.getInstance().getString(R.string.null_text);
            }
        } catch (NumberFormatException e) {
            // BigDecimal.valueOf throws this when appointPrice is NaN or infinite, so such values
            // also display as null_text.
            Logger2.logException(e);
            return TransitApplication.getInstance().getString(R.string.null_text);
        }
        return String.format(TransitApplication.getInstance().getString(R.string.price_unit),
                NumberUtil.formatDecimal(appointPrice));
    }

    /**
     * Example: isNeedImportedcar 1 returns the second yes_no entry; a value outside the array's
     * range throws ArrayIndexOutOfBoundsException.
     */
    public String getIsNeedImportedcar() {
        Resources res = TransitApplication.getInstance().getResources();
        return res.getStringArray(R.array.yes_no)[isNeedImportedcar];
    }

    public String getIsNeedLoadingserve() {
        Resources res = TransitApplication.getInstance().getResources();
        return res.getStringArray(R.array.yes_no)[isNeedLoadingserve];
    }

    public String getRemark() {
        return remark;
    }

    public String getBusinessContacts() {
        return businessContacts;
    }

    /**
     * Shared fallback for text fields: returns source when StringUtils.isNotBlank accepts it,
     * otherwise the null_text resource string.
     */
    private String nullableString(String source) {
        if (StringUtils.isNotBlank(source)) {
            return source;
        }
        return TransitApplication.getInstance().getString(R.string.null_text);
    }

    /**
     * Returned as stored, without the null_text fallback that runCycle and vehicleClassify get.
     */
    public String getMainDriveRoad() {
        return mainDriveRoad;
    }

    public String getReserveRoad() {
        return reserveRoad;
    }

    public String getExceptionReportPhoneMailbox() {
        return exceptionReportPhoneMailbox;
    }

    public double getVehicleTon() {
        return vehicleTon;
    }

    public double getFullLoadVolume() {
        return fullLoadVolume;
    }

    public String getVehicleClassify() {
        return nullableString(vehicleClassify);
    }

    /**
     * isStops 1 gives element 0 of stop_type; 0, the default, throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getStopType() {
        Resources res = TransitApplication.getInstance().getResources();
        return res.getStringArray(R.array.stop_type)[isStops - 1];
    }

    public String getRunCycle() {
        return nullableString(runCycle);
    }

    public String getForWorkingDays() {
        return nullableString(forWorkingDays);
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    /**
     * Example: acrossDayNum 2 gives yes_no[1], while 0 or a negative count gives yes_no[0].
     */
    public String getAcrossDayNum() {
        Resources res = TransitApplication.getInstance().getResources();
        return res.getStringArray(R.array.yes_no)[acrossDayNum > 0 ? 1 : 0];
    }

    public long getPlanSendTime() {
        return planSendTime;
    }

    public long getPlanArriveTime() {
        return planArriveTime;
    }

    public int getContestStatus() {
        return contestStatus;
    }

    public boolean validContestStatus() {
        return contestStatus != DEFAULT_CONTEST_STATUS;
    }

    public int getContestUnit() {
        return contestUnit;
    }

    public List<LineMangeCline> getLineManageClines() {
        return lineManageClines;
    }

    /**
     * Returns the same price field as getPrice; there is no separate quoted-price field.
     */
    public double getQuotedPrice() {
        return price;
    }

    public long getCarrierId() {
        return carrierId;
    }

    public String getContestDepteCode() {
        return contestDepteCode;
    }

    public boolean isPlanTask() {
        return requireSource == 1;
    }

    public int getStatus() {
        return status;
    }

    public int getState() {
        return state;
    }

    public String getSetonBaleCode() {
        return setonBaleCode;
    }

    public long getContestStartTm() {
        return contestStartTm;
    }

    public long getContestDeadline() {
        return contestDeadline;
    }

    /**
     * Raw value, unlike appointPrice(), which formats it and maps zero to null_text.
     */
    public double getAppointPrice() {
        return appointPrice;
    }

    public int getIsStops() {
        return isStops;
    }

    public double getPrice() {
        return price;
    }

    public int getRequireSource() {
        return requireSource;
    }

    public void setTransactionNo(String transactionNo) {
        this.transactionNo = transactionNo;
    }

    public void setContestDepteCode(String contestDepteCode) {
        this.contestDepteCode = contestDepteCode;
    }

    public void setContestStartTm(long contestStartTm) {
        this.contestStartTm = contestStartTm;
    }

    public void setContestDeadline(long contestDeadline) {
        this.contestDeadline = contestDeadline;
    }

    public void setAppointPrice(double appointPrice) {
        this.appointPrice = appointPrice;
    }

    public void setIsNeedImportedcar(int isNeedImportedcar) {
        this.isNeedImportedcar = isNeedImportedcar;
    }

    public void setIsNeedLoadingserve(int isNeedLoadingserve) {
        this.isNeedLoadingserve = isNeedLoadingserve;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setBusinessContacts(String businessContacts) {
        this.businessContacts = businessContacts;
    }

    public void setMainDriveRoad(String mainDriveRoad) {
        this.mainDriveRoad = mainDriveRoad;
    }

    public void setReserveRoad(String reserveRoad) {
        this.reserveRoad = reserveRoad;
    }

    public void setExceptionReportPhoneMailbox(String exceptionReportPhoneMailbox) {
        this.exceptionReportPhoneMailbox = exceptionReportPhoneMailbox;
    }

    public void setVehicleTon(double vehicleTon) {
        this.vehicleTon = vehicleTon;
    }


    public void setVehicleClassify(String vehicleClassify) {
        this.vehicleClassify = vehicleClassify;
    }

    public void setIsStops(int isStops) {
        this.isStops = isStops;
    }

    public void setRunCycle(String runCycle) {
        this.runCycle = runCycle;
    }

    public void setForWorkingDays(String forWorkingDays) {
        this.forWorkingDays = forWorkingDays;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    public void setAcrossDayNum(long acrossDayNum) {
        this.acrossDayNum = acrossDayNum;
    }

    public void setPlanSendTime(long planSendTime) {
        this.planSendTime = planSendTime;
    }

    public void setPlanArriveTime(long planArriveTime) {
        this.planArriveTime = planArriveTime;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setCarrierId(long carrierId) {
        this.carrierId = carrierId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setRequireSource(int requireSource) {
        this.requireSource = requireSource;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setContestStatus(int contestStatus) {
        this.contestStatus = contestStatus;
    }

    public void setContestUnit(int contestUnit) {
        this.contestUnit = contestUnit;
    }

    /**
     * Stores the caller's list reference as is, and getLineManageClines returns that same list.
     */
    public void setLineManageClines(List<LineMangeCline> lineManageClines) {
        this.lineManageClines = lineManageClines;
    }

    public void setSetonBaleCode(String setonBaleCode) {
        this.setonBaleCode = setonBaleCode;
    }

    public long getLineId() {
        return lineId;
    }

    public void setLineId(long lineId) {
        this.lineId = lineId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getLinePackageType() {
        return linePackageType;
    }

    public void setLinePackageType(int linePackageType) {
        this.linePackageType = linePackageType;
    }

    public Integer getBizType() {
        return bizType;
    }

    public void setBizType(Integer bizType) {
        this.bizType = bizType;
    }
}
