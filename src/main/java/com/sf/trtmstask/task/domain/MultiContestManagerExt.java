/*
 * Extends ContestManagerExt with one extra value, a quote price, and offers a static factory that
 * builds an instance from an existing ContestManagerExt. The factory copies the listed properties
 * one by one through the parent's getters and setters and then sets the quote price, so the result
 * carries the source's data plus the price.
 */
package com.sf.trtmstask.task.domain;

public class MultiContestManagerExt extends ContestManagerExt {
    /**
     * Boxed Double, so it can be null; the factory stores whatever price it receives, null
     * included.
     */
    private Double quotePrice; // 竞价

    public Double getQuotePrice() {
        return quotePrice;
    }

    public void setQuotePrice(Double quotePrice) {
        this.quotePrice = quotePrice;
    }

    /**
     * The source must be non-null, or its first getter call throws NullPointerException. Only the
     * properties named below are copied; any ContestManagerExt property not listed here keeps its
     * default in the result.
     */
    public static MultiContestManagerExt convertFromContestManagerExt(ContestManagerExt contestManagerExt, Double quotePrice) {
        MultiContestManagerExt multiContestManagerExt = new MultiContestManagerExt();
        multiContestManagerExt.setAppointPrice(contestManagerExt.getAppointPrice());
        multiContestManagerExt.setBusinessContacts(contestManagerExt.getBusinessContacts());
        multiContestManagerExt.setCarrierId(contestManagerExt.getCarrierId());
        multiContestManagerExt.setContestDeadline(contestManagerExt.getContestDeadline());
        multiContestManagerExt.setContestDepteCode(contestManagerExt.getContestDepteCode());
        multiContestManagerExt.setContestStartTm(contestManagerExt.getContestStartTm());
        multiContestManagerExt.setContestStatus(contestManagerExt.getContestStatus());
        multiContestManagerExt.setContestUnit(contestManagerExt.getContestUnit());
        multiContestManagerExt.setEffectiveDate(contestManagerExt.getEffectiveDate());
        multiContestManagerExt.setExceptionReportPhoneMailbox(contestManagerExt.getExceptionReportPhoneMailbox());
        multiContestManagerExt.setExpiryDate(contestManagerExt.getExpiryDate());
        multiContestManagerExt.setForWorkingDays(contestManagerExt.getForWorkingDays());
        multiContestManagerExt.setIsStops(contestManagerExt.getIsStops());
        multiContestManagerExt.setLineManageClines(contestManagerExt.getLineManageClines());
        multiContestManagerExt.setMainDriveRoad(contestManagerExt.getMainDriveRoad());
        multiContestManagerExt.setPlanArriveTime(contestManagerExt.getPlanArriveTime());
        multiContestManagerExt.setPlanSendTime(contestManagerExt.getPlanSendTime());
        multiContestManagerExt.setPrice(contestManagerExt.getPrice());
        multiContestManagerExt.setRemark(contestManagerExt.getRemark());
        multiContestManagerExt.setRequireSource(contestManagerExt.getRequireSource());
        multiContestManagerExt.setReserveRoad(contestManagerExt.getReserveRoad());
        multiContestManagerExt.setRunCycle(contestManagerExt.getRunCycle());
        multiContestManagerExt.setSetonBaleCode(contestManagerExt.getSetonBaleCode());
        multiContestManagerExt.setState(contestManagerExt.getState());
        multiContestManagerExt.setStatus(contestManagerExt.getStatus());
        multiContestManagerExt.setTotalDistance(contestManagerExt.getTotalDistance());
        multiContestManagerExt.setTransactionNo(contestManagerExt.getTransactionNo());
        multiContestManagerExt.setVehicleClassify(contestManagerExt.getVehicleClassify());
        multiContestManagerExt.setVehicleTon(contestManagerExt.getVehicleTon());
        multiContestManagerExt.setLineId(contestManagerExt.getLineId());
        // id and lineId are copied as well, so the new object carries the same identity values as
        // its source.
        multiContestManagerExt.setId(contestManagerExt.getId());

        // Set after the copy, since it is the one value the parent type does not have.
        multiContestManagerExt.setQuotePrice(quotePrice);
        return multiContestManagerExt;
    }
}
