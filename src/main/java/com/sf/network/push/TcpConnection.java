/*
 * Supplies the push protocol on top of the AbstractMars link: the connect task, the heartbeat
 * task, message confirmations and decryption of incoming pushes. Connecting needs a channel id.
 * With a cached one it goes straight to ConnectRequest; otherwise ChannelIdRequest fetches it and
 * its success callback sends the ConnectRequest. A successful connect sends StartResendRequest and
 * then calls onConnectSucceeded, while failures go to onConnectFailed. Both hooks are empty here,
 * for subclasses to override.
 */
package com.sf.network.push;

import android.content.Context;

import com.sf.db.ConfirmLogic;
import com.sf.log.StringUtils;
import com.sf.network.PushConfig;
import com.sf.network.push2.ChannelIdRequest;
import com.sf.network.push2.ConfirmRequest;
import com.sf.network.push2.ConnectRequest;
import com.sf.network.push2.HeartbeatRequest;
import com.sf.network.push2.StartResendRequest;
import com.sf.sgs.access.protocol.wire.push.MqttPushMessage;
import com.tencent.mars.link.AbstractMars;
import com.tencent.mars.link.MqttDataHandler;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

public class TcpConnection extends AbstractMars {


    private final MqttDataHandler handler;

    public TcpConnection(Context context, PushConfig config, PushListener listener) {
        super(context, config);
        this.handler = new MqttDataHandler(listener, this);
    }

    /**
     * An active session in the shared ConnectRequest is logged out when the TCP link fails.
     */
    @Override
    protected void onTcpConnecFail() {
        if (ConnectRequest.getInstance().isConnected()) {
            ConnectRequest.getInstance().logout();
        }
    }

    @Override
    protected void onTcpConnectSuccess() {

    }

    @Override
    protected Task getConnTask() {
        // getConfig().getPort() is used as the app id, here and in connectAndLogin.
        ChannelIdRequest.getInstance().setAppId(getConfig().getPort());
        String channelId = ChannelIdRequest.getInstance().getChannelId();
        if (!StringUtils.isEmpty(channelId)) {
            return connectAndLogin(channelId);
        } else {
            return fetchChannelId();
        }
    }

    private ChannelIdRequest fetchChannelId() {
        ChannelIdRequest.getInstance().setCallback(new ChannelIdRequest.ChannelIdCallback() {
            @Override
            public void onSuccess(String channelId) {
                send(connectAndLogin(channelId));
            }

            @Override
            public void onFailure() {
                Log.e("TcpTaskManager", "获取channelId失败");
            }
        });
        return ChannelIdRequest.getInstance();
    }

    /**
     * ConfirmLogic is initialised for this channel id under the connection's lock before the
     * shared ConnectRequest is given its callback, app id and channel id.
     */
    private ConnectRequest connectAndLogin(String channelId) {
        synchronized (this) {
            ConfirmLogic.INSTANCE.init(getContext(), channelId);
        }
        ConnectRequest.getInstance().setCallback(new ConnectRequest.ConnectCallback() {
            @Override
            public void onSuccess() {
                send(new StartResendRequest());
                Log.e("TcpTaskManager", "连接成功");
                onConnectSucceeded();
            }

            @Override
            public void onFailure(int code, String errMsg) {
                Log.e("TcpTaskManager", "连接失败");
                onConnectFailed(code, errMsg);
            }
        });
        ConnectRequest.getInstance().setAppId(getConfig().getPort());
        ConnectRequest.getInstance().setChannelId(channelId);
        return ConnectRequest.getInstance();
    }
    protected void onConnectFailed(int retry, String errMsg) {

    }

    protected void onConnectSucceeded() {

    }

    @Override
    protected boolean isMqttConnected() {
        return ConnectRequest.getInstance().isConnected();
    }

    @Override
    protected Task getHeartbeatTask() {
        // Each heartbeat first resends confirmations still listed as failed in ConfirmLogic, then
        // returns the heartbeat request itself.
        String[] failList = ConfirmLogic.INSTANCE.getConfirmFailList();
        if (failList != null && failList.length > 0) {
            sendConfirms(failList);
        }
        return HeartbeatRequest.getInstance();
    }

    public void sendConfirms(final String[] ids) {
        send(new ConfirmRequest() {
            @Override
            protected String[] getMessageIds() {
                return ids;
            }
        });
    }

    /**
     * Records the outcome in ConfirmLogic and sends an id of the form "<id>:3" on success or
     * "<id>:2" otherwise; for example, 42 with success becomes "42:3".
     */
    public void confirmMsg(final Long id, final boolean sendSuccess) {
        Log.d("TcpTaskManager", "confirmMsg:%s", id);
        ConfirmLogic.INSTANCE.updateAppHadRecv(id, sendSuccess);
        send(new ConfirmRequest() {
            @Override
            protected String[] getMessageIds() {
                return new String[]{id + ":" + (sendSuccess ? 3 : 2)};
            }
        });
    }

    @Override
    public void onRecvPush(MqttPushMessage push) {
        if (push instanceof MqttPushMessage) {
            Log.d("TcpTaskManager", "recv push message=" + push);
            // Pushes arriving without a connected session are dropped unconfirmed; otherwise the
            // content is decrypted in place before MqttDataHandler gets the message.
            if (!ConnectRequest.getInstance().isConnected()) {
                Log.d("TcpTaskManager", "接收到未登录的消息messageId=" + push.getMessageId());
                return;
            }

            MqttPushMessage messageModel = push;
            String decode = ConnectRequest.getInstance().decrypt(messageModel.getContent());
            messageModel.setContent(decode);
            handler.handlePushMessage(messageModel);
        } else {
            Log.d("TcpTaskManager", "recv push unkown message=" + push);
        }
    }

    /**
     * Passes false to reConn, unlike PushClient.reconnect, which passes true.
     */
    public void reConnect() {
        super.reConn(false);
    }
}
