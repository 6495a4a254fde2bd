/*
 * Confirms a batch of received push messages. Subclasses supply the message ids, which are joined
 * into one comma-separated confirm message. The server's reply lists a status for each message,
 * and each status is written through ConfirmLogic. Failures are only logged, and no callback is
 * involved.
 */
package com.sf.network.push2;

import com.sf.db.ConfirmLogic;
import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushConfirm;
import com.sf.sgs.access.protocol.wire.push.MqttPushConfirmAck;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class ConfirmRequest extends Task {


    @Override
    protected MqttWireMessage onPreEncode() {
        return  buildConfirmMessage();
    }

    @Override
    protected void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
        handleAck((MqttPushConfirmAck)resp,errType,errCode);
    }
    protected MqttPushConfirm buildConfirmMessage(){

        MqttPushConfirm confirm = new MqttPushConfirm();
        String[] msgIds =getMessageIds();
        String joinStr = join(msgIds);
        confirm.setMessageIds(joinStr);
        setPriority(5);
        setRetryCount(0);

        log("MqttPushConfirmRequest", "confirm confirmPackMessageId:%s,msg=%s",confirm.getMessageId(), joinStr);
        return confirm;

    }

    /**
     * Separates ids with commas and adds no trailing comma, e.g. {"12","34"} gives "12,34"; an
     * empty array gives an empty string. A null array throws on the length read.
     */
    private String join(String[] msgIds) {
        StringBuffer sb = new StringBuffer();
        int length = msgIds.length;
        int i=0;
        for (String msgId : msgIds) {
            sb.append(msgId);
            if(i!=length-1) {
                sb.append(",");
            }
            i++;
        }
        return sb.toString();
    }

    private static void log(String tag,String format, Object... args) {
        Log.d(tag, format, args);

    }

    protected void handleAck(MqttPushConfirmAck resp, int errType, int errCode) {
        super.onTaskEnd(resp, errType,errCode);
        // Only a non-null reply with return code 0 leads to status updates; errType and errCode
        // are used only in the base call.
        if (resp != null&&resp.getReturnCode() == 0) {
            String resultJson = resp.getResultJson();
            confirmSuccess(resultJson);

        } else {
            log("MqttPushConfirmRequest","confirm fail!");
        }

    }

    private void confirmSuccess(String json){
        JSONArray jsonArray = null;
        try {
            // Unparseable result JSON leaves jsonArray null, so nothing is updated.
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonArray != null && jsonArray.length() > 0) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    String body = jsonArray.get(i).toString();
                    // Each entry is expected as "id:status"; for example "1024:2" yields msgId
                    // 1024 and status 2, which are passed to ConfirmLogic.updateSuccess.
                    String[] msgStatus = body.split(":");
                    log("MqttPushConfirmRequest","confirm success messsage=%s  status=%s",msgStatus[0],msgStatus[1]);
                    long msgId = Long.parseLong(msgStatus[0]);
                    int status = Integer.parseInt(msgStatus[1]);
                    ConfirmLogic.INSTANCE.updateSuccess(msgId, status);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Supplies the ids of the messages to confirm; it is called on every build.
     */
    protected abstract String[] getMessageIds();
}
