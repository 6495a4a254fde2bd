/*
 * Lists task states, each with a numeric code in type and a display label.
 */
package com.sf.contacts.domain;

import java.io.Serializable;

/**
 * 车次状态类型枚举
 * 
 */
public enum TaskStateType implements Serializable
{
    /**
     * The codes skip 6, so Cancel has type 7 but ordinal 6; compare against type, not ordinal.
     */
    UnAssignment(0, "未指派"), Pending(1, "待执行"), Running(2, "执行中"), Finish(3, "已完成"), Undo(4, "已撤销"), Stop(5, "中止"), Cancel(7, "已取消");
    
    public final int type;
    
    public final String display;
    
    TaskStateType(int type, String display)
    {
        this.type = type;
        this.display = display;
    }
    
}
