/*
 * Performs the push connection handshake. It sends the channel id, app id, device type and a
 * client ECDH public key, then checks the server's signed public key against a certificate bundled
 * in the app's assets and derives an AES key from it. The resulting AESCryption is kept for
 * decrypt, and an encrypted marker becomes validateKeyMsg in the next connect message, so a later
 * handshake can reuse the key when the server omits its public key. The connected flag is static
 * and shared by all instances, while logined comes from the server's state field.
 */
package com.sf.network.push2;

import android.content.res.AssetManager;

import com.sf.network.context.AppContextHolder;
import com.sf.network.security.AESCryption;
import com.sf.network.security.dependence.KeyAgreement;
import com.sf.network.tcp.error.TcpErrors;
import com.sf.sgs.access.protocol.wire.MqttWireMessage;
import com.sf.sgs.access.protocol.wire.push.MqttPushConnect;
import com.sf.sgs.access.protocol.wire.push.MqttPushConnectAck;
import com.tencent.mars.link.Task;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;

public class ConnectRequest extends Task {

    /**
     * Static, so every ConnectRequest instance, not only the shared one, sees the same value;
     * logout and each handshake result overwrite it.
     */
    private static boolean connected;
    private int appId;
    private String channelId;
    private boolean logined;

    @Override
    public MqttWireMessage onPreEncode() {
        return buildConnectMessage();
    }

    @Override
    public void onTaskEnd(MqttWireMessage resp, int errType, int errCode) {
        handleAck((MqttPushConnectAck) resp, errType, errCode);
    }


    public static interface ConnectCallback {
        void onSuccess();

        void onFailure(int errorCode, String errorMsg);
    }


    public ConnectRequest() {
        deviceType = 1;
        // Computed once per instance; if KeyAgreement throws, the key stays null and every connect
        // message from that instance carries a null public key.
        publicKey = generateEcdhPublicKey();
    }

    public void handleAck(MqttPushConnectAck resp, int errType, int errCode) {
        super.onTaskEnd(resp, errType, errCode);
        // A null reply is reported as a timeout with code 0 and leaves connected unchanged.
        if (resp == null) {
            Log.d("MqttPushConnRequest", "交换秘钥 失败 channelId:%s, appId:%s", channelId, appId);
            if (callback != null) {
                callback.onFailure(0, "time out");
            }
        } else {
            int returnCode = resp.getReturnCode();
            String json = "";
            // resp is non-null here, so only returnCode decides whether the handshake is verified;
            // a non-zero code forces connected to false.
            if (resp != null && returnCode == 0) {
                json = resp.getResultJson();
                connected = verifyHandshake(json);
            } else {
                connected = false;
            }

            if (connected) {
                Log.d("MqttPushConnRequest", "交换秘钥 成功 channelId:%s, appId:%s", channelId, appId);

                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                Log.d("MqttPushConnRequest", "交换秘钥 失败 channelId:%s, appId:%s", channelId, appId);

                if (callback != null) {
                    // The server's return code is passed on together with a description from
                    // TcpErrors.
                    callback.onFailure(returnCode, TcpErrors.describeError(returnCode, null));
                }
            }

            Log.i("MqttPushConnRequest", "isConnAckSuccess returnCode:%s,json:%s isLogoned:%s", returnCode, json, connected);
        }
    }

    private final String publicKey;

    private ConnectCallback callback;
    final byte deviceType;

    private String aesKey;
    private AESCryption cryption;
    private String validateKeyMsg;

    /**
     * Built at class load, so the constructor's key generation also runs then.
     */
    private static ConnectRequest instance = new ConnectRequest();

    String certificate = "MIID9jCCAt6gAwIBAgIBATANBgkqhkiG9w0BAQUFADCBiTELMAkGA1UEBhMCY24xEjAQBgNVBAgMCWd1YW5nZG9uZzERMA8GA1UEBwwIc2hlbnpoZW4xDDAKBgNVBAoMA2NvbTELMAkGA1UECwwCc2YxEjAQBgNVBAMMCWxvY2FsaG9zdDEkMCIGCSqGSIb3DQEJARYVeXVwZWkyQHNmLWV4cHJlc3MuY29tMB4XDTE1MTIwNzA2NDg0OFoXDTI1MTIwNDA2NDg0OFowdjELMAkGA1UEBhMCY24xEjAQBgNVBAgMCWd1YW5nZG9uZzEMMAoGA1UECgwDY29tMQswCQYDVQQLDAJzZjESMBAGA1UEAwwJcHVzaC10ZXN0MSQwIgYJKoZIhvcNAQkBFhV5dXBlaTJAc2YtZXhwcmVzcy5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDwfJrDM2mDuCmhqrZtPtZXdPhCcgV8m5x7NR2hzo+QZmUj1+vgPHhdH1GeXO6/trcscIniCqg72phL+dcAMpZWnBmCx5jWwsbwwzeoAMwbCQ2MwEWr+uTz7XsLTIwVLQDARdV4PVr5qU084erWBDAhfhFtWDVAfV6rrIQmbCODK7Lz1/1DNUMXLaeU+i9RNu82cK65UAdSuICVFDAj8W3noxYOFAKdmRmX2zwlvaT8GjM+z/H3etGho4r2FQwjTKrzDSN0UwZ71a3O2JOpmLWMFdaJzm8A0uecpAAAI5QEFNo2ACnJLZ4zeFVGFQrLVKifQUdjEhgNiJGaZuDG47anAgMBAAGjezB5MAkGA1UdEwQCMAAwLAYJYIZIAYb4QgENBB8WHU9wZW5TU0wgR2VuZXJhdGVkIENlcnRpZmljYXRlMB0GA1UdDgQWBBRlEHY3PgsY/YnS4uDDvXrklD15xTAfBgNVHSMEGDAWgBRDnM/ybFCUXIrHyFEGw6piydW8kDANBgkqhkiG9w0BAQUFAAOCAQEAChOGok0H0LNQRhULQvXJCK/d/ciIUhx+6ur0TtV1PIW1XiE/mgu2Yifha5pb9DNfSGJ7kBJWfaYNOFN5ATFj33NZeA0yXkAJDAP5fJ8+xH92X5fotUkD1hVm7vuBzlobbOezqj/x+iOcGufs3j6jyZUxjAokZwC5i2lS9kdZWrss1m/lKeF9NjhgRLwGmnLXOUkp62L0YIrwmUcR3E1+fOdoMYnetH/QNixn9S2d/xyXQd7QtSqUc7xcsMIdqJxljVNoRRHg1ycHWr5RsrDMtJWUK/UXcO6q+OgwD2xcMCGqCeNBTt0hGHd9xLX2hke7ZJCAiAYYl/QoZdAPD5fzgw==";


