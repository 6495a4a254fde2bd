/*
 * Reuses UploadPictureRequest unchanged except for the server path, which points uploads at the
 * carrier photo endpoint.
 */
package com.sf.carrier.request;

import android.content.Context;

import com.sf.framework.request.UploadPictureRequest;

public class FileUploadRequest extends UploadPictureRequest {

	public FileUploadRequest(Context context) {
		super(context);
	}

	@Override
	protected String getUrlPath() {
		return "/img/carrierPhoto/upload";
	}
}
