/*
 * Keeps a driver task as a serializable local record built from server DriverTaskWithStateArray
 * items. Two list converters exist: the one named convertFromDriverTaskWithStateArray sends each
 * item through ChildTaskLocal.convertFromDriverTask, so its results include child stops and
 * lineLevel, while convertFromDriverAndWithoutChildTask uses the single-item
 * convertFromDriverTaskWithStateArray, which leaves childTask null but copies conveyanceName,
 * userPhone, fieldBak22 and requireId. Both stamp userName with the login account from
 * AppPreferences. Static checks pass bizType to TaskBizType, and instance helpers turn the integer
 * state, isStop and isAbnormal codes into booleans.
 */
package com.sf.framework.local;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.contacts.domain.DriverTaskWithStateArray;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.domain.TaskBizType;
import com.sf.itsp.util.AppPreferences;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * All state lives in plain fields with matching accessors; the only logic is in the converters and
 * the boolean helpers that decode state, isStop and isAbnormal.
 */
public class DriverTaskLocal implements Serializable {

    /**
     * Not filled by any converter here; stays 0 until setLocalId is called.
     */
    private long localId;
    private long id;
    /**
     * None of the converters here copy a carrier id, so it stays 0 unless setCarrierId is called.
     */
    private long carrierId;
    private long driverId;
    private long copilotId;
    private long vehicleId;
    private Date startDate;
    private Date endDate;
    private String originCode;
    private String originCity;
    private String originAddress;
    private String destinationCode;
    private String destinationCity;
    private String destinationAddress;
    /**
     * Integer flag read by hasStop: 1 means no stop, and every other value, including the default
     * 0, counts as having stops.
     */
    private int isStop;
    private double totalMiles;
    private int transportTimes;
    private double capacityWeight;
    private String vehicleType;
    private String vehicleNumber;
    private int outsourcedType;
    private Date createDate;
    /**
     * Raw task state code, compared against TaskStateType codes by isUnAssignment and hasFinish.
     */
    private int state;
    /**
     * Integer flag read by hasAbnormal; only 1 counts as abnormal.
     */
    private int isAbnormal;
    /**
     * Filled only on the ChildTaskLocal.convertFromDriverTask path; records from the single-item
     * convertFromDriverTaskWithStateArray keep it null, so readers must check for null before
     * iterating.
     */
    private List<ChildTaskLocal> childTask;
    /**
     * No converter here sets it; it stays 0 unless setExecutionSequence is called.
     */
    private int executionSequence;
    private String mainDriverName;
    private String copilotName;
    private String mainDriverAccount;
    private String copilotAccount;
    /**
     * Login account of the user on this device at conversion time, not a field of the server task.
     */
    private String userName;
    /**
     * Copied only by ChildTaskLocal.convertFromDriverTask; the single-item converter leaves it 0.
     */
    private int lineLevel;
    private int requireSource;
    private String sealVehicleLabel;
    private String conveyanceName;
    private String deptCode;
    private String userPhone;
    private String fieldBak22;
    /**
     * Boxed unlike the other ids, so it is null when nothing assigns it, as on the
     * ChildTaskLocal.convertFromDriverTask path.
     */
    private Long requireId;
    /**
     * Business type code that the static isExpressTask, isDDSTask and isFengChiTask checks hand to
     * TaskBizType.
     */
    private int bizType;

    /**
     * Shares its name with the single-item converter below but does not call it: each item goes
     * through ChildTaskLocal.convertFromDriverTask, with DriverTaskWithStateArray passed where a
     * TransitTask is expected. The lazy Guava view is copied into a new ArrayList at once, so
     * conversion happens here, in input order, and a null list throws.
     */
    public static List<DriverTaskLocal> convertFromDriverTaskWithStateArray(List<DriverTaskWithStateArray> driverTaskWithStateArrayList) {
        return Lists.newArrayList(Iterables.transform(driverTaskWithStateArrayList, new Function<DriverTaskWithStateArray, DriverTaskLocal>() {

            @Override
            public DriverTaskLocal apply(DriverTaskWithStateArray input) {
                return toLocal(input);
            }

            public DriverTaskLocal toLocal(DriverTaskWithStateArray input) {
                // The result carries child tasks linked by this task's id, converted inside
                // ChildTaskLocal.
                return ChildTaskLocal.convertFromDriverTask(input);
            }

        }));
    }

    /**
     * 快件
     */
    public static boolean isExpressTask(DriverTaskLocal mDriverTaskLocal) {
        // A null task throws NullPointerException here; the classification itself is done by
        // TaskBizType from the bizType code.
        return TaskBizType.isExpressTask(mDriverTaskLocal.getBizType());
    }

    /**
     * DDS
     */
    public static boolean isDDSTask(DriverTaskLocal mDriverTaskLocal) {
        // Same pattern as isExpressTask, with TaskBizType deciding the DDS case.
        return TaskBizType.isDDSTask(mDriverTaskLocal.getBizType());
    }