    private String generateEcdhPublicKey() {
        try {
            KeyAgreement instance = KeyAgreement.getInstance();
            return instance.getECDHPublicKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true either when a previously derived key is reused or when the signature over
     * serverPublicKey checks out against the asset certificate. Any exception, including a missing
     * asset file, gives false. For example, certificateId "c1" makes it read assets/c1.crt. State
     * "1" sets logined to true and any other value sets it to false, but the reuse path returns
     * before state is read.
     */
    private boolean verifyHandshake(String json) {
        boolean checkSuccess = true;
        try {
            JSONObject object = new JSONObject(json);
            // Reuse needs both a null or absent serverPublicKey and an earlier aesKey; otherwise a
            // full verification runs.
            if(object.isNull("serverPublicKey")&&aesKey!=null) {
                Log.d("MqttPushConnRequest", "重用 key");
                return checkSuccess;
            }
            String certificateId = object.optString("certificateId"); //服务器公钥证书ID
            // This local shadows the field and is only logged.
            String channelId = object.optString("channelId"); //channelID
            String serverPublicKey = object.optString("serverPublicKey");
            String signature = object.optString("signature"); //服务器用自己的私钥给自己的公钥做的签名
            String state = object.optString("state");//是否登录
            logined = "1".equals(state);
            AssetManager assets = AppContextHolder.getContext().getResources().getAssets();
            InputStream open = assets.open(certificateId + ".crt");
            String certificate = KeyAgreement.readInputStreamToString(open);

            //check server signature
            boolean verSignSuccess = KeyAgreement.getInstance().checkServerDHPublicKeySignature(serverPublicKey, signature, certificate);
            Log.d("MqttPushConnRequest", "检查签名的结果 checkSuccess=%s", verSignSuccess);

            if (verSignSuccess) {
                // The AES key and cipher are replaced only after the signature passes, so a failed
                // check keeps the previous key.
                this.aesKey = KeyAgreement.getInstance().getAESPasswordAndSalt(serverPublicKey);
                this.cryption = new AESCryption(aesKey);

                // This ciphertext of "SF" is sent as validateKeyMsg by buildConnectMessage on the
                // next connect.
                this.validateKeyMsg = cryption.encrypt("SF");
                Log.d("MqttPushConnRequest", "连接%s成功,推送状态:%s", channelId, state);
            } else {
                checkSuccess = false;
                Log.d("MqttPushConnRequest", "证书不合法");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            checkSuccess = false;
        } catch (Exception e) {
            e.printStackTrace();
            checkSuccess = false;
        }
        return checkSuccess;
    }

    /**
     * Returns null if no handshake has set cryption yet or if decryption throws; the exception is
     * caught and printed.
     */
    public String decrypt(String text) {
        String plain = null;
        try {
            plain = cryption.decrypt(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return plain;
    }

    public MqttPushConnect buildConnectMessage() {
        MqttPushConnect pushConnect = new MqttPushConnect();

        pushConnect.setChannelId(channelId);
        pushConnect.setAppId(appId);
        pushConnect.setDeviceType((byte) 1);
        pushConnect.setPublicKey(publicKey);
        // Null until a handshake succeeds; after that it carries the encrypted marker derived from
        // the current AES key.
        pushConnect.setValidateKeyMsg(validateKeyMsg);


        setPriority(0);
        setRetryCount(0);
        Log.d("MqttPushConnRequest", "交换秘钥：channelId:%s, appId:%s", channelId, appId);
        return pushConnect;
    }

    public static ConnectRequest getInstance() {
        return instance;
    }


    public boolean isConnected() {
        return connected;
    }

    /**
     * Clears only the shared flag; the AES key, the cipher and logined remain.
     */
    public void logout() {
        connected = false;
        Log.d("MqttPushConnRequest", "logout now !  channelId:%s, appId:%s", channelId, appId);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setCallback(ConnectCallback callback) {
        this.callback = callback;
    }

    public boolean isLogined() {
        return logined;
    }

    public void setLogined(boolean logined) {
        this.logined = logined;
    }
}
