/*
 * Base for drive operations; its isSfVehicle override returns false.
 */
package com.sf.base.operation.drive;

import com.sf.base.operation.DriveVehicleOperation;

public abstract class BaseDriveOperation extends DriveVehicleOperation {
	@Override
	protected boolean isSfVehicle() {
		return false;
	}
}
