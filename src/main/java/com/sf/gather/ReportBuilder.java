/*
 * Abstract accumulator that groups events into batches. Subclasses take each event in buildWith
 * and return an EventBatch once the count reaches limit, while build hands over whatever has built
 * up so far. The protected fields hold the batch's time span, count and content, which both calls
 * share.
 */
package com.sf.gather;

import android.text.TextUtils;

import com.sf.gather.model.EventBatch;
import com.sf.gather.model.EventEntity;

import java.util.HashMap;

/**
 * 报表构建
 */
public abstract class ReportBuilder {

    /** 批次开始时间 */
    protected long fromTime = -1L;
    /** 批次最后生成时间 */
    protected long toTime = -1L;
    /** 批次累计生成的数量 */
    protected int count = 0;
    /** 生成阈值 */
    protected int limit = 50;
    protected long timestamp;
    /** 接口外的参数 */
    protected HashMap<String, String> params;
    /** 构造该报表的appId */
    protected String appId;
    /** 累计的报表事件内容 */
    protected String body;

    public ReportBuilder(String appId) {
        this.appId = appId;
    }

    /** 设置生成阈值 */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    /** 返回当前的报表事件内容 */
    public String getBody() {
        // Falls back to the params map rendered as JSON by fastjson while body is null or empty.
        return TextUtils.isEmpty(body) ? com.alibaba.fastjson.JSON.toJSONString(params) : body;
    }

    /** 累计事件并在达到条数阈值时返回bean */
    public abstract EventBatch buildWith(EventEntity event);

    /** 强制返回当前已累计的bean */
    public abstract EventBatch build();
}
