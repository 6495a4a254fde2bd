/*
 * Maps server transit tasks into local records. convertFromDriverTask copies a TransitTask field
 * by field into a DriverTaskLocal, then hands its child task list and id to
 * convertFromDriverTaskDetail, which runs convertFromChildTask on each entry. Every record built
 * here gets the logged-in account from AppPreferences, read at conversion time, and each child
 * carries its parent's id in driverTaskId. ChildTaskLocal itself extends ChildOrder with a local
 * id, that parent link and the user name.
 */
package com.sf.framework.local;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.contacts.domain.ChildOrder;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.TransitTask;
import com.sf.framework.TransitApplication;
import com.sf.itsp.util.AppPreferences;

import java.util.Date;
import java.util.List;

public class ChildTaskLocal extends ChildOrder {

    /**
     * No converter here sets it, so it stays 0 until setLocalId is called.
     */
    private long localId;
    /**
     * Id of the owning task, taken from the taskId argument of the converters rather than from the
     * ChildTask.
     */
    private long driverTaskId;
    private String userName;

    /**
     * Unlike DriverTaskLocal.convertFromDriverTaskWithStateArray, this path copies lineLevel and
     * the child tasks but leaves conveyanceName, userPhone, fieldBak22 and requireId at their
     * defaults.
     */
    public static DriverTaskLocal convertFromDriverTask(TransitTask driver) {
        DriverTaskLocal driverTaskLocal = new DriverTaskLocal();
        driverTaskLocal.setId(driver.getId());
        driverTaskLocal.setDriverId(driver.getDriverId());
        driverTaskLocal.setMainDriverName(driver.getMainDriverName());
        driverTaskLocal.setMainDriverAccount(driver.getMainDriverAccount());

        driverTaskLocal.setCopilotId(driver.getCopilotId());
        driverTaskLocal.setCopilotName(driver.getCopilotName());
        driverTaskLocal.setCopilotAccount(driver.getCopilotAccount());
        driverTaskLocal.setVehicleId(driver.getVehicleId());
        driverTaskLocal.setVehicleNumber(driver.getVehicleNumber());
        driverTaskLocal.setStartDate(driver.getStartDate());
        driverTaskLocal.setEndDate(driver.getEndDate());
        driverTaskLocal.setOriginCity(driver.getOriginCity());
        driverTaskLocal.setOriginAddress(driver.getOriginAddress());

        driverTaskLocal.setOriginCode(driver.getOriginCode());
        driverTaskLocal.setDestinationCity(driver.getDestinationCity());
        driverTaskLocal.setDestinationAddress(driver.getDestinationAddress());
        driverTaskLocal.setDestinationCode(driver.getDestinationCode());
        driverTaskLocal.setIsStop(driver.getIsStop());
        driverTaskLocal.setTotalMiles(driver.getTotalMiles());
        driverTaskLocal.setTransportTimes(driver.getTransportTimes());
        driverTaskLocal.setCapacityWeight(driver.getCapacityWeight());
        driverTaskLocal.setVehicleType(driver.getVehicleType());
        driverTaskLocal.setVehicleNumber(driver.getVehicleNumber());
        driverTaskLocal.setOutsourcedType(driver.getOutsourcedType());
        driverTaskLocal.setCreateDate(driver.getCreateDate());
        driverTaskLocal.setState(driver.getState());
        driverTaskLocal.setIsAbnormal(driver.getIsAbnormal());

        driverTaskLocal.setMainDriverAccount(driver.getMainDriverAccount());
        driverTaskLocal.setCopilotAccount(driver.getCopilotAccount());
        // The user name is the current login account, not a value from the server task.
        driverTaskLocal.setUserName(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        driverTaskLocal.setOriginCity(driver.getOriginCity());
        // Children are linked through the parent's id; a null child list makes Iterables.transform
        // throw before any child is converted.
        List<ChildTaskLocal> converFromChildTask = convertFromDriverTaskDetail(driver.getChildTaskList(), driver.getId());
        driverTaskLocal.setChildTask(converFromChildTask);

        driverTaskLocal.setLineLevel(driver.getLineLevel());
        driverTaskLocal.setRequireSource(driver.getRequireSource());
        driverTaskLocal.setRequireSource(driver.getRequireSource());

        driverTaskLocal.setSealVehicleLabel(driver.getSealVehicleLabel());
        driverTaskLocal.setDeptCode(driver.getDeptCode());
        driverTaskLocal.setBizType(driver.getBizType());
        return driverTaskLocal;

    }

    /**
     * Iterables.transform only builds a lazy view; Lists.newArrayList consumes it at once, so each
     * child is converted exactly once, in input order, into a new mutable list. An empty input
     * gives an empty list. taskId is final so the anonymous Function can capture it.
     */
    public static List<ChildTaskLocal> convertFromDriverTaskDetail(List<ChildTask> ChildTask, final long taskId) {
        return Lists.newArrayList(Iterables.transform(ChildTask, new Function<ChildTask, ChildTaskLocal>() {

            @Override
            public ChildTaskLocal apply(ChildTask input) {
                return convert(input);
            }

            public ChildTaskLocal convert(ChildTask input) {
                // apply goes through this helper, which adds nothing but the captured parent id.
                return convertFromChildTask(input, taskId);
            }

        }));

    }

    /**
     * Copies location, timing and ordering fields and reads the login account once per child; the
     * parent id comes from the argument, so one ChildTask converted under two parents yields two
     * records that differ in driverTaskId.
     */
    public static ChildTaskLocal convertFromChildTask(ChildTask childTask, long driverTaskId) {

        ChildTaskLocal childTaskLocal = new ChildTaskLocal();
        childTaskLocal.setId(childTask.getId());
        childTaskLocal.setDeptCode(childTask.getDeptCode());
        childTaskLocal.setCityName(childTask.getCityName());
        childTaskLocal.setAddress(childTask.getAddress());

        childTaskLocal.setArriveTime(childTask.getArriveTime());
        childTaskLocal.setLeaveTime(childTask.getLeaveTime());
        childTaskLocal.setTransitOrder(childTask.getTransitOrder());
        childTaskLocal.setDriverTaskId(driverTaskId);
        childTaskLocal.setExecutionSequence(childTask.getExecutionSequence());
        childTaskLocal.setUserName(AppPreferences.getLoginAccountId(TransitApplication.getInstance()));
        childTaskLocal.setLatitude(childTask.getLatitude());
        childTaskLocal.setLongitude(childTask.getLongitude());
        childTaskLocal.setProvince(childTask.getProvince());
        return childTaskLocal;

    }

    public long getLocalId() {
        return localId;
    }

    /**
     * These overrides read and write the inherited ChildOrder fields directly instead of calling
     * the superclass accessors.
     */
    @Override
    public long getId() {
        return id;
    }

    public long getDriverTaskId() {
        return driverTaskId;
    }

    @Override
    public String getCityName() {
        return cityName;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public Date getArriveTime() {
        return arriveTime;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    @Override
    public void setId(long id) {
        this.id = id;
    }

    public void setDriverTaskId(long driverTaskId) {
        this.driverTaskId = driverTaskId;
    }

    @Override
    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public void setArriveTime(Date arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
