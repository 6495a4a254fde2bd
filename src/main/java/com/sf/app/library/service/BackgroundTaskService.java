/*
 * Sticky service that runs BackgroundTaskBase subclasses named in start intents. startTask or
 * startTaskWithParam puts a class name and an optional RunnableParam into an intent.
 * onStartCommand forwards both as a Message to a background HandlerThread, whose TaskHandler loads
 * the class, calls its Context constructor, sets the parameter and hands the task to a fixed-size
 * thread pool. onCreate must build the pool and the handler before any command arrives.
 */
package com.sf.app.library.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.sf.app.library.logger.Logger2;
import com.sf.app.library.service.BackgroundTaskBase.RunnableParam;
import com.sf.framework.service.WakeLockService;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundTaskService extends WakeLockService {

	private ThreadPoolExecutor executor;
	private TaskHandler handler;
	/**
	 * Not assigned anywhere else in this class, so initExecutor sizes the pool to the processor
	 * count.
	 */
	private int maxThreads;
	private final BlockingDeque<Runnable> taskQueue = new LinkedBlockingDeque<Runnable>();

	@Override
	public void onCreate() {
		super.onCreate();
		initExecutor();
		initHandlerThread();
	}
	
	private void initExecutor() {
		if(maxThreads <= 0){
			maxThreads = Runtime.getRuntime().availableProcessors();
		}
		// Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
		// past maxThreads and extra tasks wait in taskQueue.
		executor = new ThreadPoolExecutor(maxThreads, maxThreads, 1l, TimeUnit.SECONDS, taskQueue);
	}
	
	private void initHandlerThread() {
		HandlerThread handlerThread = new HandlerThread("BackgroundTaskService",android.os.Process.THREAD_PRIORITY_BACKGROUND);
		handlerThread.start();
		this.handler = new TaskHandler(handlerThread.getLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private class TaskHandler extends Handler {

		public TaskHandler(Looper looper) {
			super(looper);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Unpacks what sendTask packed: the class name from obj and the parameter from the
			// Bundle under "taskParam".
			final String taskClass = (String) msg.obj;
			Bundle bundle = msg.getData();
			RunnableParam taskParam = (RunnableParam) bundle.get("taskParam");
			Class<BackgroundTaskBase> clazz;
			try {
				// The class needs an accessible constructor taking a Context. A null or unknown
				// name, or a missing constructor, is logged and the task is dropped.
				clazz = (Class<BackgroundTaskBase>) Class.forName(taskClass);
				BackgroundTaskBase task = clazz.getDeclaredConstructor(Context.class).newInstance(
						getApplicationContext());
				task.setParams(taskParam);
				executor.execute(task);
			} catch (Exception e) {
				Logger2.logException(e);
			}
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger2.log("BackgroundTaskService","background service");

		if (intent == null) {
			Logger2.log("BackgroundTaskService", "intent is null");
		} else {
			// Uses the same key as BackgroundTaskBase.KEY_TASK_CLASS; taskParam is null when the
			// service was started by startTask.
			String taskClass = (String) intent.getSerializableExtra("taskClass");
			RunnableParam taskParam = (RunnableParam) intent.getSerializableExtra("taskParam");
			Logger2.log("BackgroundTaskService", "taskClass=" + taskClass);
			this.sendTask(taskClass, taskParam);
		}

		// START_STICKY asks the system to recreate the service after it is killed, possibly with a
		// null intent, which the check above handles.
		return START_STICKY;
	}

	private synchronized void sendTask(String taskClass, RunnableParam taskParam) {
		Message message = Message.obtain();
		message.what = 1;
		message.obj = taskClass;
		Bundle bundle = new Bundle();
		bundle.putSerializable("taskParam", taskParam);
		message.setData(bundle);
		handler.sendMessage(message);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.getLooper().quit();
		// shutdown lets queued tasks finish but rejects new ones.
		executor.shutdown();
		Intent intent = new Intent();
		intent.setClass(this, BackgroundTaskService.class);
		// Restarts the service after it is destroyed. This intent carries no task class, so the
		// handler's Class.forName call fails on the null name and the failure is logged.
		startService(intent);
	}

	public static void startTask(Class<? extends BackgroundTaskBase> taskClass, Context context) {
		context.startService(createIntent(context, taskClass));
	}

	public static void startTaskWithParam(Class<? extends BackgroundTaskBase> taskClass, RunnableParam param, Context context) {
		Intent intent = createIntent(context, taskClass);
		intent.putExtra("taskParam", param);
		context.startService(intent);
	}
	
	/**
	 * Stores the fully qualified class name rather than the Class object, so that TaskHandler can
	 * resolve it with Class.forName.
	 */
	public static Intent createIntent(Context context, Class<? extends BackgroundTaskBase> taskClass) {
		Intent intent = new Intent(context, BackgroundTaskService.class);
		intent.putExtra(BackgroundTaskBase.KEY_TASK_CLASS, taskClass.getName());
		return intent;
	}
}
