/*
 * Sends a bind-alias push request as a Mars link task and reports the acknowledgment through a
 * ResultCallback. One shared instance holds the alias and the callback, so set both before the
 * task is encoded. A later setter call replaces the value for every caller.
 */
package com.sf.network.push2;

import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindAlias;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindAliasAck;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

public class BindAliasRequest extends Task {
    private ResultCallback<MqttPushBindAliasAck> callback;
    private static final BindAliasRequest instance = new BindAliasRequest();
    private String alias;

    @Override
    public MqttWireMessage onPreEncode() {
        return buildAliasMessage();
    }

    @Override
    public void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
        // A null reply casts without error and ends up in the failure branch of handleAck.
        handleAck((MqttPushBindAliasAck)resp,errType,errCode);
    }

    public MqttPushBindAlias buildAliasMessage(){
        MqttPushBindAlias pushConnect = new MqttPushBindAlias();

        pushConnect.setAlias(alias);
        Log.d("MqttBindAliasRequest", "绑定别名:%s", alias);
        // Retry count and priority are set when the message is built, so they are applied again
        // each time the task is encoded.
        setRetryCount(3);
        setPriority(0);
        return pushConnect;
    }

    public void handleAck(MqttPushBindAliasAck resp, int errType, int errCode) {
        super.onTaskEnd(resp,errType,errCode);
        // Success needs both a reply and return code 0; in every other case onFailure receives the
        // task's errType and errCode.
        if (resp != null && resp.getReturnCode() == 0) {
            Log.d("MqttBindAliasRequest", "绑定别名成功");
            if (callback != null) {
                callback.onSuccess(resp);
            }
        } else {
            Log.d("MqttBindAliasRequest", "绑定别名失败");
            if (callback != null) {
                callback.onFailure(errType,errCode);
            }
        }
    }

    public void setAlias(String alias){
        this.alias = alias;
    }

    public static BindAliasRequest getInstance(){
        return instance;
    }

    public void setCallback(ResultCallback<MqttPushBindAliasAck> callback) {
        this.callback = callback;
    }
}
