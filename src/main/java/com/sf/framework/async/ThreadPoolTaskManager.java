/*
 * Keeps a list of ActivityBoundTask objects, registers each one as an observer of itself, and
 * starts or cancels them as a group. All instances share two static executors: a bounded thread
 * pool used by executeAll, and a serial executor that feeds one command at a time into a second
 * pool. addTask and removeTask set the inherited changed flag, so a following notifyChanged
 * reaches the registered tasks. destroy runs each task's onPause before cancelling them all.
 */
package com.sf.framework.async;

import com.sf.framework.async.observer.ObservableSubject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolTaskManager<Paras, Progress, Result> extends ObservableSubject {

    /**
     * Shared across every manager; once the core threads are busy, up to 128 runnables wait here
     * before extra threads start.
     */
    private static final BlockingQueue<Runnable> TASK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "Parallel Thread #" + count.getAndIncrement());
        }
    };

    /**
     * With 4 processors the pool keeps 5 core threads and can grow to 9. Once 5 tasks are running,
     * new ones queue first; threads 6 to 9 start only when the 128-slot queue is full. A full pool
     * with a full queue makes execute throw RejectedExecutionException under the default policy.
     */
    private static final Executor PARALLEL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, TASK_QUEUE, THREAD_FACTORY);
    private static final Executor SERIAL_EXECUTOR = new SerialExecutor();
    private static final Executor DEFAULT_EXECUTOR = PARALLEL_EXECUTOR;

    private final LinkedList<ActivityBoundTask<Paras, Progress, Result>> tasks;
    private Executor executor;
    private final String instanceId;

    public ThreadPoolTaskManager() {
        tasks = new LinkedList<>();
        executor = PARALLEL_EXECUTOR;
        instanceId = UUID.randomUUID().toString();
    }

    /**
     * Returns the live task list, not a copy, so later additions and removals show through it.
     */
    public final LinkedList<ActivityBoundTask<Paras, Progress, Result>> executeAll(Paras... paras) {
        executor = DEFAULT_EXECUTOR;
        // iterate over a copy: a task may remove itself from the list when it cancels
        for (ActivityBoundTask<Paras, Progress, Result> task : new ArrayList<>(tasks)) {
            task.executeOn(executor, paras);
        }
        return tasks;
    }

    public boolean addTask(ActivityBoundTask<Paras, Progress, Result> task) {
        boolean result = false;
        // Synchronizing on the list guards the check-then-add. A duplicate task leaves the list
        // unchanged, returns false and clears the changed flag, so a following notifyChanged
        // informs nobody.
        synchronized (tasks) {
            if (!containsTask(task)) {
                addObserver(task);
                lock();
                result = tasks.add(task);
            } else {
                unlock();
            }
        }
        return result;
    }

    public boolean removeTask(ActivityBoundTask<Paras, Progress, Result> task) {
        boolean result = false;
        synchronized (tasks) {
            if (containsTask(task)) {
                removeObserver(task);
                lock();
                result = tasks.remove(task);
            } else {
                unlock();
            }
        }
        return result;
    }

    public void cancelAll() {
        synchronized (tasks) {
            // iterate over a copy: cancelling a task removes it from the list
            for (ActivityBoundTask<Paras, Progress, Result> task : new ArrayList<>(tasks)) {
                // cancel calls back into removeTask, which re-enters this monitor on the same
                // thread. Tasks without a work task do not remove themselves, and the clear below
                // covers them.
                task.cancel(true);
                removeObserver(task);
            }
            // Marks the change even when the list was already empty.
            lock();
            tasks.clear();
        }
    }

    public void destroy() {
        // Pausing first lets each onPause run while its task is still registered and not yet
        // cancelled.
        pauseAll();
        cancelAll();
    }

    public boolean containsTask(ActivityBoundTask<Paras, Progress, Result> task) {
        // Not synchronized; addTask and removeTask call it while holding the list monitor so the
        // check and the change stay consistent.
        return tasks.contains(task);
    }

    private void pauseAll() {
        synchronized (tasks) {
            for (ActivityBoundTask<Paras, Progress, Result> task : tasks) {
                task.onPause();
            }
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Each instance gets a random UUID, so in effect two managers are equal only when they are
        // the same object; ActivityBoundTask uses this comparison for its manager.
        boolean result = this == obj;
        if (!result && obj != null && getClass() == obj.getClass()) {
            ThreadPoolTaskManager<?, ?, ?> other = (ThreadPoolTaskManager<?, ?, ?>) obj;
            result = instanceId.equals(other.instanceId);
        }
        return result;
    }

    @Override
    public int hashCode() {
        return instanceId.hashCode();
    }

    /**
     * Queues wrapped commands and hands them to EXECUTOR one at a time. Each wrapper schedules the
     * next command in a finally block, so a command that throws still releases the queue.
     */
    private static class SerialExecutor implements Executor {

        private static final BlockingQueue<Runnable> QUEUE = new LinkedBlockingDeque<Runnable>(128);

        private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "Serial Thread #" + count.getAndIncrement());
            }
        };

        private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1, TimeUnit.SECONDS, QUEUE, THREAD_FACTORY);

        private ArrayDeque<Runnable> queue = new ArrayDeque<>();
        private Runnable active;

        @Override
        public synchronized void execute(final Runnable command) {
            queue.offer(new Runnable() {
                public void run() {
                    try {
                        command.run();
                    } finally {
                        scheduleNext();
                    }
                }
            });
            // active is null only when the last poll found the queue empty, so the first command
            // after an idle period starts the chain.
            if (active == null) {
                scheduleNext();
            }
        }

        private void scheduleNext() {
            if ((active = queue.poll()) != null) {
                EXECUTOR.execute(active);
            }
        }
    }
}
