/*
 * Turns a task's ordered child tasks into a list of step nodes, attaches matching driver logs and
 * links each node to its neighbours. The first child task yields Accept and Start steps, each
 * middle one Station_Arrive and Station_Leave, and the last one Finish.
 */
package com.sf.base;

import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.sf.contacts.domain.ChildTask;
import com.sf.framework.domain.TaskOperateType;
import com.sf.itsp.domain.DriverTaskLogResult;

import java.util.ArrayList;
import java.util.List;

public class TaskStepManager {

    private static TaskStepManager instance;

    /**
     * Creates the shared instance on first call; it holds no per-task state.
     */
    public static TaskStepManager getInstance() {
        if (instance == null) instance = new TaskStepManager();
        return instance;
    }

    public List<TaskStepNode> buildStepNodes(List<ChildTask> childTasks, List<DriverTaskLogResult> logs) {
        List<TaskStepNode> steps = new ArrayList<>();

        // childTasks must not be empty, or get(0) throws.
        ChildTask firstTask = childTasks.get(0);
        steps.add(new TaskStepNode(firstTask, TaskOperateType.Accept));
        steps.add(new TaskStepNode(firstTask, TaskOperateType.Start));

        ChildTask lastTask = Iterables.getLast(childTasks);

        for (ChildTask task : childTasks) {
            // Tasks are compared by identity. With a single child task it is both first and last,
            // so only Accept and Start are built, no Finish. For A, B, C the steps are Accept A,
            // Start A, Arrive B, Leave B, Finish C.
            if (task == firstTask) continue;

            if (task == lastTask) {
                steps.add(new TaskStepNode(task, TaskOperateType.Finish));
                continue;
            }

            steps.add(new TaskStepNode(task, TaskOperateType.Station_Arrive));
            steps.add(new TaskStepNode(task, TaskOperateType.Station_Leave));
        }

        // Logs are attached before linking; the order does not affect either result.
        attachOperateLogs(steps, logs);

        for (int i = 0; i < steps.size(); ++i) {
            TaskStepNode step = steps.get(i);

            // The prev link points to the following list element and the next link to the
            // preceding one, e.g. Start at index 1 gets prev index 2 and next index 0 (Accept).
            if (i != steps.size() - 1) {
                step.setPrevNode(steps.get(i + 1));
            }
            if (i != 0) {
                step.setNextNode(steps.get(i - 1));
            }

        }

        return steps;
    }

    private void attachOperateLogs(List<TaskStepNode> steps, List<DriverTaskLogResult> logs) {
        for (TaskStepNode step : steps) {
            // Matches by operate type ordinal and child task id; tryFind takes the first matching
            // log in list order.
            Optional<DriverTaskLogResult> log = findOperateLog(logs, step.getOperateTypeCode(),
                                                               step.getChildTaskId());
            if (log.isPresent()) step.setLog(log.get());
        }
    }

    private Optional<DriverTaskLogResult> findOperateLog(final List<DriverTaskLogResult> logs, final int operateType,
                                                         final long childTaskId) {
        return Iterables.tryFind(logs, new Predicate<DriverTaskLogResult>() {
            @Override
            public boolean apply(DriverTaskLogResult result) {
                return result.getOperateType() == operateType &&
                       result.getChildTaskId() == childTaskId;
            }
        });
    }
}
