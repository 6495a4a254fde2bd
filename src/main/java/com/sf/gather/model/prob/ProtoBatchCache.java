/*
 * Gathers Base64-encoded protobuf events into one Messages batch and returns it, Base64-encoded,
 * once the inherited limit is reached or build is called. Both methods lock on the class object,
 * so all instances share one lock around the builder and inherited counters.
 */
package com.sf.gather.model.prob;

import com.google.protobuf.InvalidProtocolBufferException;
import com.sf.gather.ReportBuilder;
import com.sf.gather.log.Logger2;
import com.sf.gather.model.EventBatch;
import com.sf.gather.model.EventEntity;

/**
 * 缓存池构建数据
 */
public class ProtoBatchCache extends ReportBuilder {

    private MessageOuterClass.Messages.MessagesBuilder batchBuilder;
    private ProtoEventFactory factory;

    public ProtoBatchCache(String appId, ProtoEventFactory factory) {
        super(appId);
        this.factory = factory;
    }


    @Override public EventBatch buildWith(EventEntity mobileEvent) {
        synchronized (ProtoBatchCache.class) {
            if (count == 0) {
                // 第一个元素
                timestamp = System.currentTimeMillis();
                fromTime = mobileEvent.createTime;
                // A fresh batch builder, with its own envelope signature and time, is started for
                // each batch; build does not clear the old one, it is replaced here once count is
                // back at zero.
                batchBuilder = factory.newBatchBuilder();
                batchBuilder.setEventId("batch");
                batchBuilder.setType("batch");
            }

            try {
                MessageOuterClass.Message message = MessageOuterClass.Message.parseFrom(ProtoEventFactory.decodeBase64(mobileEvent.data));
                batchBuilder.addMessage(message);
                count++;
                toTime = mobileEvent.createTime;
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }

            return count >= limit ? build() : null;
        }
    }

    @Override public EventBatch build() {
        synchronized (ProtoBatchCache.class) {
            if (count == 0) {
                return null;
            }


            String data = ProtoEventFactory.encodeBase64(batchBuilder.build());
            int count = this.count;
            this.count = 0;

            Logger2.debug("QueryModelCache", "build count=" + count);

            return new EventBatch(appId, timestamp, data, getBody(), fromTime, toTime, count);
        }
    }
}
