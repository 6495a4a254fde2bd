/*
 * Keeps a count of pending background upload tasks for each task class in the inherited cacheMap,
 * keyed by the simple class name of each Marker, and shows the total as a background notification.
 * addTaskCount stores a count and releaseTaskCount lowers it by one, removing the entry when it
 * reaches zero. Both then call refreshUploadTips, which sums every stored count and passes the
 * total to showUploadTips. A total of zero shows the uploaded text; any other total shows the
 * uploading text with the number filled in.
 */
package com.sf.base.monitor;

import android.content.Context;

import com.sf.app.library.base.Marker;
import com.sf.app.library.base.SharedCache;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.util.NotificationUtil;
import com.sf.trtms.enterprise.R;

import java.util.Iterator;
import java.util.Map;

/**
 *
 * 功能简述：每分钟任务监听器管理者
 *
 */
public class MinutelyTaskObserverManager extends
		SharedCache<Marker, Integer, Void> {

	private static final String TAG = "MinutelyTaskObserverManager";

	/**
	 * The holder class is initialised on the first call, so the single instance is created lazily
	 * and exactly once by the JVM's class-initialisation rules.
	 */
	public static final MinutelyTaskObserverManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private static class InstanceHolder {
		private static final MinutelyTaskObserverManager INSTANCE = new MinutelyTaskObserverManager();
	}

	private MinutelyTaskObserverManager() {

	}

	@Override
	public void addTaskCount(Marker key, Integer value) {
		if (cacheMap == null) {
			return;
		}

		// Counts of zero or less are ignored and trigger no refresh; a positive count replaces any
		// stored one rather than adding to it, so adding 1 twice for the same class leaves 1.
		if (value > 0) {
			Logger2.info(TAG, "key:" + key.getClass().getSimpleName()
					+ "; value:" + value);
			cacheMap.put(key.getClass().getSimpleName(),
					value);
			refreshUploadTips(key);
		}
	}

	@Override
	public Void releaseTaskCount(Marker key) {
		String _className = key.getClass().getSimpleName();
		if (cacheMap != null
				&& cacheMap
						.containsKey(_className)) {
			// Decrements the stored count, for example 2 becomes 1 and is kept, while 1 becomes 0
			// and the entry is removed, so this path never leaves a zero or negative count in the
			// map.
			int _validCount = (int) cacheMap
					.get(_className);
			_validCount -= 1;
			if (_validCount > 0) {
				cacheMap.put(_className,
						_validCount);
				Logger2.info(TAG, "key:" + key.getClass().getSimpleName()
						+ "; validCount:" + _validCount);
			} else {
				cacheMap.remove(_className);
			}
		}
		// Runs even when the class had no entry, so the notification is still redrawn from the
		// current total.
		refreshUploadTips(key);
		return null;
	}

	public Void refreshUploadTips(Marker key) {
		if (cacheMap == null) {
			return null;
		}

		int _count = 0;
		if (cacheMap.size() > 0) {
			Iterator<Map.Entry<String, Object>> _iterator = cacheMap
					.entrySet().iterator();
			while (_iterator.hasNext()) {
				Map.Entry<String, Object> _entry = _iterator.next();
				// Sums all classes, for example entries of 2 and 1 give a total of 3 and an
				// uploading notice showing 3.
				_count += (int) _entry.getValue();
			}
		} else {
			cacheMap.clear();
		}
		showUploadTips(_count);
		return null;
	}

	/**
	 * 刷新上传提示
	 */
	private void showUploadTips(int count) {
		Context mContext = TransitApplication.getInstance()
				.getApplicationContext();
		String _uploadTips;
		boolean isUploading;
		if (count == 0) {
			_uploadTips = mContext.getResources().getString(
					R.string.notify_uploaded);
			isUploading = false;
		} else {
			isUploading = true;
			_uploadTips = String.format(mContext.getResources().getString(
					R.string.notify_uploading), String.valueOf(count));
		}

		Logger2.info(TAG, "uploadTips :" + _uploadTips + "validCount:" + count);

		NotificationUtil.getInstance(mContext).showBackgroundNotification(
				_uploadTips, isUploading);
	}
}
