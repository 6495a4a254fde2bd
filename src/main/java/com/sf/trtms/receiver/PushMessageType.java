/*
 * Turns incoming push payloads into app actions, keyed by a type code string. Each constant holds
 * its code and an optional string resource, and most override handle to read fields from the JSON
 * payload, optionally speak text, store a MessageItem, and post a notification or a refresh
 * broadcast. messageType picks the constant for a received code, falling back to UN_KNOWN. The
 * base handle overloads log the payload and speak either getMessage() or a given text when
 * AppPreferences.isTurnedOn(). Where a message is stored, saving comes before notifying, because
 * the database id it returns becomes the notification id and a click-intent extra.
 */
package com.sf.trtms.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.gson.reflect.TypeToken;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.JsonUtils;
import com.sf.carrier.activities.ContestDetailActivity;
import com.sf.carrier.activities.EnterpriseCarrierMainActivity;
import com.sf.carrier.activities.TaskAssignmentActivity;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.LocationUtil;
import com.sf.framework.util.NotificationUtil;
import com.sf.itsp.activities.GoToDriverTaskDetailWithoutOperationActivity;
import com.sf.itsp.activities.GoToDriverTaskForDriverActivity;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.domain.MessageItem;
import com.sf.itsp.domain.PushMessageItem;
import com.sf.itsp.service.task.SpeakingService;
import com.sf.trtms.enterprise.R;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息核心逻辑枚举
 */
