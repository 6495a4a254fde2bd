/*
 * Maps each child-task operation to the time it took place, read from either a local
 * ChildTaskLocal or a cloud ChildTask record. Each constant overrides both getOperateDatetime
 * overloads with the same field, so local and cloud records for one step give the same kind of
 * time. display holds each operation's label text.
 */
package com.sf.framework.domain;

import com.sf.contacts.domain.ChildTask;
import com.sf.framework.local.ChildTaskLocal;

import java.io.Serializable;
import java.util.Date;

/**
 * A *child task*'s action (not task's).
 */
public enum TaskOperateType implements Serializable {

    /**
     * Accept, Station_Arrive and Finish all read the arrive time.
     */
    Accept("启动任务") {
        @Override
        public Date getOperateDatetime(ChildTaskLocal childTaskLocal) {
            return childTaskLocal.getArriveTime();
        }

        @Override
        public Date getOperateDatetime(ChildTask childTaskCloud) {
            return childTaskCloud.getArriveTime();
        }
    },
    /**
     * Start and Station_Leave read the leave time.
     */
    Start("发车") {
        @Override
        public Date getOperateDatetime(ChildTaskLocal childTaskLocal) {
            return childTaskLocal.getLeaveTime();
        }

        @Override
        public Date getOperateDatetime(ChildTask childTaskCloud) {
            return childTaskCloud.getLeaveTime();
        }
    },
    Station_Arrive("到达") {
        @Override
        public Date getOperateDatetime(ChildTaskLocal childTaskLocal) {
            return childTaskLocal.getArriveTime();
        }

        @Override
        public Date getOperateDatetime(ChildTask childTaskCloud) {
            return childTaskCloud.getArriveTime();
        }
    },
    Station_Leave("离开") {
        @Override
        public Date getOperateDatetime(ChildTaskLocal childTaskLocal) {
            return childTaskLocal.getLeaveTime();
        }

        @Override
        public Date getOperateDatetime(ChildTask childTaskCloud) {
            return childTaskCloud.getLeaveTime();
        }
    },
    Finish("完成") {
        @Override
        public Date getOperateDatetime(ChildTaskLocal childTaskLocal) {
            return childTaskLocal.getArriveTime();
        }

        @Override
        public Date getOperateDatetime(ChildTask childTaskCloud) {
            return childTaskCloud.getArriveTime();
        }
    },
    /**
     * Ends the constant list so that the field and abstract methods can follow.
     */
    ;
    public final String display;

    TaskOperateType(String display) {
        this.display = display;
    }

    public abstract Date getOperateDatetime(ChildTaskLocal childTaskLocal);

    public abstract Date getOperateDatetime(ChildTask operationRecord);

}
