/*
 * Holds one recorded event: the app id, its already-serialized payload and its creation time,
 * which the batch caches use for batch time ranges; id is not set by the constructor.
 */
package com.sf.gather.model;

/**
 *
 * 事件实体
 */
public class EventEntity {

    public long id;
    public String appId;
    public String data;
    public long createTime;

    /**
     * 构造
     */
    public EventEntity(String appId, String data, long now) {
        this.appId = appId;
        this.data = data;
        this.createTime = now;
    }

    @Override
    public String toString() {
        return "EventEntity{" +
                "id=" + id +
                ", appId='" + appId + '\'' +
                ", data='" + data + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
