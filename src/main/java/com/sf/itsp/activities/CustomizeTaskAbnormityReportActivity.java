/*
 * Lets a driver report an abnormity for a customized task by picking a type from a popup list,
 * writing a description and attaching up to nine photos taken through CameraActivity. On confirm,
 * buildReport captures the form, toPhotoResults wraps each stored photo name, and uploadPhotos
 * sends the photos one at a time, recording each returned fileUrl. After the last photo succeeds,
 * uploadReport posts the report with the comma-joined server paths and stores it locally.
 * photoPaths is one list shared by the grid adapter, the preview screen and the upload step, and
 * it survives recreation through saved instance state along with the pending camera file.
 */
package com.sf.itsp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.domain.UploadStatus;
import com.sf.carrier.activities.AlertTipsDialog;
import com.sf.carrier.activities.MessageResultDialog;
import com.sf.carrier.activities.OperationResultDialog;
import com.sf.carrier.adapters.AbnormityTypeAdapter;
import com.sf.framework.TransitApplication;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.NetworkErrorCallback;
import com.sf.framework.request.SaveAbnormityReportRequest;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.UploadPictureRequest;
import com.sf.framework.util.DateTimeUtil;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.DialogUtil;
import com.sf.framework.util.RawResourceLoader;
import com.sf.framework.util.ToastUtil;
import com.sf.itsp.adapter.PhotoGridAdapter;
import com.sf.itsp.util.AppPreferences;
import com.sf.itsp.util.DatabaseHelper;
import com.sf.itsp.util.ImageFileFactory;
import com.sf.itsp.domain.CustomizeTaskAbnormalPhotoResult;
import com.sf.itsp.domain.CustomizeTaskAbnormityReportResult;
import com.sf.itsp.domain.LocationInfo;
import com.sf.itsp.service.task.UploadCustomizeAbnormityReportTask;
import com.sf.photo.activity.CameraActivity;
import com.sf.trtms.enterprise.R;

