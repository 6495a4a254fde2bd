/*
 * Base class for tasks run by BackgroundTaskService. The service constructs a subclass by
 * reflection through its Context constructor, passes any RunnableParam to setParams, and then the
 * pool calls run, which delegates to execute.
 */
package com.sf.app.library.service;

import android.content.Context;

import com.sf.app.library.base.Marker;

import java.io.Serializable;

public abstract class BackgroundTaskBase implements Marker, Runnable {

	public static final String KEY_TASK_CLASS = "taskClass";
	public static final String KEY_PRIORITY = "priority";
	protected BackgroundTaskPriority priority = BackgroundTaskPriority.NORMAL_PRIORITY;
	protected Context context;

	public BackgroundTaskBase(Context context) {
		this.context = context;
	}

	public BackgroundTaskPriority getPriority() {
		return priority;
	}
	
	public static interface RunnableParam extends Serializable {
		
	}

	public void setParams(RunnableParam param) {
		
	}

	@Override
	public void run() {
		this.execute();
	}

	public abstract void execute();
}
