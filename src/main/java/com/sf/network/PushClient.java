/*
 * Front end of the push client, owning one TcpConnection and one PushBroadcaster. Each public
 * request configures a shared request singleton with a ResultCallback and sends it over the
 * connection. On the ack or on failure, it both answers the caller's EventCallback and broadcasts
 * the outcome. Incoming messages and link events arrive through the PushListener methods and are
 * rebroadcast unchanged. Login state is kept in the ConnectRequest singleton rather than here:
 * alias binding and start set it to true, and stop sets it to false.
 */
package com.sf.network;

import android.content.Context;

import com.sf.network.push.PushBroadcaster;
import com.sf.network.push.PushListener;
import com.sf.network.push.TcpConnection;
import com.sf.network.push2.BindAliasRequest;
import com.sf.network.push2.BindTagsRequest;
import com.sf.network.push2.ConnectRequest;
import com.sf.network.push2.MqttPushStopRequest;
import com.sf.network.push2.ResultCallback;
import com.sf.network.push2.StartPushRequest;
import com.sf.network.service.EventCallback;
import com.sf.network.tcp.error.TcpErrors;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindAliasAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushBindTagsAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushStartAck;
import com.sf.sgs.access.protocol.wire.push.MqttPushStopAck;
import com.sf.sgs.access.protocol.wire.push.base.MqttPushRootAck;
import com.tencent.mars.xlog.Log;

public class PushClient  implements PushListener {

    private final PushBroadcaster broadcaster;
    private final TcpConnection connection;

    /**
     * The connection is an anonymous subclass so that its connect-failure and TCP-success hooks
     * become connection-state broadcasts. 10000 is the code sent for a successful TCP connect,
     * while failures carry the code and message handed over by the connection.
     */
    public PushClient(Context context, PushConfig config) {
        broadcaster = new PushBroadcaster(context);
        connection = new TcpConnection(context, config, this) {
            @Override
            protected void onConnectFailed(int code, String errMsg) {
                broadcaster.sendConnectionState(code, errMsg);
            }

            @Override
            protected void onTcpConnectSuccess() {
                broadcaster.sendConnectionState(10000, "connect success");
            }
        };
    }

    /**
     * Reports an ack to the caller, doing nothing without a callback. A null ack stands for no
     * answer and is reported as code 0 with "time out". Otherwise the ack's return code is passed
     * through with text from TcpErrors.describeError. fun is an out-array that describeError may
     * fill and that is only logged: 1 as CMD_CHANGE_IP, 0 as CMD_RE_CONN, anything else as
     * CMD_OTHER. Since it starts at 0, an untouched value logs as CMD_RE_CONN.
     */
    private void handleResult(MqttPushRootAck push, EventCallback eventCallback) {
        if (eventCallback == null) {
            return;
        }
        if (push == null) {
            eventCallback.onResult(0, "time out");
            return;
        }

        int[] fun = new int[1];
        eventCallback.onResult(push.getReturnCode(),
                TcpErrors.describeError(push.getReturnCode(), fun));
        Log.d("TcpClient", "result to call=%s", fun[0] == 1 ? "CMD_CHANGE_IP" :
                fun[0] == 0 ? "CMD_RE_CONN" : "CMD_OTHER");
    }

    /**
     * Used on every successful ack. The caller always gets code 0 and an empty message whatever
     * the ack holds, so return codes and result JSON reach listeners only through the broadcast.
     */
    private void handleEmptyResult(MqttPushRootAck push, EventCallback eventCallback) {
        if (eventCallback != null) {
            eventCallback.onResult(0, "");
        }
    }

