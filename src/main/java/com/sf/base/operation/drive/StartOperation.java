package com.sf.base.operation.drive;

import com.sf.itsp.domain.DriveVehicleDetailResult.DriveOperationType;

/**
 * Drive operation typed START, inheriting isSfVehicle false from BaseDriveOperation.
 */
public class StartOperation extends BaseDriveOperation {

	@Override
	protected DriveOperationType getOperationType() {
		return DriveOperationType.START;
	}
}
