package com.tencent.mars.link;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;

/**
 * Stand-in for Tencent Mars' long-link task (native library, can't be had here): one request that
 * AbstractMars sends. onPreEncode builds its message (and may set the retry count, priority and
 * send-only flag); onTaskEnd gets the ack with errType 0, or null with an error type after its
 * time-outs or a link error; a send-only task ends (null, 0, 0) once written.
 */
public abstract class Task {

    int retryCount;
    int priority;
    boolean sendOnly;

    protected abstract MqttWireMessage onPreEncode();

    protected void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
    }

    /** Times the message is sent again after a time-out before the task ends with an error. */
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    /** Order among tasks waiting for the connection: a lower value is sent first. */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setSendOnly(boolean sendOnly) {
        this.sendOnly = sendOnly;
    }
}
