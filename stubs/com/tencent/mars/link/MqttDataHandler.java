package com.tencent.mars.link;

import com.sf.db.ConfirmLogic;
import com.sf.network.push.PushListener;
import com.sf.sgs.access.protocol.wire.push.MqttPushMessage;
import com.tencent.mars.xlog.Log;

/**
 * Stand-in for Tencent Mars' push data handler (native library, can't be had here): hands what the
 * long link receives to the app's PushListener. An alias message whose id the app was already given
 * (the app's ConfirmLogic, table msg_status) is dropped; a new one is recorded as sent to the app
 * before onMessage. Tag messages need no confirm and go to onTagMessage. It also tells the listener
 * when the push login is up and when the server kicks this client.
 */
public class MqttDataHandler {

    private final PushListener listener;

    public MqttDataHandler(PushListener listener, AbstractMars mars) {
        this.listener = listener;
        mars.dataHandler = this;
    }

    public void handlePushMessage(MqttPushMessage message) {
        if (message.getKind() == MqttPushMessage.KIND_TAG) {
            listener.onTagMessage(message);
            return;
        }
        long id = message.getMessageId();
        if (ConfirmLogic.INSTANCE.isSend(id)) {
            Log.d("MqttDataHandler", "drop message already handed to the app, messageId=%s", id);
            return;
        }
        ConfirmLogic.INSTANCE.addHadSend(id);
        listener.onMessage(message);
    }

    void onConnected() {
        listener.onConnected();
    }

    void onKicked() {
        listener.onDisconnected();
    }
}
