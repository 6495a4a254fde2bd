package com.sf.app.library.domain;

/**
 * Reordering these constants changes their ordinal() values.
 */
public enum UploadStatus {
	/**
	 * item is waiting to upload
	 */
	Pending,
	
	/**
	 * item has have been successfully uploaded
	 */
	Success,
	
	/**
	 * item has been attempted to upload but failed
	 */
	Failed;
}
