/*
 * Serializable record of a custom task: origin and destination places and codes, coordinates,
 * creation time, duration, distance, remarks and task type. The type is held twice, as the int
 * taskType and as the CommonTaskType enum, and the setters of one never touch the other.
 * CommonTaskType maps numeric type codes to constants with display titles. It lists which types
 * can still be chosen and treats every other type as historical.
 */
package com.sf.contacts.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义任务模板
 */
public class CustomizeTaskTemplate implements Serializable {

    private String serial, originCode, originCity, originProvince, originAddress, destinationCity, destinationAddress,
            destinationProvince, destinationCode, taskRemakes, userName, deptCode;
    private double latitude, longitude;
    private long createdDateTime;
    /**
     * hours and minutes are separate fields. isCopilot is an int flag, and any non-zero value
     * means a copilot.
     */
    private int runningTime, taskType, miles, hours, minutes, isCopilot;
    private CommonTaskType commonTaskType;

    public String getOriginCity() {
        return originCity;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public String getOriginProvince() {
        return originProvince;
    }

    public void setOriginProvince(String originProvince) {
        this.originProvince = originProvince;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getDestinationProvince() {
        return destinationProvince;
    }

    public void setDestinationProvince(String destinationProvince) {
        this.destinationProvince = destinationProvince;
    }

    /**
     * Type codes do not follow declaration order (Refuel is 9 but comes after ErrorCargo, 16), so
     * lookups here match on the type field rather than ordinal().
     */
    public enum CommonTaskType {
        Transit(0, "中转-装货/卸货(历史)"),
        TransitShipment(1, "中转-装货(历史)"),
        EmptyDriving(2, "中转-卸货(历史)"),
        Transfer(3, "二程接驳(历史)"),
        TakeDelivery(4, "提货(历史)"),
        BigShipment(5, "收派大件(历史)"),
        ColdTransport(6, "冷运用车(历史)"),
        HeavyCargo(7, "重货快运(历史)"),
        SpecialDispatch(8, "特殊调度(历史)"),
        Employ(12, "员工通勤(历史)"),
        Finance(13, "接送财务(历史)"),
        Advertise(14, "市场宣传(历史)"),
        DeliveryOfMaterial(15, "运送物料(历史)"),
        ErrorCargo(16, "送错分件(历史)"),
        Refuel(9, "加油"),
        Fix(10, "维修"),
        Approving(11, "审验"),
        Shift(29, "交班"),
        EmptyLoading(27, "空驶装货"),
        UnloadEmpty(28, "卸货空返"),
        FirstBus(30, "首班出车"),
        LastBus(31, "末班收车"),
        Other(17, "其他")
        ;

        /**
         * type is the numeric code; title is the display label, and the historical types say so in
         * their titles.
         */
        public final int type;
        public final String title;

        CommonTaskType(int type, String title) {
            this.type = type;
            this.title = title;
        }

        /**
         * A linear scan over values(): 9 returns Refuel, while a code with no constant, such as
         * 99, falls back to Other (code 17).
         */
        public static CommonTaskType getCommonTaskType(int taskType) {
            for (CommonTaskType commonTaskType : CommonTaskType.values()) {
                if (commonTaskType.type == taskType)
                    return commonTaskType;
            }
            return Other;
        }

        /**
         * Builds a new list of nine types on each call, so callers may change it. The other
         * fourteen constants count as historical.
         */
        public static List<CommonTaskType> getAvailableCustomTaskTypes() {
            List<CommonTaskType> taskTypes = new ArrayList<>();
            taskTypes.add(Refuel);
            taskTypes.add(Fix);
            taskTypes.add(Approving);
            taskTypes.add(Shift);
            taskTypes.add(EmptyLoading);
            taskTypes.add(UnloadEmpty);
            taskTypes.add(FirstBus);
            taskTypes.add(LastBus);
            taskTypes.add(Other);
            return taskTypes;
        }

        /**
         * The code is mapped first, so unknown codes resolve to Other and count as current. 2
         * (EmptyDriving) gives true; 10 (Fix) and 99 give false.
         */
        public static boolean isHistoryCustomTaskType(int taskType) {
            CommonTaskType commonTaskType = CommonTaskType.getCommonTaskType(taskType);
            return !getAvailableCustomTaskTypes().contains(commonTaskType);
        }

    }

    /**
     * This overload sets the enum field, exactly like setCommonTaskType; the int taskType keeps
     * its old value.
     */
    public void setTaskType(CommonTaskType commonTaskType) {
        this.commonTaskType = commonTaskType;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public CommonTaskType getCommonTaskType() {
        return commonTaskType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getCreatedDateTime() {
        return createdDateTime;
    }

    public void setCreatedDateTime(long createdDateTime) {
        this.createdDateTime = createdDateTime;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public int getIsCopilot() {
        return isCopilot;
    }

    public void setIsCopilot(int isCopilot) {
        this.isCopilot = isCopilot;
    }

    /**
     * Any non-zero isCopilot counts as having a copilot. CustomizeTask replaces this with a check
     * on the copilot name.
     */
    public boolean hasCopilot() {
        return isCopilot != 0;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public String getTaskRemakes() {
        return taskRemakes;
    }

    public void setTaskRemakes(String taskRemakes) {
        this.taskRemakes = taskRemakes;
    }

    public int getRunningTime() {
        return runningTime;
    }

    public void setRunningTime(int runningTime) {
        this.runningTime = runningTime;
    }

    public int getTaskType() {
        return taskType;
    }

    /**
     * Sets only the int code; getCommonTaskType keeps returning whatever enum was set separately.
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getMiles() {
        return miles;
    }

    public void setMiles(int miles) {
        this.miles = miles;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setCommonTaskType(CommonTaskType commonTaskType) {
        this.commonTaskType = commonTaskType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }
}
