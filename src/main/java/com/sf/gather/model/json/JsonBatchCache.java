/*
 * Collects JSON-serialized events into one JSON array text and wraps it in a batch request once
 * the inherited limit is reached or build is called. buildWith and build share the StringBuilder
 * and the inherited count and time fields, and both lock on that builder, so appends and the flush
 * that empties it never interleave.
 */
package com.sf.gather.model.json;

import com.alibaba.fastjson.JSON;
import com.sf.gather.ReportBuilder;
import com.sf.gather.log.Logger2;
import com.sf.gather.model.EventBatch;
import com.sf.gather.model.EventEntity;

import java.util.Map;

/**
 * 数据缓存构建批量数据
 */
public class JsonBatchCache extends ReportBuilder {

    private StringBuilder batchBuilder = new StringBuilder();
    private JsonEventFactory factory;

    public JsonBatchCache(String appId, JsonEventFactory factory) {
        super(appId);
        this.factory = factory;
    }

    /**
     * 追加数据
     */
    @Override public EventBatch buildWith(EventEntity event) {
        synchronized (batchBuilder) {
            if (count == 0) {
                timestamp = System.currentTimeMillis();
                fromTime = event.createTime;
                batchBuilder.append('[');
            } else {
                batchBuilder.append(',');
            }
            batchBuilder.append(event.data);
            count++;
            toTime = event.createTime;

            // Reaching the limit flushes right away; otherwise null tells the caller the event is
            // only buffered.
            return count >= limit ? build() : null;
        }
    }


    /**
     * 将缓存的事件组装为批量数据
     */
    @Override public EventBatch build() {
        synchronized (batchBuilder) {
            if (count == 0) {
                return null;
            }

            batchBuilder.append(']');
            String data = batchBuilder.toString();

            int count = this.count;
            this.count = 0;
            batchBuilder.setLength(0);
            // Drops a large buffer's spare capacity after a big batch instead of keeping it for
            // the life of the cache.
            if (batchBuilder.capacity() > 2048) {
                batchBuilder.trimToSize();
            }

            Map<String, Object> params = factory.buildRequestParams();
            params.put("event_id", "batch");
            params.put("type", "batch");
            params.put("properties", "%prop%");

            // The quoted placeholder is swapped for the raw array so it lands as JSON, not as a
            // string; e.g. events {"a":1} and {"b":2} give "properties":[{"a":1},{"b":2}].
            data = JSON.toJSONString(params).replace("\"%prop%\"", data);

            Logger2.debug("QueryModelCache", "build count=" + count);


            return new EventBatch(appId, timestamp, data, getBody(), fromTime, toTime, count);
        }
    }

}
