/*
 * Two priority levels; BackgroundTaskBase defaults tasks to NORMAL_PRIORITY.
 */
package com.sf.app.library.service;

import java.io.Serializable;

public enum BackgroundTaskPriority implements Serializable {
	NORMAL_PRIORITY, HIGH_PRIORITY;
}
