/*
 * Extends TransitTask with the approval fields the server sends, and only effectLoadCapacity has a
 * setter. states starts as an empty ArrayList, so getStates is non-null unless reflection
 * overwrites it. Callers get the live list, not a copy.
 */
package com.sf.contacts.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * A driver task as the server returns it, with its approval states.
 */
public class DriverTaskWithStateArray extends TransitTask {

    /**
     * An ApprovalStatus ordinal.
     */
    private Integer approvalStatus;
    /**
     * changeAuditStatus is a primitive int that defaults to 0, while approvalStatus is an Integer
     * that can be null.
     */
    private int changeAuditStatus;
    private List<Integer> states = new ArrayList<Integer>();
    private double effectLoadCapacity;
    private String reason;
    private Long requireId;

    public Integer getApprovalStatus() {
        return approvalStatus;
    }

    public int getChangeAuditStatus() {
        return changeAuditStatus;
    }

    public List<Integer> getStates() {
        return states;
    }

    public double getEffectLoadCapacity() {
        return effectLoadCapacity;
    }

    public void setEffectLoadCapacity(double effectLoadCapacity) {
        this.effectLoadCapacity = effectLoadCapacity;
    }

    public String getReason() {
        return reason;
    }

    public Long getRequireId() {
        return requireId;
    }
}
