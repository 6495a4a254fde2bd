/*
 * Forwards patch events to one static LogListener; every method does nothing while that listener
 * is null. The first four report methods send a numeric code and then a fixed message, while the
 * rest send only a message. logMessage and logDebug pass caller text through unchanged and behave
 * identically.
 */
package com.sf.appupdater.tinkerpatch.d;

public class PatchLogger {
    private static LogListener listener = null;
    public static void reportBaseVersionMismatch() {
        if (listener != null) {
            // The code comes before the message, so a listener can pair each message with the code
            // it has just received.
            listener.onStatusCode(453);
            listener.onStatusMessage("补丁的基准版本不对");
        }
    }

    public static void reportAlreadyUpToDate() {
        if (listener != null) {
            listener.onStatusCode(454);
            listener.onStatusMessage("补丁已经是最新版本");
        }
    }

    public static void reportLoadStart() {
        if (listener != null) {
            listener.onStatusCode(455);
            listener.onStatusMessage("开始检测加载补丁流程");
        }
    }

    public static void reportDownloadFailed() {
        if (listener != null) {
            listener.onStatusCode(456);
            listener.onStatusMessage("请求下载补丁失败");
        }
    }

    public static void reportServerRequiresUpdate() {
        if (listener != null) {
            listener.onStatusMessage("服务器要求更新补丁");
        }
    }

    public static void reportServerRequiresRollback() {
        if (listener != null) {
            listener.onStatusMessage("服务器要求回滚补丁");
        }
    }

    public static void reportPatchDeleted() {
        if (listener != null) {
            listener.onStatusMessage("补丁已经被删除，重新下载");
        }
    }

    public static void reportFixSuccessAwaitRestart() {
        if (listener != null) {
            listener.onStatusMessage("补丁修复成功，等待重启生效");
        }
    }

    public static void logMessage(String msg) {
        if (listener != null) {
            listener.onStatusMessage(msg);
        }
    }

    public static void logDebug(String msg) {
        if (listener != null) {
            listener.onStatusMessage(msg);
        }
    }

    /**
     * 补丁已经修复过
     */
    public static void reportAlreadyRepaired() {
        if (listener != null) {
            listener.onStatusMessage("补丁已经修复过了");
        }
    }

    public static void reportNoUpdateNeeded() {
        if (listener != null) {
            listener.onStatusMessage("服务器返回无需更新");
        }
    }

    /**
     * onStatusCode fires only from the four report methods that carry a code, while
     * onStatusMessage fires from every method, so a listener that keys off codes sees just those
     * four events.
     */
    public interface LogListener {
        void onStatusCode(int errCode);

        void onStatusMessage(String statusMsg);
    }
}