    /**
     * 蜂驰任务
     */
    public static boolean isFengChiTask(DriverTaskLocal mDriverTaskLocal) {
        // Same pattern again, with TaskBizType deciding the FengChi case.
        return TaskBizType.isFengChiTask(mDriverTaskLocal.getBizType());
    }

    /**
     * Produces task records without children: each item goes through the single-item
     * convertFromDriverTaskWithStateArray, so childTask stays null and lineLevel 0. The result is
     * a new list in input order; an empty input gives an empty list.
     */
    public static List<DriverTaskLocal> convertFromDriverAndWithoutChildTask(List<DriverTaskWithStateArray> driverTaskWithStateArrayList) {
        return Lists.newArrayList(Iterables.transform(driverTaskWithStateArrayList, new Function<DriverTaskWithStateArray, DriverTaskLocal>() {

            @Override
            public DriverTaskLocal apply(DriverTaskWithStateArray input) {
                return toLocal(input);
            }

            public DriverTaskLocal toLocal(DriverTaskWithStateArray input) {
                // Resolves to the single-item overload by argument type, not to the list overload
                // of the same name.
                return convertFromDriverTaskWithStateArray(input);
            }

        }));
    }

    /**
     * Copies the header fields of one server task, including conveyanceName, userPhone, fieldBak22
     * and requireId, but not childTask, lineLevel, carrierId or executionSequence, which keep
     * their defaults.
     */
    public static DriverTaskLocal convertFromDriverTaskWithStateArray(DriverTaskWithStateArray driverTaskWithStateArray) {
        DriverTaskLocal driverTaskLocal = new DriverTaskLocal();
        // The id copied here is the server id; localId stays untouched.
        driverTaskLocal.setId(driverTaskWithStateArray.getId());
        driverTaskLocal.setDriverId(driverTaskWithStateArray.getDriverId());
        driverTaskLocal.setMainDriverName(driverTaskWithStateArray.getMainDriverName());
        driverTaskLocal.setMainDriverAccount(driverTaskWithStateArray.getMainDriverAccount());
        driverTaskLocal.setCopilotId(driverTaskWithStateArray.getCopilotId());
        driverTaskLocal.setCopilotName(driverTaskWithStateArray.getCopilotName());
        driverTaskLocal.setCopilotAccount(driverTaskWithStateArray.getCopilotAccount());
        driverTaskLocal.setVehicleId(driverTaskWithStateArray.getVehicleId());
        driverTaskLocal.setVehicleNumber(driverTaskWithStateArray.getVehicleNumber());
        driverTaskLocal.setStartDate(driverTaskWithStateArray.getStartDate());
        driverTaskLocal.setEndDate(driverTaskWithStateArray.getEndDate());
        driverTaskLocal.setOriginCode(driverTaskWithStateArray.getOriginCode());
        driverTaskLocal.setOriginCity(driverTaskWithStateArray.getOriginCity());
        driverTaskLocal.setOriginAddress(driverTaskWithStateArray.getOriginAddress());
        driverTaskLocal.setDestinationCode(driverTaskWithStateArray.getDestinationCode());
        driverTaskLocal.setDestinationCity(driverTaskWithStateArray.getDestinationCity());
        driverTaskLocal.setDestinationAddress(driverTaskWithStateArray.getDestinationAddress());
        driverTaskLocal.setIsStop(driverTaskWithStateArray.getIsStop());
        driverTaskLocal.setTotalMiles(driverTaskWithStateArray.getTotalMiles());
        driverTaskLocal.setTransportTimes(driverTaskWithStateArray.getTransportTimes());
        driverTaskLocal.setCapacityWeight(driverTaskWithStateArray.getCapacityWeight());
        driverTaskLocal.setVehicleType(driverTaskWithStateArray.getVehicleType());
        driverTaskLocal.setOutsourcedType(driverTaskWithStateArray.getOutsourcedType());
        driverTaskLocal.setCreateDate(driverTaskWithStateArray.getCreateDate());
        driverTaskLocal.setState(driverTaskWithStateArray.getState());
        driverTaskLocal.setIsAbnormal(driverTaskWithStateArray.getIsAbnormal());

        driverTaskLocal.setMainDriverAccount(driverTaskWithStateArray.getMainDriverAccount());
        driverTaskLocal.setCopilotAccount(driverTaskWithStateArray.getCopilotAccount());
        // The user name comes from the current login, so converting the same task under a
        // different account gives a different userName.
        driverTaskLocal.setUserName(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        driverTaskLocal.setRequireSource(driverTaskWithStateArray.getRequireSource());

        driverTaskLocal.setSealVehicleLabel(driverTaskWithStateArray.getSealVehicleLabel());
        driverTaskLocal.setConveyanceName(driverTaskWithStateArray.getConveyanceName());

        driverTaskLocal.setDeptCode(driverTaskWithStateArray.getDeptCode());

        driverTaskLocal.setFieldBak22(driverTaskWithStateArray.getFieldBak22());
        driverTaskLocal.setUserPhone(driverTaskWithStateArray.getUserPhone());

        driverTaskLocal.setRequireId(driverTaskWithStateArray.getRequireId());

        // Without this copy bizType stays 0, and the static type checks would classify code 0.
        driverTaskLocal.setBizType(driverTaskWithStateArray.getBizType());

        return driverTaskLocal;
    }

    public long getLocalId() {
        return localId;
    }

    public long getId() {
        return id;
    }

    public long getCarrierId() {
        return carrierId;
    }

    public long getDriverId() {
        return driverId;
    }

    public long getCopilotId() {
        return copilotId;
    }

    public long getVehicleId() {
        return vehicleId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getOriginCode() {
        return originCode;
    }

    public String getOriginCity() {
        return originCity;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public String getDestinationCode() {
        return destinationCode;
    }

    public String getDestinationCity() {
        return destinationCity;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public int getIsStop() {
        return isStop;
    }

    public double getTotalMiles() {
        return totalMiles;
    }

    public int getTransportTimes() {
        return transportTimes;
    }

    public double getCapacityWeight() {
        return capacityWeight;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public int getOutsourcedType() {
        return outsourcedType;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public int getState() {
        return state;
    }

    /**
     * True only when state equals the TaskStateType.UnAssignment code.
     */
    public boolean isUnAssignment() {
        return state == TaskStateType.UnAssignment.type;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCarrierId(long carrierId) {
        this.carrierId = carrierId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public void setCopilotId(long copilotId) {
        this.copilotId = copilotId;
    }

    public void setVehicleId(long vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setOriginCode(String originCode) {
        this.originCode = originCode;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public void setOriginAddress(String originAddress) {
        this.originAddress = originAddress;
    }

    public void setDestinationCode(String destinationCode) {
        this.destinationCode = destinationCode;
    }

    public void setDestinationCity(String destinationCity) {
        this.destinationCity = destinationCity;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setIsStop(int isStop) {
        this.isStop = isStop;
    }

    public void setTotalMiles(double totalMiles) {
        this.totalMiles = totalMiles;
    }

    public void setTransportTimes(int transportTimes) {
        this.transportTimes = transportTimes;
    }

    public void setCapacityWeight(double capacityWeight) {
        this.capacityWeight = capacityWeight;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setOutsourcedType(int outsourcedType) {
        this.outsourcedType = outsourcedType;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getIsAbnormal() {
        return isAbnormal;
    }

    public void setIsAbnormal(int isAbnormal) {
        this.isAbnormal = isAbnormal;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public List<ChildTaskLocal> getChildTask() {
        return childTask;
    }

    /**
     * Stores the given list itself, so later changes the caller makes to that list show up in this
     * record.
     */
    public void setChildTask(List<ChildTaskLocal> childTask) {
        this.childTask = childTask;
    }

    public int getExecutionSequence() {
        return executionSequence;
    }

    public void setExecutionSequence(int executionSequence) {
        this.executionSequence = executionSequence;
    }

    public String getMainDriverName() {
        return mainDriverName;
    }

    public void setMainDriverName(String mainDriverName) {
        this.mainDriverName = mainDriverName;
    }

    public String getCopilotName() {
        return copilotName;
    }

    public void setCopilotName(String copilotName) {
        this.copilotName = copilotName;
    }

    /**
     * Inverted check: isStop 1 gives false, while 0 or any other value gives true.
     */
    public boolean hasStop() {
        return isStop != 1;
    }

    public String getMainDriverAccount() {
        return mainDriverAccount;
    }

    public void setMainDriverAccount(String mainDriverAccount) {
        this.mainDriverAccount = mainDriverAccount;
    }

    public String getCopilotAccount() {
        return copilotAccount;
    }

    public void setCopilotAccount(String copilotAccount) {
        this.copilotAccount = copilotAccount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setLineLevel(int lineLevel) {
        this.lineLevel = lineLevel;
    }

    public int getLineLevel() {
        return lineLevel;
    }

    public int getRequireSource() {
        return requireSource;
    }

    public void setRequireSource(int requireSource) {
        this.requireSource = requireSource;
    }

    public String getSealVehicleLabel() {
        return sealVehicleLabel;
    }

    public void setSealVehicleLabel(String sealVehicleLabel) {
        this.sealVehicleLabel = sealVehicleLabel;
    }

    public String getConveyanceName() {
        return conveyanceName;
    }

    public void setConveyanceName(String conveyanceName) {
        this.conveyanceName = conveyanceName;
    }

    /**
     * Only the exact value 1 counts: isAbnormal 1 gives true, 0 or 2 gives false.
     */
    public boolean hasAbnormal() {
        return isAbnormal == 1;
    }

    /**
     * True only when state equals the TaskStateType.Finish code; other states give false.
     */
    public boolean hasFinish() {
        return state == TaskStateType.Finish.type;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getFieldBak22() {
        return fieldBak22;
    }

    public void setFieldBak22(String fieldBak22) {
        this.fieldBak22 = fieldBak22;
    }

    /**
     * May return null, so unboxing the result into a long throws NullPointerException.
     */
    public Long getRequireId() {
        return requireId;
    }

    public void setRequireId(Long requireId) {
        this.requireId = requireId;
    }

    public int getBizType() {
        return bizType;
    }

    public void setBizType(int bizType) {
        this.bizType = bizType;
    }

}
