/*
 * Subclasses supply a vehicle flag and an operation type. saveAndUpload stamps these, stored as 1
 * or 0 and as the enum ordinal, onto the record with Pending status and saves it to the database.
 * Only when saving succeeds does it start an upload and register one pending task with the upload
 * notification counter.
 */
package com.sf.base.operation;

import android.content.Context;

import com.sf.app.library.domain.UploadStatus;
import com.sf.base.monitor.MinutelyTaskObserverManager;
import com.sf.itsp.domain.DriveVehicleDetailResult;
import com.sf.itsp.service.task.UploadDriverVehicleDetailTask;
import com.sf.itsp.util.DatabaseHelper;

public abstract class DriveVehicleOperation {

	public boolean saveAndUpload(Context context, DriveVehicleDetailResult autoData) {
		autoData.setIsSf(isSfVehicle()?1:0);
		autoData.setOperationType(getOperationType().ordinal());
		autoData.setStatus(UploadStatus.Pending);

		long rowId = DatabaseHelper.getInstance().saveDriveVehicleDetail(autoData);
		// Success means the returned row id is exactly 1; any other value skips the upload and
		// returns false.
		boolean dbSuccess = rowId == 1;
		if(dbSuccess){
			UploadDriverVehicleDetailTask upload = new UploadDriverVehicleDetailTask(context);
			upload.upload(context, autoData);
			// Registered under the upload task's class name, and the stored count is replaced with
			// 1 rather than increased.
			MinutelyTaskObserverManager.getInstance().addTaskCount(upload, 1);
		}

		return dbSuccess;

	}
	protected abstract boolean isSfVehicle();

	protected abstract DriveVehicleDetailResult.DriveOperationType getOperationType();

}
