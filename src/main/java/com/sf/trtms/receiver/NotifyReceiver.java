/*
 * Receives broadcasts from the TCP push channel. For a push it reads a PushMsgBean from the
 * "result" extra, logs its content and branches on the message type byte. Type 1 hands the JSON
 * content to dispatchPushMessage and then calls setTimeout with the message id. Type 101 means the
 * account signed in on another device, so it shows a toast and logs out.
 */
package com.sf.trtms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sf.app.library.logger.Logger2;
import com.sf.db.push.PushMsgBean;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.LoginManager;
import com.sf.framework.util.ToastUtil;
import com.sf.SfSdkManager;
import com.sf.trtms.enterprise.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com_sf_tcp_push_action".equals(action)) {
            // The "result" extra must be present, because the next line dereferences the bean
            // without a null check.
            PushMsgBean pushMsgBean = (PushMsgBean) intent.getParcelableExtra("result");
            Logger2.log(TAG, TransitApplication.getInstance().getString(R.string.receiver_push_message) + pushMsgBean.getContent());
            byte pushMessageType = pushMsgBean.getMessageType();
            // The types are tested with separate ifs, but a single byte can match at most one of
            // them.
            if (pushMessageType == 1) {
                dispatchPushMessage(context, pushMsgBean.getContent());
                SfSdkManager.getInstance().setTimeout(pushMsgBean.getMessageId());
            }
            if (pushMessageType == 10) {
                String content = pushMsgBean.getContent();
                try {
                    JSONObject object = new JSONObject(content);
                    String action1 = object.getString("action");

                    if ("alias-multi".equals(action1)) {
                    }
                } catch (JSONException e) {
                    Logger2.log(TAG, e);
                }
            }

            if (pushMessageType == 101) {//主动下线
                // The toast is shown first so the user sees why the logout that follows happened.
                ToastUtil.showShortToast(TransitApplication.getInstance().getString(R.string.login_on_other_device));
                LoginManager.logoutWithMessage(TransitApplication.getInstance().getApplicationContext());
            }

        } else if ("com_sf_tcp_network_action".equals(action)) {
            int code = intent.getIntExtra("Code", -1);
            if (code == 10000) {
            }
        }

    }

    private final static String TAG = "NotifyReceiver";

    /**
     * Parses the push content as JSON, reads its "type" string, maps it to a PushMessageType and
     * lets that type handle the whole object. Invalid JSON or a missing "type" key throws
     * JSONException, which is logged and drops the message.
     */
    private void dispatchPushMessage(Context context, String json) {
        try {
            JSONObject object = new JSONObject(json);
            String typeStr = object.getString("type");
            PushMessageType type = PushMessageType.messageType(typeStr);
            type.handle(context, object);
        } catch (JSONException e) {
            Logger2.log(TAG, e);
        }
    }
}
