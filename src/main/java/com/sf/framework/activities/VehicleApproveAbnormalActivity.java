/*
 * Lets the user photograph one vehicle check item, then compresses and uploads the new photos one
 * at a time and returns the updated approval bean as the activity result. The bean comes in the
 * intent, and its server image path list is the shared state: deletions rebuild it, each finished
 * upload appends the returned file URL, and photos already in it are skipped. When the maximum and
 * minimum photo counts are equal, the grid holds fixed slots that are filled in place; otherwise
 * photos are appended and removed. The confirm button's enabled state also decides whether leaving
 * asks for confirmation.
 */
package com.sf.framework.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.network.http.ApiResponse;
import com.sf.app.library.logger.Logger2;
import com.sf.app.library.json.StringUtils;
import com.sf.carrier.activities.NavigateActivity;
import com.sf.framework.dialog.ConfirmExitDialog;
import com.sf.framework.request.FailureCallback;
import com.sf.framework.request.SuccessCallback;
import com.sf.framework.request.UploadPictureRequest;
import com.sf.framework.util.DeviceUtil;
import com.sf.framework.util.JsonUtil;
import com.sf.framework.util.ToastUtil;
import com.sf.framework.view.NoScrollGridView;
import com.sf.itsp.activities.AbnormalPicturePreviewActivity;
import com.sf.itsp.adapter.PhotoListAdapter;
import com.sf.itsp.adapter.VehicleApprovalPhotoAdapter;
import com.sf.itsp.domain.VehicleApprovalDetailInfo;
import com.sf.itsp.util.ImageFileFactory;
import com.sf.photo.activity.CameraActivity;
import com.sf.photo.util.ImageCompressor;
import com.sf.trtms.enterprise.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VehicleApproveAbnormalActivity extends NavigateActivity {

  @BindView(R.id.abnormal_description_layout)
  View abnormalDescriptionLayout;


  @BindView(R.id.scrollView)
  ScrollView scrollView;

  @BindView(R.id.title)
  TextView textViewExceptionName;

  @BindView(R.id.subTitle)
  TextView exceptionTextView;

  @BindView(R.id.text_max_photo_count)
  TextView textViewMaxPhoto;

  @BindView(R.id.photo_grid)
  NoScrollGridView photoGridView;

  @BindView(R.id.btn_confirm)
  Button confirmButton;

  /**
   * Grid position tapped last; in fixed-slot mode the camera result is written into this slot, so
   * it must be set before takePhoto runs.
   */
  int selectedPosition;
  /**
   * 审批详情
   */
  private VehicleApprovalDetailInfo approvalInfo;
  /**
   * 离开本页面时提醒的dialog
   */
  private ConfirmExitDialog exitDialog;

  /**
   * 照片列表适配器
   */
  protected PhotoListAdapter adapter;
  /**
   * 已拍摄图片文件
   */
  private File photoFile;
  /**
   * 当前上传的图片下标
   */
  protected int uploadIndex;
  /**
   * 进入页面时已有的服务器图片地址
   */
  private List<String> originalImagePaths;
  /**
   * 最大照片数
   */
  private int maxPhotoNum = 4;
  /**
   * 最小照片数
   */
  private int minPhotoNum = 4;

  /**
   * Check type from the intent extra, defaulting to 0; returnApprovalResult turns 0 into check
   * result 0 and any other value into 3.
   */
  int checkType;

  @Override protected int getNavigateBarId() {
    return R.id.navigation_bar;
  }

  @Override protected int getLayoutRes() {
    return R.layout.ui_activity_report_vehicle_approve;
  }

  @Override protected int getTitleRes() {
    return R.string.detail_title;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    initFromIntent();
  }

  private void initFromIntent() {
    // Backing list for the grid adapter; the item click listener also reads it by position to tell
    // an empty slot from a filled one in fixed-slot mode.
    final List<String> scanPhotoList = new ArrayList<>();

    Intent intent = getIntent();
    approvalInfo = (VehicleApprovalDetailInfo) intent.getSerializableExtra("inspect_approval_bean");
    originalImagePaths = approvalInfo.getServerImagePaths();
    checkType = intent.getIntExtra("fix_vehicle_check_type", 0);
    maxPhotoNum = approvalInfo.getPicMaxNum();
    minPhotoNum = approvalInfo.getPicMinNum();

    if (null != approvalInfo) {
      textViewExceptionName.setText(approvalInfo.getCheckDetail());
      if (null != approvalInfo.getServerImagePaths() && approvalInfo.getServerImagePaths().size() > 0) {
        scanPhotoList.addAll(approvalInfo.getServerImagePaths());
      }
    }

    // With no server images and exactly four fixed slots, four blank entries are added so each
    // tile starts as an empty slot that opens the camera.
    if (maxPhotoNum == minPhotoNum && maxPhotoNum == 4 && scanPhotoList.isEmpty()) {
      for (int i = 0; i < maxPhotoNum; i++) {
        scanPhotoList.add("");
      }
    }
    exceptionTextView.setText(approvalInfo.getStandardDetail());


    //最多四张照片时按 2x2 显示
    if (maxPhotoNum == 4) {
      photoGridView.setNumColumns(2);
      photoGridView.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.dimens_photo_item));
      photoGridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.dimens_photo_item));
      photoGridView.setBackgroundColor(getResources().getColor(R.color.bg_color));

      // The grid look and adapter type are chosen by the maximum alone, while fixed-slot versus
      // append behaviour elsewhere depends on maximum equal to minimum; a maximum of 4 with a
      // lower minimum gets the 2x2 adapter but append behaviour.
      adapter = new VehicleApprovalPhotoAdapter(getApplicationContext(), scanPhotoList, itemListener);
    } else {
      photoGridView.setBackground(getResources().getDrawable(R.drawable.photo_gray_selector));

      adapter = new PhotoListAdapter(getApplicationContext(), scanPhotoList, itemListener);
    }
    adapter.setMaxCount(maxPhotoNum, minPhotoNum);
    photoGridView.setAdapter(adapter);
    updateConfirmButton();
    scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                           int oldRight, int oldBottom) {
        // Only when the scroll view's bottom edge moves up, meaning it got shorter, does it jump
        // to the bottom so the lower content stays visible.
        if (bottom < oldBottom) {
          scrollView.fullScroll(View.FOCUS_DOWN);
        }
      }
    });
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Upload starts only when the network is up and the adapter is not empty; the full photo
        // list is passed, and entries that are already server paths are skipped later.
        if (canUpload()) {
          uploadPhotos(adapter.getPhotos());
        }
      }
    });

    // 之前上传的图片末尾为添加图片按钮
    photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedPosition = position;

        // Fixed-slot mode: a blank slot opens the camera, and a filled one opens the preview.
        if (maxPhotoNum == minPhotoNum) {
          if (StringUtils.isBlank(scanPhotoList.get(position))) {
            //点击打开摄像头
            takePhoto();
          } else {
            openPreview(position, adapter.getPhotos());   //查看照片大图
          }
        } else {
          // Append mode: while photos are below the maximum, the last cell opens the camera.
          // Example with maximum 6, 3 photos and count 4: position 3 opens the camera and
          // positions 0 to 2 open the preview; once photos reach the maximum, the last position
          // opens the preview instead.
          int photoCount = adapter.getPhotoCount();
          int count = adapter.getCount();

          if (position == count - 1 && photoCount < maxPhotoNum) {     //点击打开摄像头
            takePhoto();
          }

          if (position < count - 1 || (position == --count && photoCount == maxPhotoNum)) {  //查看大图
            openPreview(position, adapter.getPhotos());
          }
        }
      }
    });
    // 返回监听事件处理
    getNavigateBar().setOnBackButtonClickedListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onBack();
      }
    });
  }

  /**
   * 调取相机开始拍照取证
   */
  private void takePhoto() {
    String state = Environment.getExternalStorageState();
    if (!state.equals(Environment.MEDIA_MOUNTED)) {
      Toast.makeText(this, R.string.SD_card_disable, Toast.LENGTH_SHORT).show();
      return;
    }
    // The file is kept in a field because onActivityResult derives the default result path from
    // its name.
    photoFile = ImageFileFactory.createImageFile();
    Intent intent = new Intent(this, CameraActivity.class);
    intent.putExtra("photo_path", photoFile.getAbsolutePath());
    startActivityForResult(intent, 1);
  }

  /**
   * 压缩图片并上传
   */
  private void uploadPhotos(final List<String> photos) {
    // With nothing to upload, the bean goes back unchanged with RESULT_OK, and no check result is
    // set as returnApprovalResult would.
    if (photos.isEmpty()) {
      Intent intent = new Intent();
      intent.putExtra("inspect_approval_bean", approvalInfo);
      setResult(RESULT_OK, intent);
      finish();
      return;
    }
    // uploadIndex persists across calls and is not advanced on failure, so the next confirm after
    // a failed upload resumes at the photo that failed; an index already at the end does nothing.
    if (uploadIndex == photos.size()) return;

    // Skips photos whose path is already a server path; if every remaining photo is one, the
    // result is returned at once without any upload.
    while (approvalInfo.getServerImagePaths() != null
        && approvalInfo.getServerImagePaths().contains(photos.get(uploadIndex))) {
      uploadIndex++;

      if (uploadIndex == photos.size()) {
        returnApprovalResult();
        return;
      }
    }
    final String original = photos.get(uploadIndex);
    showWaitDialog();
    // Compression runs asynchronously; its wait dialog is dismissed before the upload request
    // shows its own loading text, numbered from 1 (uploadIndex 0 shows 1).
    ImageCompressor.compressAsync(this, original, new ImageCompressor.CompressCallback() {
      @Override public void onCompressed(final File compressed) {
        dismissWaitDialog();
        new UploadPictureRequest(VehicleApproveAbnormalActivity.this).setFileInfo(compressed.getAbsolutePath(),
            compressed.getName())
            .withLoading(getString(R.string.uploading_picture_data, uploadIndex + 1),
                VehicleApproveAbnormalActivity.this)
            .setSuccessListener(new SuccessCallback() {
              @Override public void onSuccess(ApiResponse response) {
                onUploadSuccess(response, compressed.getAbsolutePath(), photos);
              }
            })
            .setErrorListener(new FailureCallback() {
              @Override public void onFailure(String errCode, String errMsg) {
                ToastUtil.showLongToastRes(R.string.upload_pic_fail_retry);
                Logger2.error("VehicleApproveAbnormalActivity", "图片上传失败: " + errMsg);
              }
            })
            .execute();
      }
    });
  }

  /**
   * 照片上传后回调
   */
  private void onUploadSuccess(final ApiResponse response, String path, final List<String> photos) {
    uploadIndex++;

    // A new list is built from the current server paths plus the returned fileUrl, then stored on
    // the bean; for example, two server paths and one upload leave three.
    List<String> newPaths = new ArrayList<>();
    final List<String> serverImagePaths = approvalInfo.getServerImagePaths();
    if (null != serverImagePaths && !serverImagePaths.isEmpty()) {
      for (String itemPath : serverImagePaths) {
        newPaths.add(itemPath);
      }
    }
    String imagePath = JsonUtil.getJsonString(response.body, "fileUrl");

    newPaths.add(imagePath);
    approvalInfo.setServerImagePaths(newPaths);

    int currentSize = uploadIndex;
    if (currentSize == photos.size()) {
      returnApprovalResult();
    } else {
      // Each success starts the next upload, so photos are sent strictly one at a time in list
      // order, and uploadIndex, already advanced above, is compared with the size to stop.
      uploadPhotos(photos);
    }
  }

  /**
   * 所有照片上传完毕后返回审批结果
   */
  private void returnApprovalResult() {
    Intent intent = new Intent();
    approvalInfo.setCheckResult(checkType == 0 ? 0 : 3);
    intent.putExtra("inspect_approval_bean", approvalInfo);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * 校验网络及照片数量，可以上传时返回 true
   */
  private boolean canUpload() {
    if (!DeviceUtil.isNetworkConnected(getApplicationContext())) {
      ToastUtil.showLongToastRes(R.string.check_net);
    } else {
      if (adapter.isEmpty()) {
        ToastUtil.showLongToastRes(R.string.one_photo_at_least);
      } else {
        return true;
      }
    }
    return false;
  }

  /**
   * 打开照片预览页面
   */
  private void openPreview(int position, List<String> photos) {
    // 查看大图
    Intent intent = new Intent(getApplicationContext(), AbnormalPicturePreviewActivity.class);
    intent.putExtra("clickedPosition", position);
    // Request code 2 lets the preview send back a position to delete, which is handled in
    // onActivityResult; the cast requires getPhotos() to return an ArrayList.
    intent.putStringArrayListExtra("photoList", (ArrayList<String>) photos);
    startActivityForResult(intent, 2);
  }

  private PhotoListAdapter.PhotoClickListener itemListener = new PhotoListAdapter.PhotoClickListener() {
    @Override public void onDelete(final int position, View view) {
      showDeleteDialog(position);
    }
  };

  private void showDeleteDialog(final int position) {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.dialog_title);
    builder.setMessage(R.string.sure_delete_photo);
    builder.setCancelable(false);
    builder.setPositiveButton(R.string.CONFIRM, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        removePhoto(position);
      }
    });
    builder.setNegativeButton(R.string.CANCEL, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
      }
    });
    builder.show();
  }

  private void removePhoto(int position) {
    int serverIndex = position;
    // In fixed-slot mode the slot is blanked rather than removed, and the server index is found by
    // the photo's path, giving -1 when that path is not a server path.
    if (maxPhotoNum == minPhotoNum) {
      List<String> serverImagePaths = approvalInfo.getServerImagePaths();
      serverIndex = null == serverImagePaths ? -1 : serverImagePaths.indexOf(adapter.getPhotos().get(position));
      adapter.setPhoto(position, "");
    } else {
      adapter.removePhoto(position);
    }
    // Drops the matching server path. Variable mode uses the same index, which relies on server
    // paths and adapter photos sharing one order.
    removeServerImage(serverIndex);
    updateConfirmButton();
  }

  /**
   * 移除图片地址
   */
  private void removeServerImage(int index) {
    // Keeps every entry except the one at index; an index of -1 or past the end removes nothing,
    // and a null or empty list is left as it is.
    List<String> serverImagePaths = approvalInfo.getServerImagePaths();
    if (null != serverImagePaths && !serverImagePaths.isEmpty()) {
      List<String> newPaths = new ArrayList<>();
      for (int i = 0; i < serverImagePaths.size(); i++) {
        if (i != index) {
          newPaths.add(serverImagePaths.get(i));
        }
      }
      approvalInfo.setServerImagePaths(newPaths);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 1:                    // 拍照后确定
          // Defaults to the app file path named after the file handed to the camera, but a
          // photo_path extra in the result takes precedence.
          String path = DeviceUtil.getExternalAppFilePath(photoFile.getName());
          if (data.hasExtra("photo_path")) {
            path = data.getStringExtra("photo_path");
          }
          if (maxPhotoNum == minPhotoNum) {
            adapter.setPhoto(selectedPosition, path);
          } else {
            adapter.addPhoto(path);
          }
          updateConfirmButton();
          break;
        case 2:               //预览删除照片
          if (null != data) {
            // The preview reports the position to delete, which goes through the same removal as a
            // grid delete but without a confirmation dialog here.
            removePhoto(data.getExtras().getInt("position"));
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onBackPressed() {
    onBack();
  }

  @Override
  protected void onBack() {
    // With the confirm button disabled, the page closes without prompting; otherwise the exit
    // dialog is built once and reused on later back presses.
    if (!confirmButton.isEnabled()) {
      finish();
    } else {
      if (null != exitDialog) {
        exitDialog.show(getFragmentManager(), VehicleApproveAbnormalActivity.class.getSimpleName());
        return;
      }
      exitDialog = new ConfirmExitDialog();
      exitDialog.setIconRes(R.drawable.ic_exit_edit_header)
          .setMessage(getString(R.string.quality_inspect_exit_edit_tip))
          .setConfirmClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              exitDialog.dismiss();
              Intent intent = new Intent();
              // Leaving through the dialog still reports RESULT_OK, but with an empty intent that
              // carries no approval bean.
              setResult(RESULT_OK, intent);
              finish();
            }
          })
          .show(getFragmentManager(), VehicleApproveAbnormalActivity.class.getSimpleName());
    }
  }

  /**
   * 更新确定按钮状态
   */
  private void updateConfirmButton() {
    // Fixed-slot mode: the button is enabled only when every slot holds a non-blank path; an empty
    // list leaves the current state untouched.
    if (maxPhotoNum == minPhotoNum) {
      List<String> photos = adapter.getPhotos();

      for (int i = 0; i < photos.size(); i++) {
        if (StringUtils.isBlank(photos.get(i))) {
          confirmButton.setEnabled(false);
          return;
        } else {
          confirmButton.setEnabled(true);
        }
      }
    } else {
      List<String> photos = adapter.getPhotos();
      // Append mode: below the minimum the button is disabled; with no photos on entry, any count
      // at or above the minimum enables it.
      if (photos.size() < minPhotoNum) {
        confirmButton.setEnabled(false);
      } else if (null == originalImagePaths || originalImagePaths.isEmpty()) {
        confirmButton.setEnabled(true);
      } else {
        // Otherwise the button is disabled only when the photos match the entry photos, with the
        // same size and all contained. Example: entry [a, b] with [a, b] now disables it; [a, c]
        // or [a, b, c] enables it.
        if (photos.size() > originalImagePaths.size() || photos.size() < originalImagePaths.size()) {
          confirmButton.setEnabled(true);
        }
        else if (isAllContained(originalImagePaths, photos) && originalImagePaths.size() == photos.size()) {
          confirmButton.setEnabled(false);
        } else {
          confirmButton.setEnabled(true);
        }
      }
    }
  }

  /**
   * 判断接口下发图片与本地存在图片是否全部一致
   */
  private boolean isAllContained(List<String> serverImages, List<String> imageList) {
    // Null or empty on either side counts as not matching; the loop only checks that imageList is
    // a subset of serverImages, so callers compare sizes as well.
    if (null == serverImages || serverImages.isEmpty() || null == imageList || imageList.isEmpty()) {
      return false;
    }
    for (String itemPath : imageList) {
      if (!serverImages.contains(itemPath)) {
        return false;
      }
    }
    return true;
  }
}
