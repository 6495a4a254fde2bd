/*
 * Turns push results, messages and link events into Android broadcasts limited to one package. Ack
 * results become a PushResponseBean on the response action. Messages and connect/disconnect events
 * become a PushMsgBean on the push action. Raw connection state goes out as Code and ErrMsg extras
 * on the network action. Nothing is broadcast when the stored Context is null.
 */
package com.sf.network.push;

import android.content.Context;
import android.content.Intent;

import com.sf.db.push.PushMsgBean;
import com.sf.db.push.PushResponseBean;
import com.sf.network.context.AppContextHolder;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindAliasAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindTagsAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushStopAck;
import com.tencent.mars.xlog.Log;

public class PushBroadcaster {

    private final Context context;

    public PushBroadcaster(Context context) {
        this.context = context;
    }

    /**
     * Code tags which request the result belongs to: 1 for alias, 0 for tags, 2 for start and 3
     * for stop. A return code of 0 sets needRetry to true; any other return code goes into delay,
     * with the ack's result JSON as message. A null ack means timeout: needRetry false, delay 0,
     * message "time out", and code left unset.
     */
    public void sendBindAliasResult(MqttPushBindAliasAck bindAliasPush) {
        PushResponseBean push = new PushResponseBean();
        if (bindAliasPush != null) {
            push.setCode(1);
            if (bindAliasPush.getReturnCode() == 0) {
                push.setNeedRetry(true);
            } else {
                push.setNeedRetry(false);
                push.setDelay(bindAliasPush.getReturnCode());
                push.setMessage(bindAliasPush.getResultJson());
            }
        } else {
            push.setNeedRetry(false);
            push.setDelay(0);
            push.setMessage("time out");
        }
        broadcastResponse(push);
    }

    /**
     * Same mapping as sendBindAliasResult, tagged with code 0.
     */
    public void sendBindTagsResult(MqttPushBindTagsAck bindTagsPush) {
        PushResponseBean push = new PushResponseBean();
        if (bindTagsPush != null) {
            push.setCode(0);
            if (bindTagsPush.getReturnCode() == 0) {
                push.setNeedRetry(true);
            } else {
                push.setNeedRetry(false);
                push.setDelay(bindTagsPush.getReturnCode());
                push.setMessage(bindTagsPush.getResultJson());
            }
        } else {
            push.setNeedRetry(false);
            push.setDelay(0);
            push.setMessage("time out");
        }
        broadcastResponse(push);
    }

    public void sendStartResult(MqttPushStartAck startAck) {
        PushResponseBean push = new PushResponseBean();
        if (startAck != null) {
            push.setCode(2);
            if (startAck.getReturnCode() == 0) {
                push.setNeedRetry(true);
            } else {
                push.setNeedRetry(false);
                push.setDelay(startAck.getReturnCode());
                push.setMessage(startAck.getResultJson());
            }
        } else {
            push.setNeedRetry(false);
            push.setDelay(0);
            push.setMessage("time out");
        }
        broadcastResponse(push);
    }

    public void sendStopResult(MqttPushStopAck stopPush) {
        PushResponseBean push = new PushResponseBean();
        if (stopPush != null) {
            push.setCode(3);
            if (stopPush.getReturnCode() == 0) {
                push.setNeedRetry(true);
            } else {
                push.setNeedRetry(false);
                push.setDelay(stopPush.getReturnCode());
                push.setMessage(stopPush.getResultJson());
            }
        } else {
            push.setNeedRetry(false);
            push.setDelay(0);
            push.setMessage("time out");
        }

        broadcastResponse(push);
    }

    /**
     * Alias messages are type 1, need an app confirmation and keep the message source; tag
     * messages below are type 11 and need no confirmation.
     */
    public void sendPushMessage(MqttPushMessage pushMessage) {
        PushMsgBean push = new PushMsgBean();
        push.setContent(pushMessage.getContent());
        push.setMessageId(pushMessage.getMessageId());
        push.setNeedConfirm(true); // 别名推送需要
        push.setSource(pushMessage.getSource()); // 别名推送需要
        push.setMessageType((byte) 1);
        broadcastMsg(push);
        Log.d("BroadcastImpl",
                "发送别名消息messageId=" + push.getMessageId() + " 给APPcontent="
                + pushMessage.getContent());
    }

    public void sendTagMessage(MqttPushMessage pushMessage) {
        PushMsgBean push = new PushMsgBean();
        push.setContent(pushMessage.getContent());
        push.setMessageId(pushMessage.getMessageId());
        push.setMessageType((byte) 11);
        push.setNeedConfirm(false); // 标签推送不需要
        broadcastMsg(push);
        Log.d("BroadcastImpl",
                "发送标签消息messageId=" + push.getMessageId() + " 给APPcontent="
                + pushMessage.getContent());
    }

    /**
     * The target package comes from AppContextHolder rather than the stored context, so
     * AppContextHolder.setContext must have been called before any message or connect event is
     * broadcast.
     */
    private void broadcastMsg(PushMsgBean push) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com_sf_tcp_push_action");
        intent.putExtra("result", push);
        intent.setPackage(AppContextHolder.getContext().getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Results are limited to the stored context's own package.
     */
    private void broadcastResponse(PushResponseBean push) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com_sf_tcp_push_response_action");
        intent.putExtra("push_response", push);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Connect and disconnect events reuse the message broadcast with an otherwise empty bean, told
     * apart only by type 102 for connected and 101 for disconnected.
     */
    public void sendConnectedAction() {
        if (context == null) {
            return;
        }
        PushMsgBean push = new PushMsgBean();
        push.setMessageType((byte) 102);
        broadcastMsg(push);
    }

    public void sendDisconnectedAction() {
        if (context == null) {
            return;
        }
        PushMsgBean push = new PushMsgBean();
        push.setMessageType((byte) 101);
        broadcastMsg(push);
    }

    /**
     * PushClient uses this for TCP connect outcomes, with 10000 as its success code.
     */
    public void sendConnectionState(int retCode, String msg) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction("com_sf_tcp_network_action");
        intent.putExtra("Code", retCode);
        intent.putExtra("ErrMsg", msg);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