import com.network.http.ApiResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomizeTaskAbnormityReportActivity extends Activity{
	/** 异常信息内容 */
	private TextView abnormalTypeContent;
	/** 异常描述内容 */
	private EditText abnormityDescription;
	/** 异常类型选择列表 */
	private ListView abnormityTypeList;
	/** 异常类型选择适配器 */
	private AbnormityTypeAdapter abnormityTypeAdapter;
	/** 选中的异常的类型的名称 */
	private String selectedAbnormityType;
	/** 已传送至服务器照片数 */
	private int uploadedPhotoIndex;
	/** 照片显示列表 */
	private GridView photoGrid;
	/** 照片显示的适配器 */
	private PhotoGridAdapter photoAdapter;
	/** 照片路径列表 */
	private List<String> photoPaths = new ArrayList<String>();
	/** 照片文件 */
	private File photoFile;
	/** 异常类型 */
	private int abnormityType = -1;
	/** 派单号 */
	private String customizeTaskId;
	/** 货签号 */
	private long customizeChildId;
	/** 路线 */
	private int routeType;
	/** 网点码 */
	private String deptCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.abnormity_report);
		Intent intent = getIntent();
		// These extras come from the launching screen; a missing number reads as 0 and a missing
		// string as null, and both pass unchanged into buildReport.
		routeType = intent.getIntExtra("customize_task_route_type", 0);
		customizeTaskId = intent.getStringExtra("customize_task_id");
		customizeChildId = intent.getIntExtra("customize_child_id", 0);
		deptCode = intent.getStringExtra("dept_Code");
		// On recreation, restore the photo list and the file the camera was writing to, so a photo
		// taken while this activity was destroyed can still be added in onActivityResult.
		if (savedInstanceState != null) {
			ArrayList<String> savedPaths = savedInstanceState.getStringArrayList("photo_paths");
			if (savedPaths != null) {
				photoPaths = savedPaths;
			}
			String savedFile = savedInstanceState.getString("photo_file");
			if (savedFile != null) {
				photoFile = new File(savedFile);
			}
		}
		// initViews must run after the restore, because the grid adapter is built over whatever
		// photoPaths holds at that moment.
		initViews();
	}

	/**
	 * Reads the abnormal_type array from index 1, so item 0 is never offered, and an unreadable
	 * item falls back to the unknown-exception text; list position p therefore shows array item p
	 * + 1, which is why a type code is position + 1.
	 */
	public List<String> getAbnormityTypes() {
		List<String> types = new ArrayList<String>();
		for (int i = 1; i < RawResourceLoader.getStringArrayLength(
				this.getApplicationContext(), R.array.abnormal_type); i++) {
			types.add(RawResourceLoader.getStringArrayItem(
					this.getApplicationContext(), R.array.abnormal_type, i,
					getString(R.string.unknown_exception)));
		}

		return types;
	}

	/**
	 * 注册事件
	 */
	public void initViews() {
		abnormalTypeContent = (TextView) findViewById(R.id.abnormal_type_content);
		View abnormityTypeView = findViewById(R.id.abnormity_type_view);
		photoGrid = (GridView) findViewById(R.id.photo_grid);
		abnormityDescription = (EditText) findViewById(R.id.abnormity_description);
		TextView uploadAbnormityConfirm = (TextView) findViewById(R.id.upload_abnormity_confirm);
		TextView uploadAbnormityCancel = (TextView) findViewById(R.id.upload_abnormity_cancel);

		// Each tap builds a fresh full-screen popup and adapter, so nothing carries over between
		// openings except the highlight restored from abnormityType.
		abnormityTypeView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				View popUpLayout = LayoutInflater.from(
						CustomizeTaskAbnormityReportActivity.this).inflate(
						R.layout.abnormity_type_layout, null);
				final PopupWindow popupWindow = new PopupWindow(popUpLayout,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);

				popupWindow.showAtLocation(getWindow().getDecorView(),
						Gravity.BOTTOM, 0, 0);
				abnormityTypeList = (ListView) popUpLayout
						.findViewById(R.id.show_abnormity_type_list);
				abnormityTypeAdapter = new AbnormityTypeAdapter(
						popUpLayout.getContext());
				abnormityTypeList.setAdapter(abnormityTypeAdapter);
				abnormityTypeAdapter.setItems(getAbnormityTypes());
				// Type codes are 1-based and rows 0-based, so type 3 highlights row 2.
				abnormityTypeAdapter.setSelectedIndex(abnormityType - 1);
				// The pick is kept here and only taken on confirm, so cancelling keeps the type.
				final int[] pickedType = {abnormityType};
				// 响应	
				abnormityTypeList
						.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								selectedAbnormityType = (String) abnormityTypeAdapter
										.getItem(position);
								abnormityTypeAdapter.setSelectedIndex(position);
								// Stored as the array index, so position 0 becomes type 1.
								pickedType[0] = position + 1;
							}
						});
				TextView cancelButton = (TextView) popUpLayout
						.findViewById(R.id.cancel_button);
				TextView confirmButton = (TextView) popUpLayout
						.findViewById(R.id.confirm_button);
				// 取消
				cancelButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

				// 确定
				confirmButton.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						abnormityType = pickedType[0];
						// If no row was ever tapped, pickedType still holds -1 and the label stays
						// empty, which later blocks submission.
						if (abnormityType != -1) {
							// Converts the code back to a row, so type 2 shows the adapter's item
							// 1.
							abnormalTypeContent.setText((String) abnormityTypeAdapter.getItem(abnormityType - 1));
						}
						popupWindow.dismiss();
					}
				});

			}
		});

		photoGrid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The last grid cell acts as the add button while fewer than nine photos are held;
				// with 3 photos, tapping position 3 opens the camera.
				if (position == parent.getChildCount() - 1
						&& photoPaths.size() < 9) { // 添加照片显示方式
					// The camera writes to external storage, so it is not started unless that
					// storage is mounted.
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						ToastUtil.showLongToastRes(R.string.SD_card_disable);
						return;
					}
					// The file is kept in a field, and in saved state, because onActivityResult
					// reads its name back from here rather than from the result intent.
					photoFile = ImageFileFactory.createImageFile();
					Intent intent = new Intent(
							CustomizeTaskAbnormityReportActivity.this,
							CameraActivity.class);
					intent.putExtra("photo_path", photoFile.getAbsolutePath());
					// Request code 1 marks a camera result in onActivityResult.
					startActivityForResult(intent, 1);
				}

				// Any earlier cell, or the last cell once nine photos fill the grid, opens the
				// preview at that position instead.
				if (position < parent.getChildCount() - 1
						|| position == parent.getChildCount() - 1
						&& photoPaths.size() == 9) { // 预览照片
					openPhotoPreview(position, photoPaths);
				}
			}
		});

		// 添加照片显示方式
		photoAdapter = new PhotoGridAdapter(this.getApplicationContext(),
				photoPaths);
		// The adapter reads the same photoPaths list, so adds and removes appear after
		// refreshPhotoGrid.
		photoGrid.setAdapter(photoAdapter);

		// 确定
		uploadAbnormityConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				final String description = abnormityDescription.getText()
						.toString();

				// Submission needs a type label, a non-empty description, at least one photo and a
				// chosen type; any gap shows the fill-in tip instead.
				if (abnormalTypeContent.getText().toString().isEmpty() || description.isEmpty()
						|| photoPaths.isEmpty() || abnormityType == -1) {
					new AlertTipsDialog().show(getFragmentManager(),
							getString(R.string.please_fill_the_blank));
				} else {
					DialogUtil
							.createAlertDialogWithCancel(
									getString(R.string.dialog_title),
									getString(R.string.sure_upload_excep),
									new DialogUtil.OnConfirmListener() {
										@Override
										public void onConfirm() {
											// The report is built at confirm time, so it captures
											// the form and location as they are then.
											CustomizeTaskAbnormityReportResult result = buildReport(description);
											// Resetting the shared counter makes each confirm
											// start from the first photo, so a retry after a
											// failure sends every photo again.
											uploadedPhotoIndex = 0;
											uploadPhotos(
													getApplicationContext(),
													result, toPhotoResults(photoPaths));
										}
									}).showDialog(getFragmentManager());
				}
			}
		});

		// 取消
		uploadAbnormityCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 上传照片
	 */
	private void uploadPhotos(final Context context,
			final CustomizeTaskAbnormityReportResult result, final List<CustomizeTaskAbnormalPhotoResult> photos) {
		// Sends photos[uploadedPhotoIndex] and calls itself again from the success callback, so
		// uploads run strictly in order and the report waits for all of them; an empty list sends
		// nothing, but submission already refuses that case.
		if (uploadedPhotoIndex != photos.size()) {
			final CustomizeTaskAbnormalPhotoResult photo = photos.get(uploadedPhotoIndex);
			File photoFile = new File(photo.getPhotoPath());
			// Stored entries are bare file names, which getExternalAppFilePath turns into the file
			// on disk; the loading text uses uploadedPhotoIndex + 1, so index 1 reads as photo 2.
			new UploadPictureRequest(context)
					.setFileInfo(DeviceUtil.getExternalAppFilePath(photo.getPhotoPath()),
							photoFile.getName())
					.withLoading(
							String.format(
									getString(R.string.now_uploading_pic),
									uploadedPhotoIndex + 1), this)
					.setSuccessListener(new SuccessCallback() {
						@Override
						public void onSuccess(ApiResponse data) {
							// The counter moves on before parsing, so the next call picks the
							// following photo.
							uploadedPhotoIndex++;
							try {
								// The body is JSON whose fileUrl field becomes this photo's server
								// path, later joined into the report.
								photo.setServerPath(parseFileUrl(data.body));
							} catch (JSONException e) {
								Logger2.error("CustomizeTaskAbnormityReportActivity", e);
								ToastUtil.showLongToast(getString(R.string.upload_pic_fail_retry));
								return;
							}

							// With three photos, the third success brings the counter to 3 and
							// hands off to uploadReport, while earlier successes recurse.
							if (uploadedPhotoIndex == photos.size()) {
								uploadReport(result, photos);
							} else {
								uploadPhotos(context, result, photos);
							}
						}
					}).setErrorListener(new FailureCallback() {
						@Override
						public void onFailure(String responseCode, String logMsg) {
							// A failed photo ends the upload here; the user starts it again by
							// confirming once more, which resets the counter.
							ToastUtil.showLongToast(getString(R.string.upload_pic_fail_retry));	
							Log.i(getClass().getName(), getString(R.string.upload_pic_fail) + logMsg);
						}
					}).execute();
		}
	}
	
	/**
	 * 将异常照片列表转换为网络请求的参数
	 */
	private List<CustomizeTaskAbnormalPhotoResult> toPhotoResults(final List<String> photos) {
		// Wraps each local name in a photo result whose server path is filled in during upload;
		// the list is copied once, so the upload works on a fixed list even if the grid changes.
		return Lists.newArrayList(Iterables.transform(photos,
				new Function<String, CustomizeTaskAbnormalPhotoResult>() {
					@Override
					public CustomizeTaskAbnormalPhotoResult apply(
							String photoPath) {
						CustomizeTaskAbnormalPhotoResult photo = new CustomizeTaskAbnormalPhotoResult();
						photo.setPhotoPath(photoPath);
						return photo;
					}
				}));
	}
	
	/**
	 * 上传异常报告
	 */
	private void uploadReport(final CustomizeTaskAbnormityReportResult result, List<CustomizeTaskAbnormalPhotoResult> photos) {
		// Server paths are read in upload order, so they line up with the local names joined in
		// buildReport.
		Iterable<String> serverPaths = Iterables.transform(photos, 
				new Function<CustomizeTaskAbnormalPhotoResult, String>() {
			@Override
			public String apply(CustomizeTaskAbnormalPhotoResult photo) {
				return photo.getServerPath();
			}
		});
		
		// Joiner turns paths a, b and c into "a,b,c".
		result.setServerPath(Joiner.on(",").join(serverPaths));
		new SaveAbnormityReportRequest(getApplicationContext())
				.setReport(result.convertToCustomizeAbnormityReport())
				.withLoading(getString(R.string.hold_on_while_upload_excep), this)
				.setSuccessListener(new SuccessCallback() {
					@Override
					public void onSuccess(ApiResponse data) {
						Log.i(UploadCustomizeAbnormityReportTask.class.getName(),
								CustomizeTaskAbnormityReportActivity.this
										.getString(R.string.upload_excep_suc)
										+ "UploadAbnormityReport task id is : "
										+ result.getAbnormitySerial());
						new OperationResultDialog().showSuccess(
								getFragmentManager(),
								getString(R.string.upload_excep_suc_2));
						// Only a successful upload marks the report Success and stores it in the
						// local database; on a server or network failure only a dialog is shown.
						result.setStatus(UploadStatus.Success);
						DatabaseHelper.getInstance().saveCustomizeTaskAbnormity(
								result);
					}
				}).setErrorListener(new FailureCallback() {
					@Override
					public void onFailure(String responseCode, String logMsg) {
						new MessageResultDialog().showFailure(
								getFragmentManager(),
								getString(R.string.upload_excep_fail_2));
						Log.i(getClass().getName(),
								getString(R.string.upload_excep_fail) + logMsg);
					}
				}).setNetworkErrorListener(new NetworkErrorCallback() {
					@Override
					public void onNetworkError(String code, String msg) {
						new MessageResultDialog().showFailure(
								getFragmentManager(),
								getString(R.string.upload_excep_fail_2));
						Log.i(getClass().getName(),
								getString(R.string.upload_excep_fail) + msg);
					}
				}).execute();
	}
	
	/**
	 * 解析fileUrl
	 * @param result 包含fileUrl的json
	 */
	private String parseFileUrl(String result) throws JSONException {
		// Throws JSONException when the body is not a JSON object or has no fileUrl, and the
		// caller treats that as a failed photo.
		JSONObject json = new JSONObject(result);
		String key = "fileUrl";
		return json.getString(key);
	}
	
	/**
	 * 创建 CustomizeTaskAbnormityReportResult
	 */
	private CustomizeTaskAbnormityReportResult buildReport(String description) {
		CustomizeTaskAbnormityReportResult customizeAbnormityReportResult = new CustomizeTaskAbnormityReportResult();
		// A random UUID serves as the report serial, which is logged after a successful upload.
		customizeAbnormityReportResult.setAbnormitySerial(UUID.randomUUID().toString());
		customizeAbnormityReportResult.setDriverTaskId(customizeTaskId);
		customizeAbnormityReportResult.setType(abnormityType);
		customizeAbnormityReportResult.setDescription(description);
		// Local photo names are joined with commas here, and the server paths are set separately
		// by uploadReport.
		customizeAbnormityReportResult.setPhotoPath(Joiner.on(",").join(photoPaths));
		customizeAbnormityReportResult.setUserCode(AppPreferences.getLoginAccountId(getApplicationContext()));
		customizeAbnormityReportResult.setOperateTime(DateTimeUtil.nowDate());
		customizeAbnormityReportResult.setChildTaskId(customizeChildId);
		customizeAbnormityReportResult.setOperateType(routeType);
		customizeAbnormityReportResult.setDeptCode(deptCode);

		// Coordinates and address are filled independently, each only when the location info
		// reports it available, and otherwise stay unset.
		LocationInfo locationInfo = TransitApplication.getInstance()
				.getLocationInfo();
		if (locationInfo.isAvailable()) {
			customizeAbnormityReportResult.setLongitude(locationInfo.getLongitude());
			customizeAbnormityReportResult.setLatitude(locationInfo.getLatitude());
		}
		if (locationInfo.isAvailableAddress()) {
			customizeAbnormityReportResult.setProvince(locationInfo.getProvince());
			customizeAbnormityReportResult.setCityName(locationInfo.getCity());
			customizeAbnormityReportResult.setAddress(locationInfo.getAddress());
		}
		return customizeAbnormityReportResult;
	}

	/**
	 * 显示照片
	 */
	private void openPhotoPreview(int position, List<String> photoPaths) {
		Intent picInfoIntent = new Intent(getApplicationContext(),
				AbnormalPicturePreviewActivity.class);
		picInfoIntent.putExtra("clickedPosition", position);
		// The preview gets the tapped position and the current list, and the cast holds because
		// photoPaths is created as, or restored from the Bundle as, an ArrayList.
		picInfoIntent.putStringArrayListExtra("photoList",
				(ArrayList<String>) photoPaths);
		// Request code 2 expects back the index of a deleted photo.
		startActivityForResult(picInfoIntent, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so an abandoned camera shot or preview leaves the list
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// Only the file name is stored, not the absolute path; uploadPhotos resolves it
				// again.
				photoPaths.add(photoFile.getName());
				refreshPhotoGrid(photoPaths);
				break;
			case 2:
				// The preview returns the index to drop under "position".
				int deletedIndex = data.getExtras().getInt("position");
				photoPaths.remove(deletedIndex);
				refreshPhotoGrid(photoPaths);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 刷新照片列表
	 */
	private void refreshPhotoGrid(List<String> photoPaths) {
		// A new adapter is set over the same list each time and then notified, so the grid redraws
		// with the current photos.
		photoAdapter = new PhotoGridAdapter(this.getApplicationContext(),
				photoPaths);
		photoGrid.setAdapter(photoAdapter);
		photoAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the list and the pending camera file that onCreate restores.
		outState.putStringArrayList("photo_paths", (ArrayList<String>) photoPaths);
		if (photoFile != null) {
			outState.putString("photo_file", photoFile.getAbsolutePath());
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Redraws the grid when the activity returns from another screen.
		photoAdapter.notifyDataSetChanged();
	}
}
