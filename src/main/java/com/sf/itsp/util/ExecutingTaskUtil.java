/*
 * Keeps locally stored driver tasks (DriverTaskLocal through DatabaseHelper) in line with a
 * freshly fetched task list, and answers whether the logged-in account has tasks.
 * syncExecutingTasks saves running tasks and drops those already finished locally, changing the
 * caller's list. markPendingAsRunning promotes tasks that were pending locally, and the has*
 * checks scan stored tasks against the account ID from AppPreferences.
 */
package com.sf.itsp.util;

import android.content.Context;
import android.text.TextUtils;

import com.sf.app.library.logger.Logger2;
import com.sf.contacts.domain.TaskStateType;
import com.sf.framework.TransitApplication;
import com.sf.framework.local.DriverTaskLocal;
import com.sf.itsp.domain.CustomizeTaskResult;

import java.util.ArrayList;
import java.util.List;

public class ExecutingTaskUtil {
    /**
     * 同步本地正在执行中的任务
     */
    public static void syncExecutingTasks(long startTime, long endTime, List<DriverTaskLocal> inputTaskList) {
        // Running tasks are copied into their own list, so removing entries from inputTaskList
        // inside the loop below does not disturb the iteration.
        List<DriverTaskLocal> runningTaskList = collectRunningTasks(inputTaskList);
        // With no running task in the input, stored tasks for the startTime to endTime window are
        // removed and nothing is saved.
        if (runningTaskList.isEmpty()) {
            Logger2.log("ExecutingTaskUtil", "deleteExecutingDriverTask startDate=" + startTime + "endDate=" + endTime);
            DatabaseHelper.getInstance().removeDriverTaskLocals(startTime, endTime);
            return;
        }
        int count = runningTaskList.size();
        for (int i = 0; i < count; i++) {
            DriverTaskLocal driverTaskLocal = runningTaskList.get(i);
            // A stored task is looked up by the pair of ID and department code, not by ID alone.
            DriverTaskLocal storedDriverTaskLocal = DatabaseHelper.getInstance().getDriverTaskLocal(driverTaskLocal.getId(), driverTaskLocal.getDeptCode());
            // A task already finished locally is removed from the caller's inputTaskList and not
            // saved again, so it does not come back as running.
            if (storedDriverTaskLocal != null && storedDriverTaskLocal.getState() == TaskStateType.Finish.type) {
                inputTaskList.remove(driverTaskLocal);
                Logger2.log("ExecutingTaskUtil", "remove task id =" + storedDriverTaskLocal.getId() + ";dept code=" + storedDriverTaskLocal.getDeptCode());
                continue;
            }

            Logger2.log("ExecutingTaskUtil", "insert or update task id =" + driverTaskLocal.getId() + ";dept code=" + driverTaskLocal.getDeptCode());
            DatabaseHelper.getInstance().saveDriverTaskLocal(driverTaskLocal);
        }
    }

    /**
     * 搜集正在执行中的任务
     */
    public static List<DriverTaskLocal> collectRunningTasks(List<DriverTaskLocal> inputTaskList) {
        // Keeps only tasks whose state equals Running.type; the input list itself is not modified.
        List<DriverTaskLocal> runningTaskList = new ArrayList<DriverTaskLocal>();
        int count = inputTaskList.size();
        for (int i = 0; i < count; i++) {
            DriverTaskLocal driverTaskLocal = inputTaskList.get(i);
            if (TaskStateType.Running.type == driverTaskLocal.getState()) {
                Logger2.log("ExecutingTaskUtil", "running task id =" + driverTaskLocal.getId() + ";dept code=" + driverTaskLocal.getDeptCode());
                runningTaskList.add(driverTaskLocal);
            }
        }
        return runningTaskList;
    }

    /**
     * 检查当前用户正在执行中的任务
     * 判断当前用户是否正在执行中的任务
     */
    public static boolean hasRunningTaskForCurrentUser() {
        // Checks every stored DriverTaskLocal by user name alone, with no state test; it is true
        // at the first task whose user name equals the login account ID, and always false when
        // that ID is empty.
        boolean isRunning = false;
        String userName = AppPreferences.getLoginAccountId(TransitApplication.getInstance());
        DriverTaskLocal tmpDriverTaskLocal;
        List<DriverTaskLocal> runningTaskList = DatabaseHelper.getInstance().getDriverTaskLocals();
        int count = runningTaskList.size();
        for (int i = 0; i < count; i++) {
            tmpDriverTaskLocal = runningTaskList.get(i);
            if (!TextUtils.isEmpty(userName) && userName.equals(tmpDriverTaskLocal.getUserName())) {
                //用户名匹配上了
                isRunning = true;
                Logger2.log("ExecutingTaskUtil", "running task id =" + tmpDriverTaskLocal.getId() + ";dept code=" + tmpDriverTaskLocal.getDeptCode());
                break;
            }
        }
        return isRunning;
    }

