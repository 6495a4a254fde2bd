/*
 * Carries two flags for a task order, whether it was deleted and whether it is executing, and both
 * are false until set.
 */
package com.sf.itsp.domain;

import java.io.Serializable;

/**
 * 查询反馈（包括任务单是否被删除、是否执行中）
 */
public class QueryResult implements Serializable {
    /**
     * A fixed version id keeps the serialized form compatible while the fields stay unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 是否被删除
     */
    private boolean isDelete;
    /**
     * 是否执行中
     */
    private boolean isExecuting;

    public boolean getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public boolean getIsExecuting() {
        return isExecuting;
    }

    public void setIsExecuting(boolean isExecuting) {
        this.isExecuting = isExecuting;
    }
}
