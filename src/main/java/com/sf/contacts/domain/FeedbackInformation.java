package com.sf.contacts.domain;

import java.util.Date;

/**
 * A feedback the user sent, with how it was handled and the user's rating of the handling.
 * resultType is 0 pending, 1 in progress, 2 closed, 3 finished.
 */
public class FeedbackInformation {

    private Long id;
    private int type;
    private String feedbacContent;
    private Date uploadTime;
    private int resultType;
    private String remark;
    private Date handleTime;
    private String handleUser;
    private int evaluatedScore;
    private int evaluatedStatus;

    public Long getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getFeedbacContent() {
        return feedbacContent;
    }

    public Date getUploadTime() {
        return uploadTime;
    }

    public int getResultType() {
        return resultType;
    }

    public String getRemark() {
        return remark;
    }

    public Date getHandleTime() {
        return handleTime;
    }

    public String getHandleUser() {
        return handleUser;
    }

    public int getEvaluatedScore() {
        return evaluatedScore;
    }

    public void setEvaluatedScore(int evaluatedScore) {
        this.evaluatedScore = evaluatedScore;
    }

    public void setEvaluatedStatus(int evaluatedStatus) {
        this.evaluatedStatus = evaluatedStatus;
    }

    /**
     * Only a finished feedback can be rated.
     */
    public boolean canEvaluated() {
        return resultType == 3;
    }

    public boolean isEvaluated() {
        return evaluatedStatus == 1;
    }
}
