/*
 * Builds and fills the ordered list of route steps shown for a task that is running.
 * buildRouteDetails turns the child tasks into linked steps: accept, start, arrive and leave for
 * each middle stop, and finish. The other two methods then match server records to those steps by
 * operate-type ordinal and child task id. attachAbnormityReports adds the matching abnormity
 * reports to each step. findLatestRouteDetail gives each step its newest matching driver log and
 * returns the step named by the newest log overall.
 */
package com.sf.framework.fragment.task;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.contacts.domain.ChildTask;
import com.sf.contacts.domain.DriverTaskLog;
import com.sf.framework.domain.TaskOperateType;
import com.sf.framework.local.ChildTaskLocal;
import com.sf.itsp.domain.AbnormityReportResult;
import com.sf.itsp.domain.DriverTaskLogResult;
import com.sf.itsp.domain.ExecutingRouteDetail;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RouteDetailUtils {

    // 关联异常上报
    public static void attachAbnormityReports(List<AbnormityReportResult> abnormityReports,
                                              List<ExecutingRouteDetail> routeDetails, String deptCode) {
        // A null or empty report list leaves every route untouched.
        if (abnormityReports == null || abnormityReports.isEmpty()) {
            return;
        }
        // Each report is first stamped with the department code, so reports attached below carry
        // it.
        List<AbnormityReportResult> abnormityReportResults = AbnormityReportResult.setDeptCodeForAbnormityReportList(
                abnormityReports, deptCode);
        for (ExecutingRouteDetail route : routeDetails) {
            TaskOperateType operateType = route.getOperateType();
            for (AbnormityReportResult report : abnormityReportResults) {
                // A report is compared with every route, so one report can be added to several
                // routes, and a route can collect several reports.
                if (report.getOperateType() == operateType.ordinal()
                        && report.getChildTaskId() == route.getChildId()) {
                    route.addReport(report);
                }
            }
        }
    }

    public static Optional<ExecutingRouteDetail> findLatestRouteDetail(List<? extends DriverTaskLog> driverTaskLogs,
                                                                       List<ExecutingRouteDetail> routeDetails, boolean isExceptionHandle, String deptCode) {
        // A null log list returns null, not an absent Optional, so callers have to handle both
        // results.
        if (driverTaskLogs == null) {
            return null;
        }

        List<DriverTaskLogResult> driverTaskLogResults = DriverTaskLogResult
                .convertFromDriverTaskLogList(driverTaskLogs, deptCode);
        // Sorting by create time, oldest first, matters twice: in the loop below a later match
        // overwrites an earlier one, and the last element is the newest log.
        Collections.sort(driverTaskLogResults, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareByCreateTime((DriverTaskLogResult) lhs, (DriverTaskLogResult) rhs);
            }

            public int compareByCreateTime(DriverTaskLogResult lhs, DriverTaskLogResult rhs) {
                return lhs.getCreateTime().compareTo(rhs.getCreateTime());
            }
        });

        for (ExecutingRouteDetail route : routeDetails) {
            TaskOperateType operateType = route.getOperateType();
            // Because logs run oldest to newest, each route ends up holding its newest matching
            // log. For example, logs at 10:00 and 10:05 for the same route leave the 10:05 log
            // set.
            for (DriverTaskLogResult driverTaskLog : driverTaskLogResults) {
                if (driverTaskLog.getOperateType() == operateType.ordinal()
                        && driverTaskLog.getChildTaskId() == route.getChildId()) {
                    route.setDriverTaskLogResult(driverTaskLog);
                }
            }
        }

        // An empty log list gives an absent result. The operate type must be a valid TaskOperateType
        // ordinal.
        if (driverTaskLogResults.isEmpty()) {
            return Optional.absent();
        }
        final DriverTaskLogResult latestLog = Iterables.getLast(driverTaskLogResults);
        final TaskOperateType latestOperateType = TaskOperateType.values()[latestLog.getOperateType()];
        // Returns the first route whose operate type and child id equal the newest log's. If no
        // route matches, the result is absent.
        return Iterables.tryFind(routeDetails, new Predicate() {

            @Override
            public boolean apply(Object input) {
                return matchesOperate((ExecutingRouteDetail) input);
            }

            public boolean matchesOperate(ExecutingRouteDetail route) {
                return route.getOperateType() == latestOperateType && latestLog.getChildTaskId() == route.getChildId();
            }
        });
    }

    // 构建当前任务的安排明细
    public static List<ExecutingRouteDetail> buildRouteDetails(List<ChildTask> childTasks, int requireSource) {
        // childTasks must not be empty, since the first converted child is read with get(0).
        List<ExecutingRouteDetail> routeDetails = Lists.newArrayList();
        List<ChildTaskLocal> childTaskLocals = ChildTaskLocal.convertFromDriverTaskDetail(childTasks, requireSource);
        final ChildTaskLocal firstChild = childTaskLocals.get(0),
                lastChild = Iterables.getLast(childTaskLocals);
        // Accept and start both bind to the first child, and finish binds to the last. Three
        // children A, B, C give five steps: accept A, start A, arrive B, leave B, finish C.
        routeDetails.add(new ExecutingRouteDetail().bindPlanAccept(firstChild));
        routeDetails.add(new ExecutingRouteDetail().bindPlanStart(firstChild));
        for (Iterator iterator2 = Iterables.filter(childTaskLocals, new Predicate<ChildTaskLocal>() {
            @Override
            public boolean apply(ChildTaskLocal input) {
                return isMiddleChild(input);
            }

            public boolean isMiddleChild(ChildTaskLocal childTask) {
                // Middle children are picked out by identity. With a single child, first and last
                // are the same object, so no middle steps are made and the list is accept, start,
                // finish.
                return childTask != firstChild && childTask != lastChild;
            }
        }).iterator(); iterator2.hasNext(); ) {
            ChildTaskLocal middleChild = (ChildTaskLocal) iterator2.next();
            routeDetails.add(new ExecutingRouteDetail().bindPlanArrive(middleChild));
            routeDetails.add(new ExecutingRouteDetail().bindPlanLeave(middleChild));
        }
        routeDetails.add(new ExecutingRouteDetail().bindPlanFinish(lastChild));

        // Links the steps as a doubly linked chain. Only the first step has no previous route, and
        // only the last step has no next route.
        for (int i = 0; i < routeDetails.size(); i++) {
            ExecutingRouteDetail detail = routeDetails.get(i);
            if (i != 0) {
                detail.setPreviousRoute(routeDetails.get(i - 1));
            }
            if (i != routeDetails.size() - 1) {
                detail.setNextRoute(routeDetails.get(i + 1));
            }
        }
        return routeDetails;
    }
}
