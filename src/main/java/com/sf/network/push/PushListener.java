/*
 * Receives push and tag messages plus connect and disconnect events; PushClient rebroadcasts each
 * one.
 */
package com.sf.network.push;

import com.sf.sgs.access.protocol.wire.push.MqttPushMessage;

public interface PushListener {
    void onMessage(MqttPushMessage pushMessage);

    void onConnected();

    void onTagMessage(MqttPushMessage pushMessage);

    void onDisconnected();
}
