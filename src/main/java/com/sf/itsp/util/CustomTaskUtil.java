/*
 * Reconciles customized task lists from the server with the tasks stored through DatabaseHelper.
 * Helpers pick out running tasks and match tasks by serial. syncFinishedTasks marks incoming tasks
 * as finished when the local copy already is, and finishStaleLocalTasks walks stored tasks whose
 * serial no longer appears in a new list.
 */
package com.sf.itsp.util;

import android.text.TextUtils;

import com.google.common.collect.Lists;
import com.sf.app.library.logger.Logger2;
import com.sf.contacts.domain.TaskStateType;
import com.sf.itsp.domain.CustomizeTaskResult;

import java.util.List;

public class CustomTaskUtil {
    /**
     * 从给定任务任务列表中取出正在执行中的任务列表
     */
    public static List<CustomizeTaskResult> filterRunningTasks(List<CustomizeTaskResult> inputTaskList) {
        // Null entries are skipped and the result is a new list, so the input list is left
        // unchanged.
        List<CustomizeTaskResult> finalTaskList = Lists.newArrayList();
        for (int i = 0; i < inputTaskList.size(); i++) {
            CustomizeTaskResult customizeTaskResult = inputTaskList.get(i);
            if (customizeTaskResult == null) {
                continue;
            }
            if (customizeTaskResult.isRunning()) {
                finalTaskList.add(customizeTaskResult);
            }
        }
        return finalTaskList;
    }

    /**
     * 查找给定任务在列表中对应的项
     */
    public static CustomizeTaskResult findTaskBySerial(CustomizeTaskResult task, List<CustomizeTaskResult> taskList) {
        // Returns the first item whose non-empty serial equals the task's serial, or null; task
        // and every entry must be non-null, and items with an empty serial never match.
        CustomizeTaskResult item;
        for (int i = 0; i < taskList.size(); i++) {
            item = taskList.get(i);
            if (TextUtils.isEmpty(item.getSerial())) {
                continue;
            }
            if (item.getSerial().equals(task.getSerial())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 同步已完结的任务状态
     */
    public static void syncFinishedTasks(List<CustomizeTaskResult> latestTaskList) {
        for (int i = 0; i < latestTaskList.size(); i++) {
            CustomizeTaskResult latestCustomizeTaskResult = latestTaskList.get(i);
            CustomizeTaskResult localCustomizeTaskResult = DatabaseHelper.getInstance().getCustomizeTask(latestCustomizeTaskResult.getSerial());
            // Compared by identity with the EMPTY sentinel, so only that exact object counts as
            // "no local task".
            if (localCustomizeTaskResult == CustomizeTaskResult.EMPTY) {
                continue;
            }
            //本地已完结，直接将返回结果的taskState强制修改成已完成
            if (localCustomizeTaskResult.hasFinished()) {
                // Changes the passed object in place, so the caller's list carries the finished
                // state; the value stored is the enum's ordinal.
                latestCustomizeTaskResult.setTaskState(TaskStateType.Finish.ordinal());
            }
        }
    }

    /**
     * 完结不在列表中的本地任务
     */
    public static void finishStaleLocalTasks(List<CustomizeTaskResult> newTaskList) {
        CustomizeTaskResult customizeTaskResult;
        List<CustomizeTaskResult> customizeTaskResultLocalList = DatabaseHelper.getInstance().getCustomizeTaskList();
        for (int i = 0; i < customizeTaskResultLocalList.size(); i++) {
            CustomizeTaskResult storedTaskResult = customizeTaskResultLocalList.get(i);
            // For each stored task, a null result means its serial is absent from newTaskList; an
            // empty newTaskList makes every stored task count as absent.
            customizeTaskResult = CustomTaskUtil.findTaskBySerial(storedTaskResult, newTaskList);
            if (customizeTaskResult == null) {
                //未在新任务列表中找打对应的任务就把本地存着的任务当作已经完结的任务
                DatabaseHelper.getInstance().hasCustomizeTaskByNo(storedTaskResult.getSerial());
                Logger2.log("CustomTaskExecutingUtil", "update local custom task as finish id =" + storedTaskResult.getSerial());
            }
        }
    }

}
