/*
 * Binds a unit of background work to an Activity and a ThreadPoolTaskManager, running it through a
 * private AsyncTask whose UI-thread callbacks are forwarded to overridable hooks. Construction
 * registers the task with the manager, which also makes it an observer, and prepares a pending
 * AsyncWorkTask on the UI thread; executeOn later starts it on a chosen Executor. The Activity is
 * held weakly, and the cancelled flag or a cleared reference marks the task stale. A stale task
 * sends its result to onResult instead of onFinished and skips onStart and onProgress. Exceptions
 * thrown by doWork are logged and turned into a cancel posted to a main-thread handler.
 */
package com.sf.framework.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.sf.app.library.logger.Logger2;
import com.sf.framework.async.observer.ChangeObserver;
import com.sf.framework.async.observer.ObservableSubject;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

public abstract class ActivityBoundTask<Paras, Progress, Result> implements ChangeObserver {
    private static final String LOG_TAG = ActivityBoundTask.class.getSimpleName();
    /**
     * Shared by all instances and bound to the main looper, so cancel requests raised on worker
     * threads run on the UI thread.
     */
    private static final ActivityBoundTask.MainThreadHandler MAIN_HANDLER = new ActivityBoundTask.MainThreadHandler(Looper.getMainLooper());

    private WeakReference<Activity> activityRef;
    private ThreadPoolTaskManager<Paras, Progress, Result> manager;
    private AsyncWorkTask<Paras, Progress, Result> task;
    /**
     * Written by cancel and read by isStale from the worker thread in doInBackground, hence
     * volatile.
     */
    private volatile boolean cancelled;

    public ActivityBoundTask(ThreadPoolTaskManager<Paras, Progress, Result> manager, Activity activity) {
        if (manager == null) {
            throw new NullPointerException("WorkThreadManager can`t be null!");
        }

        if (this.manager == null || !manager.equals(this.manager)) {
            this.manager = manager;
        }

        // Only a task the manager accepts as new gets its activity reference and a pending work
        // task; addTask returns false for a task already in the list.
        if (this.manager.addTask(this)) {
            activityRef = new WeakReference<Activity>(activity);
            recreateTask();
        }
    }

    /**
     * 空实现，应当在子类重写 可考虑打开窗口
     */
    protected void onStart() {}

    /**
     * 请勿在子类中重写
     */
    public final void cancel(boolean mayInterruptIfRunning) {
        // Without a work task nothing is cancelled or deregistered, but the activity reference is
        // still cleared below, so isStale reports true from then on.
        if (task != null) {
            task.cancel(mayInterruptIfRunning);
            onCancel();
            manager.removeTask(this);
            cancelled = true;
        }
        activityRef.clear();
    }

    /**
     * 空实现，应当在子类重写<br>
     * 请勿手动执行该方法
     */
    protected void onCancel() {}

    /**
     * 空实现，应当在子类重写 应用于将final result显示
     */
    protected void onFinished(Result result) {}

    /**
     * 空实现，应当在子类重写
     */
    protected void onProgress(Progress... values) {}

    /**
     * 任务取消后返回结果时调用 <br>
     * 如非必要，请勿重写
     */
    protected void onResult(Result result) {}

    protected void onPause() {}

    protected abstract Result doWork(Paras... parameters);

    protected final Activity getActivity() {
        return activityRef.get();
    }

    @Override
    public void onChanged(ObservableSubject sbj, Object data) {
        recreateTask();
    }

