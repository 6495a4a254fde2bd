/*
 * Drive operation bound to the COLLECT type, with isSfVehicle false from BaseDriveOperation.
 */
package com.sf.base.operation.drive;

import com.sf.itsp.domain.DriveVehicleDetailResult.DriveOperationType;

public class CollectOperation extends BaseDriveOperation {

	@Override
	protected DriveOperationType getOperationType() {
		return DriveOperationType.COLLECT;
	}
}
