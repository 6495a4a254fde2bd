/*
 * Translates a TCP server return code into a readable message. It can also set a
 * connection-release flag for the caller and clears the stored channel id for channel-related
 * codes. describeError logs the computed application error code but returns only the message. The
 * class also holds two shared buffer-size settings.
 */
package com.sf.network.tcp.error;

import com.sf.network.push2.ChannelIdRequest;
import com.tencent.mars.xlog.Log;

public final class TcpErrors {
    /**
     * Public volatile settings of 65536 bytes each, so a write from one thread is seen by others.
     */
    public static volatile int sendBufferSize = 65536;
    public static volatile int receiveBufferSize = 65536;

    /**
     * 将TCP返回码转换为错误描述
     *
     * @param tcpErrCode         TCP返回码
     * @param bReleaseConnection 不为空时，部分错误会在第0位写入标志
     * @return 错误描述
     */
    public static String describeError(int tcpErrCode, int[] bReleaseConnection) {
        Log.e("TcpConstants", "returnCode:%d;", tcpErrCode);
        // 20000 stays as the application code for return codes that set no other, such as the
        // server timeout cases.
        int appErrorCode = 20000;
        String appErrMsg = "";

        // The flag slot is written only for some codes: 1 for 1020004, and 0 for 1020005, 1022012,
        // 1020103, 1020104, 1022008 and 1022006. Every other code leaves bReleaseConnection[0] as
        // the caller set it.
        switch (tcpErrCode) {
            // 服务器处理超时
            case 1020001:
            case 1020002:
            case 1020003:
                appErrMsg = "time out for server handle " + tcpErrCode;
                break;

            // This case sets code 20002 and the flag but no message, so the returned text is
            // empty.
            case 1020004:
                appErrorCode = 20002;
                if (null != bReleaseConnection) {
                    bReleaseConnection[0] = 1;
                }
                break;

            // 绑定通道失败
            case 1020005:
            case 1022012:
                appErrMsg = "fail for bind channel id " + tcpErrCode;
                // The stored channel id is cleared on these binding failures, as it also is for
                // 1022006.
                ChannelIdRequest.getInstance().clearChannelId();
                if (null != bReleaseConnection) {
                    bReleaseConnection[0] = 0;
                }
                break;

            case 1020100:
                appErrorCode = 20001;
                appErrMsg = "appId is null " + tcpErrCode;
                break;

            case 1020101:
                appErrorCode = 20001;
                appErrMsg = "channelId is invalid " + tcpErrCode;
                break;

            case 1020102:
                appErrorCode = 20001;
                appErrMsg = "appId is invalid " + tcpErrCode;
                break;

            case 1020103:
                if (null != bReleaseConnection) {
                    bReleaseConnection[0] = 0;
                }
                appErrorCode = 20001;
                appErrMsg = "publicKey is null " + tcpErrCode;
                break;

            case 1020104:
            case 1022008:
                appErrMsg = "deviceInfo is empty " + tcpErrCode;
                if (null != bReleaseConnection) {
                    bReleaseConnection[0] = 0;
                }
                appErrorCode = 20001;
                break;

            case 1021001:
                appErrMsg = "call push service fail " + tcpErrCode;
                break;

            case 1022001:
                appErrMsg = "access cache fail " + tcpErrCode;
                break;

            case 1022002:
                appErrMsg = "access database fail " + tcpErrCode;
                break;

            case 1022003:
                appErrMsg = "push redis fail " + tcpErrCode;
                break;

            case 1022004:
                appErrorCode = 20001;
                appErrMsg = "alias format error " + tcpErrCode;
                break;

            case 1022005:
                appErrorCode = 20001;
                appErrMsg = "tag format error " + tcpErrCode;
                break;

            case 1022006:
                appErrMsg = "channel id is not exist " + tcpErrCode;
                ChannelIdRequest.getInstance().clearChannelId();
                if (null != bReleaseConnection) {
                    bReleaseConnection[0] = 0;
                }
                appErrorCode = 20001;
                break;

            case 1022007:
                appErrorCode = 20001;
                appErrMsg = "app id is empty " + tcpErrCode;
                break;

            case 1022013:
                appErrMsg = "exchange public key fail " + tcpErrCode;
                break;
            default:
                // Any unlisted code returns "unkown error!" with code 10109.
                appErrorCode = 10109;
                appErrMsg = "unkown error!";
                break;
        }

        Log.e("TcpConstants", "appErrorCode:%d; errorMsg:%s", appErrorCode, appErrMsg);
        // Only the message leaves this method; appErrorCode goes to the log alone.
        return appErrMsg;
    }
}