    /**
     * 将等待状态的任务修改成正在执行中
     */
    public static void markPendingAsRunning(List<DriverTaskLocal> inputTaskList) {
        // For each stored pending task, the matching input entry is switched from Pending to
        // Running in place, e.g. stored (7, "A01") pending and input (7, "A01") Pending makes the
        // input entry Running; an input entry in another state is left alone, and nothing is
        // written to the database here.
        List<DriverTaskLocal> pendingTaskList = DatabaseHelper.getInstance().getPendingDriverTaskLocals();
        int count = pendingTaskList.size();
        DriverTaskLocal pendingTask;
        DriverTaskLocal tempTask;
        for (int i = 0; i < count; i++) {
            pendingTask = pendingTaskList.get(i);
            tempTask = findMatchingLocalTask(inputTaskList, pendingTask);
            if (tempTask != null && tempTask.getState() == TaskStateType.Pending.type) {
                tempTask.setState(TaskStateType.Running.type);
                Logger2.log("ExecutingTaskUtil", "update pending task as running task id =" + tempTask.getId() + ";dept code=" + tempTask.getDeptCode());
            }
        }
    }

    /**
     * 从取得的正在执行中的任务列表中，找出与本地之前等待中的任务相同的项
     */
    public static DriverTaskLocal findMatchingLocalTask(List<DriverTaskLocal> inputTaskList, DriverTaskLocal proposedTask) {
        int count = inputTaskList.size();
        DriverTaskLocal item;
        for (int i = 0; i < count; i++) {
            item = inputTaskList.get(i);
            // The proposed task's department code must be non-empty; returns the first input entry
            // with the same ID and an equal code, otherwise null.
            if (proposedTask.getId() == item.getId() && !TextUtils.isEmpty(proposedTask.getDeptCode()) && proposedTask.getDeptCode().equals(item.getDeptCode())) {
                return item;
            }
        }
        return null;
    }

    /**
     * 本地是否有等待中的陆运任务或自定义任务
     */
    public static boolean hasActiveTaskForUser(Context context) {
        boolean hasPendingTask = false;
        String accountId = AppPreferences.getLoginAccountId(context);
        // Customized tasks are checked first, and pending driver tasks only when no customized
        // task matches.
        if (hasCustomTaskForUser(accountId)) {
            hasPendingTask = true;
        } else if (hasMainDriverTask(accountId)) {
            hasPendingTask = true;
        }
        return hasPendingTask;
    }

    protected static boolean hasMainDriverTask(String accountId) {
        boolean hasTask = false;
        DriverTaskLocal tmpDriverTaskLocal;
        // Scans only stored pending tasks and matches on the main driver account instead of the
        // user name.
        List<DriverTaskLocal> pendingDriverTaskLocalList = DatabaseHelper.getInstance().getPendingDriverTaskLocals();
        int count = pendingDriverTaskLocalList.size();
        for (int i = 0; i < count; i++) {
            tmpDriverTaskLocal = pendingDriverTaskLocalList.get(i);
            if (!TextUtils.isEmpty(accountId) && accountId.equals(tmpDriverTaskLocal.getMainDriverAccount())) {
                hasTask = true;
                break;
            }
        }
        return hasTask;
    }

    protected static boolean hasCustomTaskForUser(String accountId) {
        boolean hasCusttomTask = false;
        CustomizeTaskResult tmpCustomizeTaskResult;
        // True at the first stored customized task whose user name equals the account ID; an empty
        // account ID always gives false.
        List<CustomizeTaskResult> customizeTaskResultList = DatabaseHelper.getInstance().getCustomizeTaskList();
        for (int i = 0, count = customizeTaskResultList.size(); i < count; i++) {
            tmpCustomizeTaskResult = customizeTaskResultList.get(i);
            if (!TextUtils.isEmpty(accountId) && accountId.equals(tmpCustomizeTaskResult.getUserName())) {
                hasCusttomTask = true;
                break;
            }
        }
        return hasCusttomTask;
    }
}
