package com.sf.db;

import android.content.Context;

import com.sf.db.push.PushMsgDao;
import com.tencent.mars.xlog.Log;

/**
 * pushMsgDao stays null until init, so every method except init and isInit throws a
 * NullPointerException before init is called.
 */
public enum ConfirmLogic {
    INSTANCE;
    private PushMsgDao pushMsgDao;

    public String[] getConfirmFailList() {
        String[] list = pushMsgDao.collectFailedMsgs();
        // The DAO returns null when it is throttled or nothing is unconfirmed, and that case is
        // logged as 0.
        Log.d("ConfirmLogic", "heartbeat dataSyn.size:%s", (list == null ? "0" : list.length));
        return list;
    }

    public synchronized void updateSuccess(long messageIdServer, int status) {
        Log.d("ConfirmLogic", "update confirm Success messageIdServer:%s,status:%s", messageIdServer, status);
        // Marks the record server-confirmed (2). Status 3 is the value buildFailList sends for
        // messages the app had received.
        pushMsgDao.updateMsgStatus(messageIdServer, status == 3, 2);
    }

    public synchronized void updateAppHadRecv(Long id, boolean isApp) {
        Log.d("ConfirmLogic", "update app had recv messageId:%s,isApp:%s", id, isApp);
        // Sets confirm status 1: the app received the message and it now waits for the server
        // confirm.
        pushMsgDao.updateMsgStatus(id, isApp, 1);
    }

    /**
     * confirm status 0->sent to app 1->app had receive message, wait confirm 2->push server has confirmed
     */
    public synchronized void addHadSend(long id) {
        pushMsgDao.insertMsgStatus(id, true, 0);
        Log.d("ConfirmLogic", "send to app messageId:%s", id);
    }

    /**
     * @return whether the sdk database has been initialized
     */
    public boolean isInit() {
        return pushMsgDao != null;
    }

    public void init(Context context, String channelId) {
        // Only the first call takes effect, and a channelId passed later is ignored.
        if (pushMsgDao == null) {
            pushMsgDao = new PushMsgDao(context, channelId);
        }
    }

    public boolean isAppRecv(long messageId) {
        return pushMsgDao.isAppRecv(messageId);
    }

    public boolean isSdkRecv(long messageId) {
        return pushMsgDao.isSdkRecv(messageId);
    }

    /***
     * delete timed out unconfirmed records from db, then check whether the message was sent to the app
     */
    public synchronized boolean isSend(long messageIdServer) {
        // Timed-out unconfirmed rows are purged first, so a message sent over two minutes ago that
        // the app never acknowledged reports as not sent.
        long n = pushMsgDao.deleteTimedOutConfirm();
        boolean isSend = pushMsgDao.isSentToApp(messageIdServer);
        Log.d("ConfirmLogic", "check isSend And Del SendTimeOut count:%s, isSend:%s", n, isSend);
        return isSend;
    }
}
