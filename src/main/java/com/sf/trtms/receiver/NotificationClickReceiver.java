/*
 * Handles a click on a shown message notification. It deletes the stored message by its local id,
 * tells listeners to refresh messages of that type, and then opens the screen that matches the
 * message's type code. Single-task messages, unassigned tasks, contest packages and web messages
 * each open a different activity. Unknown codes only get the delete and the refresh.
 */
package com.sf.trtms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sf.carrier.activities.ContestDetailActivity;
import com.sf.carrier.activities.MultiContestDetailActivity;
import com.sf.carrier.activities.TaskAssignmentActivity;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.activities.setting.WebActivity;
import com.sf.itsp.activities.GoToDriverTaskForDriverActivity;
import com.sf.itsp.domain.MessageItem;
import com.sf.itsp.util.DatabaseHelper;

/**
 * 描述：点击通知显示上去的消息后，拉起APP的某些页面
 *
 */
public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MessageItem messageItem = (MessageItem) intent.getSerializableExtra("message_obj");
        // Defaults to 0 when the extra is absent. The removal below runs even when no message
        // object came with the intent.
        long messageLocalId = intent.getLongExtra("messageLocalId", 0);
        DatabaseHelper.getInstance().removeMessageItem(messageLocalId);
        if (messageItem != null) {
            // The refresh broadcast goes out before the target screen starts, so message lists can
            // update for this message's type.
            Intent refreshIntent = new Intent("BROADCAST_FOR_REFRESH_MESSAGE");
            refreshIntent.putExtra("message_type", messageItem.getMessageType());
            context.sendBroadcast(refreshIntent);

            openMessageTarget(context, messageItem);
        }
    }

    private void openMessageTarget(Context context, MessageItem item) {
        // getType() must not be null, since a switch on a null String throws NullPointerException.
        // Any code not listed falls to default and opens nothing.
        switch (item.getType()) {
            case "10004":
            case "10005":
            case "10013":
                Intent taskIntent = GoToDriverTaskForDriverActivity.createIntent(context, item.getBizId(), item.getDeptCode());
                // The receiver's context is not an Activity, and starting an activity from it
                // without FLAG_ACTIVITY_NEW_TASK throws an exception. For that reason every branch
                // adds this flag.
                taskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(taskIntent);
                break;
            case "10015":
                Intent waitToAssignTaskIntent = new Intent(context, TaskAssignmentActivity.class);
                waitToAssignTaskIntent.putExtra("driverTaskId", item.getBizId());
                waitToAssignTaskIntent.putExtra("dept_Code", item.getDeptCode());
                // The state is sent as the enum's ordinal, so reordering TaskStateType constants
                // changes the number the task screen receives.
                waitToAssignTaskIntent.putExtra("task_state", TaskStateType.UnAssignment.ordinal());
                waitToAssignTaskIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(waitToAssignTaskIntent);
                break;
            case "30000":
            case "30001":
            case "30002":
            case "30003":
            case "30004":
                // A non-zero bizId opens the single-package view. If bizId is 0, a non-empty
                // package code opens the combined view instead. With bizId 0 and an empty package
                // code, nothing opens.
                if (item.getBizId() != 0) { // 打开单个包裹
                    Intent contestDetailIntent = new Intent(context, ContestDetailActivity.class);
                    contestDetailIntent.putExtra("contestManagerId", item.getBizId());
                    contestDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(contestDetailIntent);
                } else if (!TextUtils.isEmpty(item.getPackageCode())) { // 传递合包码打开合包包裹
                    Intent multiContestDetailIntent = new Intent(context, MultiContestDetailActivity.class);
                    // The key "contestManagerId" is reused here, but it carries the transaction
                    // number rather than the bizId.
                    multiContestDetailIntent.putExtra("contestManagerId", item.getTransactionNumber());
                    multiContestDetailIntent.putExtra("package_code", item.getPackageCode());
                    multiContestDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(multiContestDetailIntent);
                }
                break;
            case "30009": // 使用webView来显示消息
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", item.getUrl());
                intent.putExtra("titleStr", item.getTitle());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }
}
