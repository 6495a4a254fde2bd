/*
 * Scans a list of driver task logs for the first entry that shares the given log's driver task,
 * child task, operate type and a non-empty department code.
 */
package com.sf.itsp.util;

import android.text.TextUtils;

import com.sf.itsp.domain.DriverTaskLogResult;

import java.util.List;

public class DriverTaskLogUtil {

    /**
     * 有相同的任务操作记录则返回，否则返回空
     */
    public static DriverTaskLogResult findMatchingLog(DriverTaskLogResult log, List<DriverTaskLogResult> inputTaskLogList) {
        // Null input or an empty list returns null without scanning.
        if (inputTaskLogList == null || inputTaskLogList.isEmpty() || log == null) {
            return null;
        }
        DriverTaskLogResult item;
        for (int i = 0, count = inputTaskLogList.size(); i < count; i++) {
            item = inputTaskLogList.get(i);
            // Null entries are skipped.
            if (item == null) {
                continue;
            }
            // An entry with an empty department code never matches, even when the given log's code
            // is empty too.
            if (item.getDriverTaskId() == log.getDriverTaskId() && item.getChildTaskId() == log.getChildTaskId() && item.getOperateType() == log.getOperateType()
                    && !TextUtils.isEmpty(item.getDeptCode()) && item.getDeptCode().equals(log.getDeptCode())) {
                return item;
            }
        }
        return null;
    }
}