    ActivityBoundTask<Paras, Progress, Result> executeOn(final Executor exeutor, final Paras... parameters) {
        ActivityBoundTask<Paras, Progress, Result> result = this;
        Activity activity = getActivity();
        // With the activity gone, the task cancels itself and returns null instead of this.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An AsyncTask can be executed only once, so only a still-PENDING work task is
                    // started. Otherwise the task re-registers and notifies, and observers react
                    // in onChanged by building fresh work tasks; notifyChanged reaches them only
                    // if addTask marked a change.
                    if (task != null
                            && AsyncTask.Status.PENDING == task.getStatus()) {
                        task.executeOnExecutor(exeutor, parameters);
                    } else {
                        manager.addTask(ActivityBoundTask.this);
                        manager.notifyChanged();
                    }

                }
            });
        } else {
            cancel(true);
            result = null;
        }
        return result;
    }

    private void recreateTask() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A new AsyncWorkTask is built when none exists or the current one has left
                    // PENDING; a pending one is kept so a later executeOn can still start it.
                    if (task == null
                            || AsyncTask.Status.PENDING != task.getStatus()) {
                        task = new AsyncWorkTask<>(ActivityBoundTask.this);
                    }
                }
            });
        } else {
            cancel(true);
        }
    }

    /**
     * Static, so it keeps no implicit outer reference; it reaches the owner only through the owner
     * field and checks isStale before each hook except onCancelled.
     */
    private static class AsyncWorkTask<Para, Prg, Res> extends AsyncTask<Para, Prg, Res> {
        private final ActivityBoundTask<Para, Prg, Res> owner;

        private AsyncWorkTask(ActivityBoundTask<Para, Prg, Res> taskOwner) {
            super();
            this.owner = taskOwner;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d(LOG_TAG + " #onPreExecute", "ThreadName:" + Thread.currentThread().getName() + "ThreadID:" + Thread.currentThread().getId());
            if (!isStale()) {
                owner.onStart();
            }
        }

        @Override
        protected Res doInBackground(Para... parameters) {
            // Stays null when the task is stale or doWork throws, so onPostExecute or onCancelled
            // then receives null.
            Res temp = null;
            Log.d(LOG_TAG + " #doInBackground", "ThreadName:" + Thread.currentThread().getName() + "ThreadID:" + Thread.currentThread().getId());
            if (!isStale()) {
                try {
                    temp = owner.doWork(parameters);
                } catch (RuntimeException e) {
                    Logger2.log(LOG_TAG, e);
                    // The cancel is posted rather than called here because cancel runs hooks and
                    // touches the manager; the message carries the owner as its obj.
                    MAIN_HANDLER.obtainMessage(MainThreadHandler.MESSAGE_CANCEL, owner).sendToTarget();
                }
            }
            return temp;
        }

        @Override
        protected void onProgressUpdate(Prg... values) {
            Log.d(LOG_TAG + " #onWorkProgressUpdate", "ThreadName:" + Thread.currentThread().getName() + "ThreadID:" + Thread.currentThread().getId());
            if (!isStale()) {
                owner.onProgress(values);
            }
        }

        @Override
        public void onCancelled(Res result) {
            Log.d(LOG_TAG + " #onWorkCancelled", "ThreadName:" + Thread.currentThread().getName() + "ThreadID:" + Thread.currentThread().getId());
            // AsyncTask calls this instead of onPostExecute after a cancel, so a cancelled run
            // always ends in onResult and removal from the manager.
            owner.onResult(result);
            unregister();
        }

        @Override
        public void onPostExecute(Res result) {
            Log.d(LOG_TAG + " #onPostExecute", "ThreadName:" + Thread.currentThread().getName() + "ThreadID:" + Thread.currentThread().getId());
            // A run that finishes after the activity is gone, or after cancel set the flag,
            // delivers its value to onResult; otherwise onFinished gets it.
            if (isStale()) {
                owner.onResult(result);
            } else {
                owner.onFinished(result);
            }
        }

        private void unregister() {
            if (owner.manager != null) {
                owner.manager.removeTask(owner);
            }
        }

        private boolean isStale() {
            return owner.cancelled || owner.getActivity() == null;
        }
    }

    /**
     * Payload of a MESSAGE_PROGRESS message: the task whose onProgress receives args.
     */
    private static class MessageHolder<Data> {
        Data[] args;
        ActivityBoundTask task;
    }

    private static class MainThreadHandler extends Handler {
        private static final int MESSAGE_PROGRESS = 0x01;
        private static final int MESSAGE_CANCEL = 0x02;

        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MESSAGE_PROGRESS:
                    MessageHolder holder = (MessageHolder) message.obj;
                    holder.task.onProgress(holder.args);
                    break;
                case MESSAGE_CANCEL:
                    ActivityBoundTask task = (ActivityBoundTask) message.obj;
                    task.cancel(true);
                    break;
                default:
                    break;
            }
        }
    }

}