    /**
     * The alias and the callback are stored on the shared BindAliasRequest instance before it is
     * sent. Failure callbacks ignore retry and delay and report a timeout; a success also marks
     * the session as logged in.
     */
    public void bindAlias(String alias, final EventCallback on) {
        Log.d("TcpClient", "bindAlias alias:%s", alias);
        BindAliasRequest.getInstance().setAlias(alias);
        BindAliasRequest.getInstance().
                setCallback(new ResultCallback<MqttPushBindAliasAck>() {
                    @Override
                    public void onFailure(int retry, int delay) {
                        handleResult(null, on);
                        broadcaster.sendBindAliasResult(null);
                    }

                    @Override
                    public void onSuccess(MqttPushBindAliasAck bindAliasPush) {
                        handleEmptyResult(bindAliasPush, on);
                        broadcaster.sendBindAliasResult(bindAliasPush);
                        ConnectRequest.getInstance().setLogined(true);
                    }
                });
        BindAliasRequest.getInstance().setAlias(alias);
        connection.send(BindAliasRequest.getInstance());
    }

    /**
     * Same pattern as bindAlias, applied to the shared BindTagsRequest, except that a successful
     * tag bind leaves the login flag as it is.
     */
    public void bindTags(String tags, final EventCallback on) {
        Log.d("TcpClient", "bindTags:%s", tags);
        BindTagsRequest.getInstance().setTags(tags);
        BindTagsRequest.getInstance().setCallback(
                new ResultCallback<MqttPushBindTagsAck>() {
                    @Override
                    public void onSuccess(MqttPushBindTagsAck bindTagsPush) {
                        handleEmptyResult(bindTagsPush, on);
                        broadcaster.sendBindTagsResult(bindTagsPush);
                    }

                    @Override
                    public void onFailure(int retry, int delay) {
                        handleResult(null, on);
                        broadcaster.sendBindTagsResult(null);
                    }
                });
        connection.send(BindTagsRequest.getInstance());
    }

    public void startPush(final EventCallback on) {
        Log.d("TcpClient", "startPush:");
        StartPushRequest.getInstance().setCallback(new ResultCallback<MqttPushStartAck>() {
            @Override
            public void onFailure(int retry, int delay) {
                handleResult(null, on);
                broadcaster.sendStartResult(null);
            }

            @Override
            public void onSuccess(MqttPushStartAck startPush) {
                handleEmptyResult(startPush, on);
                broadcaster.sendStartResult(startPush);
                ConnectRequest.getInstance().setLogined(true);
            }
        });
        connection.send(StartPushRequest.getInstance());
    }

    /**
     * A successful stop clears the login flag, the reverse of startPush and bindAlias. The stop
     * request takes its callback through setListener rather than setCallback.
     */
    public void stopPush(final EventCallback on) {
        Log.d("TcpClient", "stopPush:");
        MqttPushStopRequest.getInstance().setListener(new ResultCallback<MqttPushStopAck>() {
            @Override
            public void onFailure(int retry, int delay) {
                handleResult(null, on);
                broadcaster.sendStopResult(null);
            }

            @Override
            public void onSuccess(MqttPushStopAck stopPush) {
                handleEmptyResult(stopPush, on);
                broadcaster.sendStopResult(stopPush);
                ConnectRequest.getInstance().setLogined(false);
            }
        });
        connection.send(MqttPushStopRequest.getInstance());
    }

    /**
     * Acknowledges a delivered push with sendSuccess set to true, which TcpConnection records in
     * ConfirmLogic and sends as "id:3".
     */
    public void confirmMsg(Long id) {
        Log.d("TcpClient", "confirmMsg:%s", id);
        connection.confirmMsg(id, true);
    }

    public void destroy() {
        connection.onDestroy();
    }

    @Override
    public void onMessage(MqttPushMessage pushMessage) {
        broadcaster.sendPushMessage(pushMessage);
    }

    @Override
    public void onTagMessage(MqttPushMessage pushMessage) {
        broadcaster.sendTagMessage(pushMessage);
    }

    @Override
    public void onConnected() {
        broadcaster.sendConnectedAction();
    }

    @Override
    public void onDisconnected() {
        broadcaster.sendDisconnectedAction();
    }

    /**
     * Reads the flag held in the ConnectRequest singleton, so it reflects the last bind, start or
     * stop ack that changed it.
     */
    public boolean isLoggedIn() {
        return ConnectRequest.getInstance().isLogined();
    }

    /**
     * Passes true to reConn, whereas TcpConnection.reConnect passes false.
     */
    public void reconnect() {
        connection.reConn(true);
    }
}
