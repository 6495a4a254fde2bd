/*
 * Carries one carrier's bid during pre-sale price contesting. It holds the quote identifiers and
 * amount, the quote deadline, the resulting department and carrier, the contest state, and the
 * contact people with their confirmation flag used when accepting or rejecting an order. All
 * fields have plain getters and setters. toString gives a short summary for logs.
 */
package com.sf.base.paramobject;

import com.sf.framework.domain.ContestState;
import com.sf.trtmstask.task.domain.ContestManagerArr;

import java.util.Date;
import java.util.List;

/**
 * 功能描述:预售时竞议价实体
 */
public class QuoteParam {

    private long quotePriceId;// 承运商接单价ID
    /**
     * The amount is kept as text, exactly as entered or received, so no floating-point rounding is
     * applied here.
     */
    private String quotePrice;// 承运商当前报价金额
    private String priceDescription;// 承运商的报价描述
    /**
     * The deadline is a Date reference that is stored and returned as given; changing it outside
     * also changes this object.
     */
    private Date quoteEndTime;// 报价结束时间
    private String deptCode;// 计算结果部门编号
    private long carrierId;// 计算结果承运商ID
    private String quoteCode;// 承运商的报价编号
    private ContestState quoteState;// 承运商报价状态
    /**
     * Confirmed reads false until it is set, which is the state an accept or reject starts in.
     */
    private boolean confirmed;//接单和拒单时标记是可否对接人员认可标记
    /**
     * The list is stored as given and returned as the same reference, and it is null until set.
     */
    private List<ContestManagerArr> contestManagers;//接单和拒单时对接人员的信息

    public long getQuotePriceId() {
        return quotePriceId;
    }

    public void setQuotePriceId(long quotePriceId) {
        this.quotePriceId = quotePriceId;
    }

    public String getQuotePrice() {
        return quotePrice;
    }

    public void setQuotePrice(String quotePrice) {
        this.quotePrice = quotePrice;
    }

    public String getPriceDescription() {
        return priceDescription;
    }

    public void setPriceDescription(String priceDescription) {
        this.priceDescription = priceDescription;
    }

    public Date getQuoteEndTime() {
        return quoteEndTime;
    }

    public void setQuoteEndTime(Date quoteEndTime) {
        this.quoteEndTime = quoteEndTime;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public long getCarrierId() {
        return carrierId;
    }

    public void setCarrierId(long carrierId) {
        this.carrierId = carrierId;
    }

    public ContestState getQuoteState() {
        return quoteState;
    }

    public void setQuoteState(ContestState quoteState) {
        this.quoteState = quoteState;
    }

    public String getQuoteCode() {
        return quoteCode;
    }

    public void setQuoteCode(String quoteCode) {
        this.quoteCode = quoteCode;
    }

    public List<ContestManagerArr> getContestManagers() {
        return contestManagers;
    }

    public void setContestManagers(List<ContestManagerArr> contestManagers) {
        this.contestManagers = contestManagers;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * The summary covers seven fields and leaves out quoteCode, confirmed and contestManagers. The
     * price is printed without quotes, and the carrier id appears under the label carrierID.
     */
    @Override
    public String toString() {
        return "QuoteParam{" +
                "quotePriceId=" + quotePriceId +
                ", quotePrice=" + quotePrice +
                ", priceDescription='" + priceDescription + '\'' +
                ", quoteEndTime=" + quoteEndTime +
                ", deptCode='" + deptCode + '\'' +
                ", carrierID=" + carrierId +
                ", quoteState=" + quoteState +
                '}';
    }
}