public enum PushMessageType {
    /**
     * 未知消息类型，做容错处理
     */
    UN_KNOWN("UnKnown", -1),
    /**
     * 司机：指派NEW_REQUIREMENT类型的任务，司机收到推送消息
     */
    NEW_REQUIREMENT("10001", R.string.require_maket_new) {
        // Only driver users get anything from this type: for every other user type the method
        // returns before speech, the notification and parsing.
        @Override
        public void handle(Context context, JSONObject object) {
            //只有司机应用才处理，否则，直接忽略掉
            if (!TransitApplication.getInstance().getUserType().isDriver) {
                return;
            }
            // Speaks R.string.require_maket_new through the base handle, and only when
            // AppPreferences.isTurnedOn() is true.
            super.handle(context, object);

            // Stays 0 when bizId is missing, and the notification still opens the detail page with
            // id 0. Long.parseLong failures are NumberFormatException, which is caught as well.
            long contestId = 0;
            try {
                contestId = Long.parseLong(object.getString("bizId"));
            } catch (NumberFormatException e) {
                Logger2.error("PushMessageType", e);
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }
            Intent intent = new Intent(context, ContestDetailActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a notification
            // rather than from inside an existing activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("contestManagerId", contestId);
            // The int cast of SystemClock.uptimeMillis() keeps only its low 32 bits. Notifications
            // posted in different milliseconds get different ids and so stay side by side; two
            // posted in the same millisecond would share an id.
            NotificationUtil.getInstance(context).showNotification(intent,
                    TransitApplication.getInstance().getString(R.string.require_maket_new_click),
                    (int) SystemClock.uptimeMillis());
        }
    },
    /**
     * 司机：竞价完成后，中选的司机收到REQUIREMENT_QUOTED_SUCCESS类型的消息
     */
    REQUIREMENT_QUOTED_SUCCESS("10002", R.string.one_requirement_quote_done) {
        // Unlike NEW_REQUIREMENT there is no driver-only check here, so every user type speaks and
        // gets the notification.
        @Override
        public void handle(Context context, JSONObject object) {
            super.handle(context, object);

            long contestId = 0;
            try {
                contestId = Long.parseLong(object.getString("bizId"));
            } catch (NumberFormatException e) {
                Logger2.error("PushMessageType", e);
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }
            Intent intent = new Intent(context, ContestDetailActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("contestManagerId", contestId);
            NotificationUtil.getInstance(context).showNotification(intent,
                    TransitApplication.getInstance().getString(R.string.one_requirement_quote_done_click),
                    (int) SystemClock.uptimeMillis());
        }
    },
    /**
     * 司机：指派NEW_TASK_FOR_DRIVER类型的任务，司机收到推送消息
     */
    NEW_TASK_FOR_DRIVER("10004", R.string.one_new_requirement_arrive) {
        int increment = 0;

        @Override
        public void handle(Context context, JSONObject object) {
            // Speech runs before the payload is parsed, so it still happens when the parse below
            // fails.
            super.handle(context, object);
            long driverTaskId = 0;
            String deptCode = "";
            try {
                // Fields are read in order: if bizId is missing or not numeric (e.g. "abc"), the
                // exception skips the deptCode read, and the intent gets id 0 and deptCode "".
                driverTaskId = Long.parseLong(object.getString("bizId"));
                deptCode = object.getString("deptCode");
            } catch (NumberFormatException e) {
                Logger2.error("PushMessageType", e);
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }
            // The notification opens the driver task page for this task id and department code,
            // even when they are still 0 and "".
            Intent intent = GoToDriverTaskForDriverActivity.createIntent(context, driverTaskId, deptCode);
            NotificationUtil.getInstance(context).showNotification(intent,
                    TransitApplication.getInstance().getString(R.string.one_new_requirement_arrive_click),
                    (int) SystemClock.uptimeMillis());
        }
    },
    /**
     * 司机：待接任务被取消或变更
     */
    PENDING_TASK_BE_CHANGED("10005", R.string.one_task_cancled) {
        int increment = 0;

        @Override
        public void handle(Context context, JSONObject object) {
            super.handle(context, object);
            long driverTaskId = 0;
            String deptCode = "";
            try {
                driverTaskId = Long.parseLong(object.getString("bizId"));
                deptCode = object.getString("deptCode");
            } catch (NumberFormatException e) {
                Logger2.error("PushMessageType", e);
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }
            Intent intent = GoToDriverTaskForDriverActivity.createIntent(context, driverTaskId, deptCode);
            // GPS is stopped only when the id and deptCode match the task being tracked; after a
            // failed parse they are still 0 and "".
            LocationUtil.stopGpsIfMatch(driverTaskId, deptCode);
            NotificationUtil.getInstance(context).showNotification(intent,
                    TransitApplication.getInstance().getString(R.string.one_task_cancled_click),
                    (int) SystemClock.uptimeMillis());
        }

        // Overrides the base default of null, so this is the one constant that supplies voice text
        // through getVoiceText.
        @Override
        public String getVoiceText() {
            return TransitApplication.getInstance().getString(R.string.one_task_cancled_2);
        }
    },
    /**
     * 司机：执行中的任务变更，刷新执行中任务列表
     */
    CARRIER_RUNNING_TASK_BE_CHANGED("10009", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            super.handle(context, object);
            // No notification here: only a broadcast for receivers that refresh the list of
            // executing tasks. messageResId is -1, so the base handle passes an empty string to
            // speech.
            Intent intent = new Intent("BROADCAST_FOR_REFRESH_EXECUTING_TASK_LIST");
            context.sendBroadcast(intent);
        }
    },
    /**
     * 异常上报，刷新执行中任务列表
     */
    REPORT_ABNORMITY("10011", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            super.handle(context, object);
            // Same refresh broadcast as CARRIER_RUNNING_TASK_BE_CHANGED; only the type code
            // differs.
            Intent intent = new Intent("BROADCAST_FOR_REFRESH_EXECUTING_TASK_LIST");
            context.sendBroadcast(intent);
        }
    },
    /**
     * 司机：指派ASSIGN_DRIVER_FOR_EXECUTING_TASK类型的任务，司机收到推送消息
     */
    ASSIGN_DRIVER_FOR_EXECUTING_TASK("10012", R.string.one_executing_task_arrive) {
        @Override
        public void handle(Context context, JSONObject object) {
            super.handle(context, object);
            long driverTaskId = 0;
            String deptCode = "";
            try {
                driverTaskId = Long.parseLong(object.getString("bizId"));
                deptCode = object.getString("deptCode");
            } catch (NumberFormatException e) {
                Logger2.error("PushMessageType", e);
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }
            Intent intent = GoToDriverTaskForDriverActivity.createIntent(context, driverTaskId, deptCode);
            NotificationUtil.getInstance(context).showNotification(intent,
                    TransitApplication.getInstance().getString(R.string.one_executing_task_arrive_click),
                    (int) SystemClock.uptimeMillis());
        }
    },
    /**
     * 司机：执行中的任务被取消
     */
    DRIVER_TASK_BE_CANCELED("10013", R.string.one_executing_task_abandon) {
        int increment = 0;

        @Override
        public void handle(Context context, JSONObject object) {
            super.handle(context, object);
            long driverTaskId = 0;
            String deptCode = "";
            try {
                // getLong takes bizId either as a JSON number or as a numeric string. The broader
                // catch means any failure leaves id 0 and deptCode "".
                driverTaskId = object.getLong("bizId");
                deptCode = object.getString("deptCode");
            } catch (Exception e) {
                Logger2.error("PushMessageType", e);
            }

            // GPS is stopped before the notification is built, so tracking of a cancelled task
            // ends even if the user never taps it.
            LocationUtil.stopGpsIfMatch(driverTaskId, deptCode);
            Intent intent = GoToDriverTaskForDriverActivity.createIntent(context, driverTaskId, deptCode);
            // The task id is appended to the text, e.g. a bizId of 12345 adds "12345" after the
            // one_executing_task_abandon_2 string, or "0" if parsing failed.
            NotificationUtil.getInstance(context).showNotification(intent,
                    TransitApplication.getInstance().getString(R.string.one_executing_task_abandon_2) + driverTaskId,
                    (int) SystemClock.uptimeMillis());
        }
    },
    /**
     * 新的待指派临时任务
     */
    NEW_TEMPORARY_TASK_TO_BE_ASSIGNED("10015", R.string.one_new_temp_requirement_arrive) {
        int increment = 0;

        @Override
        public void handle(Context context, JSONObject object) {
            super.handle(context, object);
            long driverTaskId = 0;
            String deptCode = "";
            try {
                driverTaskId = Long.parseLong(object.getString("bizId"));
                deptCode = object.getString("deptCode");
            } catch (NumberFormatException e) {
                Logger2.error("PushMessageType", e);
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }
            // Opens the assignment screen rather than the driver task page. The extras carry the
            // id, the department (key "dept_Code") and the ordinal of TaskStateType.UnAssignment
            // as the task state.
            Intent intent = new Intent(context, TaskAssignmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("driverTaskId", driverTaskId);
            intent.putExtra("dept_Code", deptCode);
            intent.putExtra("task_state", TaskStateType.UnAssignment.ordinal());
            NotificationUtil.getInstance(context).showNotification(intent,
                    TransitApplication.getInstance().getString(R.string.one_new_temp_requirement_arrive_click),
                    (int) SystemClock.uptimeMillis());
            // After the notification, a broadcast asks any listening carrier task list to reload
            // so the new temporary task shows up.
            Intent intentRefreshCarrierTaskList = new Intent("BROADCAST_FOR_REFRESH_CARRIER_TASK_LIST");
            context.sendBroadcast(intentRefreshCarrierTaskList);
        }
    },
    /**
     * 临时需求被取消，打开不可操作的任务详情
     */
    NEW_REQUIREMENT_TO_BE_CANCELED("10016", R.string.one_temp_requirement_abandon) {
        @Override
        public void handle(Context context, JSONObject object) {
            super.handle(context, object);
            long driverTaskId = 0;
            String deptCode = "";
            try {
                driverTaskId = Long.parseLong(object.getString("bizId"));
                deptCode = object.getString("deptCode");
            } catch (NumberFormatException e) {
                Logger2.error("PushMessageType", e);
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }
            // Tapping opens the detail view that allows no actions. The text wraps the task id
            // between two string parts, e.g. part1 + "12345" + part2.
            Intent intent = GoToDriverTaskDetailWithoutOperationActivity.createIntent(context, driverTaskId, deptCode);
            NotificationUtil.getInstance(context).showNotification(intent,
                    TransitApplication.getInstance().getString(R.string.one_temp_requirement_abandon_part1)
                            + driverTaskId + TransitApplication.getInstance().getString(R.string.one_temp_requirement_abandon_part2),
                    (int) SystemClock.uptimeMillis());
        }
    },
    /**
     * 未出车任务切成出车状态，点击通知跳转任务详情
     */
    NoTaskDeparture("10014", R.string.one_new_requirement_arrive) {
        // Code 10014 uses the same spoken and notification strings as NEW_TASK_FOR_DRIVER and
        // opens the same driver task page.
        @Override
        public void handle(Context context, JSONObject object) {
            super.handle(context, object);
            long driverTaskId = 0;
            String deptCode = "";
            try {
                driverTaskId = Long.parseLong(object.getString("bizId"));
                deptCode = object.getString("deptCode");
            } catch (NumberFormatException e) {
                Logger2.error("PushMessageType", e);
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }
            Intent intent = GoToDriverTaskForDriverActivity.createIntent(context, driverTaskId, deptCode);
            NotificationUtil.getInstance(context).showNotification(intent,
                    TransitApplication.getInstance().getString(R.string.one_new_requirement_arrive_click),
                    (int) SystemClock.uptimeMillis());
        }
    },
    /**
     * 过期提醒
     */
    EXPIRE_TIPS("20000", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            // EXPIRE_TIPS never calls super.handle, so it is never spoken. The text comes only
            // from the payload's "message", or "" if that key is missing.
            String message = "";
            try {
                message = object.getString("message");
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }

            // The record is stored with the literal type "20000", no business id and no department
            // code.
            MessageItem messageItem = new MessageItem(null, AppPreferences.getLoginAccountId(context),
                    null, "20000", null, 1, false, DateTimeUtil.nowDate(),
                    message, "", "", null, false, false, "");
            long messageId = saveMessageAndNotify(context, messageItem);
            Intent intent = buildMessageTabIntent(context);
            // The notification id is the stored message id cut to int, so the same record always
            // maps to the same notification.
            NotificationUtil.getInstance(context).showNotification(intent, message, Long.valueOf(messageId).intValue());
        }
    },
    /**
     * 快车在线报价结果提示，中选或落选
     */
    QUOTE_TIPS("30000", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            long bizId = 0;
            String transactionNumber = "";
            String deptCode = "";
            String message = "";
            try {
                // An empty bizId string gives 0 instead of a NumberFormatException. A missing key
                // throws JSONException, which leaves this and every later field at its default.
                bizId = TextUtils.isEmpty(object.getString("bizId")) ? 0 : Long.parseLong(object.getString("bizId"));
                transactionNumber = object.getString("transactionNumber");
                deptCode = object.getString("deptCode");
                message = object.getString("message");
            } catch (NumberFormatException e) {
                Logger2.error("PushMessageType", e);
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }

            // The stored text fills the quote_push_tips template with the transaction number and
            // the raw message; the transaction number is also kept as its own field.
            MessageItem messageItem = new MessageItem(null, AppPreferences.getLoginAccountId(context), Long.valueOf(bizId), "30000", deptCode,
                    0, false, DateTimeUtil.nowDate(),
                    String.format(context.getString(R.string.quote_push_tips), transactionNumber, message), "", "", transactionNumber, false, false, "");
            long messageId = saveMessageAndNotify(context, messageItem);

            // Speech uses the raw payload message, not the formatted text, and runs after the
            // record is saved.
            super.handle(context, object, message);

            // Taps go to NotificationClickReceiver with the stored item and its local database id,
            // not straight to an activity.
            Intent intent = buildClickIntent(context, messageItem, messageId);
            NotificationUtil.getInstance(context).showBroadcastNotification(intent, Long.valueOf(messageId).intValue(), message);
        }
    },
    /**
     * 快车在线报价结果提示,带包号
     */
    QUOTE_TIPS_WITH_PACKAGE("30001", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            // parseMessageItem must run first, because the voice text it sets is what gets spoken
            // here and the item is what gets saved.
            MessageItem messageItem = parseMessageItem(context, object, "30001");
            super.handle(context, object, messageItem.getVoiceMessage());
            long messageId = saveMessageAndNotify(context, messageItem);
            NotificationUtil.getInstance(context).showBroadcastNotification(buildClickIntent(context, messageItem, messageId), Long.valueOf(messageId).intValue(), messageItem.getMessage());
        }
    },
    /**
     * 新终端竞报价，取报价通知
     */
    NEW_QUOTE_TIPS("20001", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            String message = "";
            try {
                message = object.getString("message");
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }

            // Here speech runs before the record is saved, unlike QUOTE_TIPS, which saves first.
            super.handle(context, object, message);

            MessageItem messageItem = new MessageItem(null, AppPreferences.getLoginAccountId(context),
                    null, "20001", null, 1, false, DateTimeUtil.nowDate(),
                    message, "","", null, false, false, "");
            long messageId = saveMessageAndNotify(context, messageItem);
            Intent intent = buildMessageTabIntent(context);
            // Tapping opens the main carrier screen on its message tab, using the stored id as the
            // notification id.
            NotificationUtil.getInstance(context).showNotification(intent, message, Long.valueOf(messageId).intValue());
        }
    },
    /**
     * 新终端竞报价，未收到通知，但竞价开始，请手动抢单通知
     */
    QUOTE_BEGIN_TIPS("20002", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            String message = "";
            try {
                message = object.getString("message");
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }

            // Same flow as NEW_QUOTE_TIPS under code 20002: speak the raw message, store it, then
            // notify with a message-tab intent.
            super.handle(context, object, message);

            MessageItem messageItem = new MessageItem(null, AppPreferences.getLoginAccountId(context),
                    null, "20002", null, 1, false, DateTimeUtil.nowDate(),
                    message, "", "", null, false, false, "");
            long messageId = saveMessageAndNotify(context, messageItem);
            Intent intent = buildMessageTabIntent(context);
            NotificationUtil.getInstance(context).showNotification(intent, message, Long.valueOf(messageId).intValue());
        }
    },
    /**
     * 快车在线报价结果提示，竞价失败 30002
     */
    QUOTE_FAIL_TIPS("30002", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            MessageItem messageItem = parseMessageItem(context, object, "30002");
            // Speaks the voice text (the raw payload message), then saves and shows a notification
            // whose click goes through NotificationClickReceiver.
            super.handle(context, object, messageItem.getVoiceMessage());
            long messageId = saveMessageAndNotify(context, messageItem);
            NotificationUtil.getInstance(context).showBroadcastNotification(buildClickIntent(context, messageItem, messageId), Long.valueOf(messageId).intValue(), messageItem.getMessage());
        }
    },
    /**
     * 快车在线报价结果提示，放弃竞价 30003
     */
    GIVE_UP_QUOTE_TIPS("30003", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            MessageItem messageItem = parseMessageItem(context, object, "30003");
            // Same flow as QUOTE_FAIL_TIPS, stored under code 30003.
            super.handle(context, object, messageItem.getVoiceMessage());
            long messageId = saveMessageAndNotify(context, messageItem);
            NotificationUtil.getInstance(context).showBroadcastNotification(buildClickIntent(context, messageItem, messageId), Long.valueOf(messageId).intValue(), messageItem.getMessage());
        }
    },
    /**
     * 快车在线报价结果提示，还在竞价，请等待 30004
     */
    WAIT_QUOTE_TIPS("30004", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            // Unlike the other parsed quote types, this one skips super.handle, so the "still
            // bidding" notice is saved and shown but never spoken.
            MessageItem messageItem = parseMessageItem(context, object, "30004");
            long messageId = saveMessageAndNotify(context, messageItem);
            NotificationUtil.getInstance(context).showBroadcastNotification(buildClickIntent(context, messageItem, messageId), Long.valueOf(messageId).intValue(), messageItem.getMessage());
        }
    },
    /**
     * 用车申请审批通过
     */
    BOOKING_APPROVAL_ACCEPT_TIPS("20005", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            // Nothing is spoken for this type; only the stored record and the message-tab
            // notification are produced.
            String message = "";
            try {
                message = object.getString("message");
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }

            MessageItem messageItem = new MessageItem(null, AppPreferences.getLoginAccountId(context),
                    null, "20005", null, 1, false, DateTimeUtil.nowDate(),
                    message, "", "", null, false, false, "");
            long messageId = saveMessageAndNotify(context, messageItem);
            Intent intent = buildMessageTabIntent(context);
            NotificationUtil.getInstance(context).showNotification(intent, messageItem.getMessage(), Long.valueOf(messageId).intValue());
        }
    },
    /**
     * 提车开始通知
     */
    VEHICLE_APPROVAL_LAST_DATE_TIPS("20006", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            // Same flow as BOOKING_APPROVAL_ACCEPT_TIPS, with the record stored under code 20006.
            String message = "";
            try {
                message = object.getString("message");
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }

            MessageItem messageItem = new MessageItem(null, AppPreferences.getLoginAccountId(context),
                    null, "20006", null, 1, false, DateTimeUtil.nowDate(),
                    message, "", "", null, false, false, "");
            long messageId = saveMessageAndNotify(context, messageItem);
            Intent intent = buildMessageTabIntent(context);
            NotificationUtil.getInstance(context).showNotification(intent, messageItem.getMessage(), Long.valueOf(messageId).intValue());
        }
    },
    /**
     * 接收公告PUSH消息
     */
    NOTICE_PUSH_MESSAGE("30009", -1) {
        @Override
        public void handle(Context context, JSONObject object) {
            String message = "";
            String messageCode = "";
            String title = "";
            String urlAddress = "";
            try {
                message = object.getString("message");
                // The stored message type comes from the payload's "type" field rather than from
                // this constant's code, so that value also goes out in the refresh broadcast.
                messageCode = object.getString("type");
                title = object.getString("title");
                urlAddress = object.getString("url");
            } catch (JSONException e) {
                Logger2.error("PushMessageType", e);
            }

            // The title and URL from the payload go into the record, so a click on the
            // notification can carry them through the stored item.
            MessageItem messageItem = new MessageItem(null, AppPreferences.getLoginAccountId(context),
                    null, messageCode, null, 0, false, DateTimeUtil.nowDate(),
                    message, title, urlAddress, null, false, false, "");
            long messageId = saveMessageAndNotify(context, messageItem);
            Intent intent = buildClickIntent(context, messageItem, messageId);
            // The notification shows the payload title as its heading. The id is the stored
            // message id cast to int, the same as intValue in the other branches.
            NotificationUtil.getInstance(context).showBroadcastNotificationWithTitle(intent, (int) messageId, title, message);
        }
    };

    /**
     * 消息类型code，必须唯一
     */
    public final String typeCode;
    /**
     * 消息类型对应的文案资源id，-1表示无文案
     */
    public final int messageResId;

    /**
     * Each constant is built with its code and a resource id, where -1 means no text, as
     * getMessage checks.
     */
    PushMessageType(String typeCode, int messageResId) {
        this.typeCode = typeCode;
        this.messageResId = messageResId;
    }

    /**
     * 遍历enum，查找与typeCode相同的一项
     *
     * @param typeCode 类型码
     * @return 如果找到了，返回该项，否则，返回未知类型，以做容错处理
     */
    public static PushMessageType messageType(final String typeCode) {
        // A linear scan over values() returns the first constant whose code equals the argument. A
        // null or unmatched code gives UN_KNOWN, and so does the literal "UnKnown". With duplicate
        // codes, the later constant could never be found.
        Optional<PushMessageType> type = Iterables.tryFind(Arrays.asList(PushMessageType.values()),
                new Predicate<PushMessageType>() {
                    @Override
                    public boolean apply(PushMessageType input) {
                        return input.typeCode.equals(typeCode);
                    }
                });
        return type.isPresent() ? type.get() : UN_KNOWN;
    }

    public String getMessage() {
        // Constants built with -1 return an empty string, which the base handle then passes to
        // speech.
        return -1 == messageResId ? "" : TransitApplication.getInstance().getString(messageResId);
    }

    /**
     * Default for types without an override, UN_KNOWN included: log the payload, then speak the
     * constant's fixed text if voice is on.
     */
    public void handle(Context context, JSONObject object) {
        Logger2.log(" handle: " + object);
        if (AppPreferences.isTurnedOn()) {
            SpeakingService.startSpeaking(context, getMessage());
        }
    }

    /**
     * Used by types whose spoken text comes from the payload rather than from a string resource.
     */
    public void handle(Context context, JSONObject object, String message) {
        Logger2.log(" handle: " + object);
        if (AppPreferences.isTurnedOn()) {
            SpeakingService.startSpeaking(context, message);
        }
    }

    /**
     * 语音播报文案
     *
     * @return 播报文案，不播报时为null
     */
    public String getVoiceText() {
        //默认不语音，如需语音，自行覆盖
        return null;
    }

    /*--------私有方法--------*/
    private static long saveMessageAndNotify(Context context, MessageItem messageItem) {
        // The returned row id is what every caller uses as its notification id and click extra.
        long messageId = DatabaseHelper.getInstance().saveMessageItem(messageItem);
        // The refresh broadcast carries the stored message type, so receivers can tell which kind
        // of message was added.
        Intent intentRefresh = new Intent("BROADCAST_FOR_REFRESH_MESSAGE");
        intentRefresh.putExtra("message_type", messageItem.getMessageType());
        context.sendBroadcast(intentRefresh);
        return messageId;
    }

    private static Intent buildMessageTabIntent(Context context) {
        Intent intent = new Intent(context, EnterpriseCarrierMainActivity.class);
        // This boolean extra is what sends the main screen to its message tab when it opens from
        // the notification.
        intent.putExtra("click_notification_skip_to_message_tab", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static Intent buildClickIntent(Context context, MessageItem messageItem, long messageId) {
        // Addressed to NotificationClickReceiver, which gets the whole stored item and its local
        // id and decides what the tap does.
        Intent intent = new Intent(context, NotificationClickReceiver.class);
        intent.addCategory("sf.intent.action.PUSHCLICK");
        intent.putExtra("message_obj", messageItem);
        intent.putExtra("messageLocalId", messageId);
        return intent;
    }

    private static MessageItem parseMessageItem(Context context, JSONObject object, String messageCode) {
        // The whole payload is mapped through JsonUtils into PushMessageItem, so the bizId,
        // deptCode, transactionNumber, message and packageCode fields come from the payload's
        // matching keys.
        PushMessageItem pushMessage = (PushMessageItem) JsonUtils.fromJson(object.toString(), TypeToken.get(PushMessageItem.class));

        // The stored text fills the quote_push_tips template with the transaction number and
        // message, and the package code goes in the last field.
        MessageItem messageItem = new MessageItem(null, AppPreferences.getLoginAccountId(context),
                Long.valueOf(pushMessage.getBizId()), messageCode, pushMessage.getDeptCode(), 0, false, DateTimeUtil.nowDate(),
                String.format(context.getString(R.string.quote_push_tips), pushMessage.getTransactionNumber(), pushMessage.getMessage()),
                "", "", pushMessage.getTransactionNumber(), false, false, pushMessage.getPackageCode());
        // The raw message is kept apart as voice text so speech reads it without the template
        // wrapper.
        messageItem.setVoiceMessage(pushMessage.getMessage());
        return messageItem;
    }
}
