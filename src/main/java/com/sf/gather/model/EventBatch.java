package com.sf.gather.model;

/**
 * A batch of events as stored in report_query and sent in one request. type 0 is a batch of
 * reported events, type 1 the SDK's own count report.
 */
public class EventBatch {
    public long id;
    public String appId;
    public long createTime;
    public String body;
    public String header;
    public long fromTime;
    public long toTime;
    public int count;
    public int type;

    public EventBatch(String appId, long createTime, String body, String header, long fromTime, long toTime, int count) {
        this(appId, createTime, body, header, fromTime, toTime, count, 0);
    }

    public EventBatch(String appId, long createTime, String body, String header, long fromTime, long toTime, int count, int type) {
        this(0, appId, createTime, body, header, fromTime, toTime, count, type);
    }

    public EventBatch(long id, String appId, long createTime, String body, String header, long fromTime, long toTime, int count, int type) {
        this.id = id;
        this.appId = appId;
        this.createTime = createTime;
        this.body = body;
        this.header = header;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.count = count;
        this.type = type;
    }
}
