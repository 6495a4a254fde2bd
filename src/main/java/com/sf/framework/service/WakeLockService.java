/*
 * Base for services that keep the CPU running for their whole lifetime: a partial wake lock is
 * taken in onCreate and released in onDestroy, so subclasses that override either method must call
 * super.
 */
package com.sf.framework.service;

import android.app.Service;
import android.os.PowerManager;

public abstract class WakeLockService extends Service {
	private PowerManager.WakeLock wakeLock;

	@Override
	public void onCreate() {
		super.onCreate();
		acquireWakeLock();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseWakeLock();
	}

	private void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = powerManager.newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "wakeLockService");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}

}
