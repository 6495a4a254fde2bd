/*
 * Uploads one image file as raw bytes. setFileInfo names the file and its suffix, buildBody reads
 * that file, and buildHeaders carries all metadata in an ehead JSON header, while getParams
 * returns an empty map. setFileInfo must be called before both build methods.
 */
package com.sf.framework.request;

import android.content.Context;

import com.google.common.collect.Maps;
import com.sf.app.library.json.IoUtils;
import com.sf.app.library.logger.Logger2;
import com.sf.framework.util.DateTimeUtil;
import com.sf.itsp.domain.PictureType;
import com.sf.itsp.util.AppPreferences;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadPictureRequest extends ImageUploadRequest {
	private String filePath;
	private String fileSuffix;

	public UploadPictureRequest setFileInfo(String filePath, String fileSuffix) {
		this.filePath = filePath;
		this.fileSuffix = fileSuffix;
		return this;
	}

	public UploadPictureRequest(Context context) {
		super(context);

	}

	@Override
	protected String getUrlPath() {
		return "/img/shiva-trtms/upload";
	}

	@Override
	protected Map<String, Object> getParams() {
		return Maps.newHashMap();
	}

	@Override
	public HashMap<String, String> buildHeaders() {
		JSONObject eachObj = new JSONObject();
		final String user = AppPreferences.getLoginAccountId(context);
		final String scanTime = DateTimeUtil.formatDate(DateTimeUtil.nowDate());
		// The file id joins account, current millis and suffix with no separator; for example,
		// "u1" + 12345 + ".jpg" gives "u112345.jpg".
		final String fileId = user + DateTimeUtil.now().getMillis() + fileSuffix;
		try {
			eachObj.put("user", user);// 用户名
			eachObj.put("fileId", fileId);// 图片的唯一标识
			eachObj.put("scanTime", scanTime);
			eachObj.put("zoneCode", "zoneCode");// 片区编码
			// totalPiece and currPiece are both "1", so the image is sent as a single piece.
			eachObj.put("picType", PictureType.Abnormal.type);
			eachObj.put("totalPiece", "1");// 切图总片数
			eachObj.put("currPiece", "1");// 切图当前片数
		} catch (JSONException e) {
			Logger2.logException("BasicRequestHelper", e);
		}

		final String ehead = eachObj.toString();
		final HashMap<String, String> headers = Maps.newHashMap();
		headers.put("version", "1.0");
		headers.put("token", AppPreferences.getToken(context));
		headers.put("source", "sgs-exp");
		headers.put("Content-Type", "application/json; charset=utf-8");
		headers.put("host", "10.118.44.125");
		headers.put("ehead", ehead);
		headers.put("appUserName", getUserName());
		return headers;
	}

	@Override
	protected byte[] buildBody() {
		return IoUtils.readFileBytes(filePath);
	}

}
