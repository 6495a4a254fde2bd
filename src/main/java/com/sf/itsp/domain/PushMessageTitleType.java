/*
 * Maps push message codes to title string resources, both from a code to its constant and from a
 * constant to its display text. The lookup scans the values in declaration order and falls back to
 * DEFAULT. The title text is read through the application singleton.
 */
package com.sf.itsp.domain;

import com.sf.framework.TransitApplication;
import com.sf.trtms.enterprise.R;

public enum PushMessageTitleType {

    DEFAULT("", -1),
    QUOTE_TIPS_WITH_PACKAGE("30001", R.string.win_bid_notice),
    QUOTE_FAIL_TIPS("30002", R.string.out_bid_notice),
    GIVE_UP_QUOTE_TIPS("30003", R.string.unpaid_bid_notice),
    WAIT_QUOTE_TIPS("30004", R.string.to_bid_notice),
    QUOTE_CONFIRM_TIPS("30005", R.string.bid_notice),
    FAILURE_QUOTE_TIPS("30006", R.string.cancle_bid_notice),
    NEW_QUOTE_TIPS("20001", R.string.new_quote_notice),
    QUOTE_BEGIN_TIPS("20002", R.string.quote_start_notice),
    NewTaskForDriver("10004", R.string.new_task_message_title), // 新增任务
    PendingTaskBeChanged("10005", R.string.new_task_cancel_title), // 改派
    DriverTaskBeCanceled("10013", R.string.task_executing_abort_title), // 执行中任务被取消
    NewTemporaryTaskToBeAssigned("10015", R.string.temporary_new_task), // 临时新增订单
    ExpireTips("20000", R.string.expire_tip),
    BookingApprovalAcceptTips("20005", R.string.appointment_accept_title),
    VehicleApprovalLastDateTips("20006", R.string.vehicle_approval_tip_title); // 车辆审核截止日期提醒


    String name;

    int title;

    PushMessageTitleType(String name, int title) {
        this.name = name;
        this.title = title;
    }


    /**
     * name must not be null, because name.equals runs first and throws NullPointerException on
     * null. For example, "10004" yields NewTaskForDriver, and an unknown code or "" yields
     * DEFAULT.
     */
    public static PushMessageTitleType getPushMessageTitleType(String name){
        for(PushMessageTitleType ot : values()){
            if(name.equals(ot.getName())){
                return ot;
            }
        }
        return DEFAULT;
    }


    public String getName() {
        return name;
    }

    /**
     * Returns the localized title, or an empty string for any title id at or below zero.
     */
    public String getTitle() {
        // DEFAULT 没有标题资源
        if (title <= 0) {
            return "";
        }
        return TransitApplication.getInstance().getString(title);
    }
}
