/*
 * Runs a camera screen that takes a picture, compresses it and writes it to the file path the
 * caller passes in, then hands it to a confirmation screen. It can also let the user pick an
 * existing photo from an album picker. Tapping the shutter shows a progress dialog and asks
 * CameraView for a picture. The picture callback then compresses and writes the bytes on a lazily
 * created background thread, and returns to the UI thread to dismiss the dialog. If the confirm
 * screen or the album picker returns RESULT_OK, this activity passes that result intent to its own
 * caller and finishes. Flash choice is kept in CameraView and read back by matching it against
 * FLASH_MODES.
 */
package com.sf.photo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sf.trtms.enterprise.R;
import com.sf.photo.util.AlbumLoader;
import com.sf.photo.util.ImageCompressor;
import com.sf.photo.view.Album;
import com.sf.photo.view.CameraView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class CameraActivity extends BaseActivity {
    private CameraView cameraView;
    private ImageButton takePictureButton, switchCameraButton, flashButton;
    private ProgressDialog progressDialog;
    private Button cancelButton;
    // auto, off, on
    private final static int[] FLASH_MODES = {
            3,
            0,
            1
    };
    /**
     * Icons in the same index order as FLASH_MODES, so index 0 is auto, 1 is off and 2 is on.
     */
    private final static int[] FLASH_ICONS = {
            R.drawable.ic_flash_auto,
            R.drawable.ic_flash_off,
            R.drawable.ic_flash_on,
    };
    /**
     * Destination file for the captured JPEG, taken from the "photo_path" extra; it is both
     * written here and passed on to ConfirmPictureActivity.
     */
    private String photoPath;
    private PopupWindow flashPopup;
    private View albumView;
    private ImageView snapView;
    private static final String TAG = "CameraActivity";
    /**
     * Called by CameraView with the raw picture bytes. Compressing and writing run on the
     * background handler so the UI thread stays free, and every saved picture goes through that
     * one thread in order.
     */
    private CameraView.PictureCallback pictureCallback = new CameraView.PictureCallback() {
        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Decodes, rotates and re-encodes the capture before writing, so the file
                    // holds the smaller JPEG rather than the camera's raw output.
                    byte[] picData = processPhoto(data);
                    OutputStream os = null;
                    try {
                        os = new FileOutputStream(photoPath);
                        os.write(picData);
                        os.close();
                        // Only reached after a successful write; this hops to the UI thread
                        // itself, which also dismisses the progress dialog.
                        showConfirmPicture(photoPath);
                    } catch (IOException e) {
                        Log.w(TAG, "Cannot write to " + photoPath, e);
                        // On a write failure the progress dialog still has to be dismissed, and
                        // that must happen on the UI thread; the user stays on the camera screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                    } finally {
                        if (null != os) {
                            try {
                                os.close();
                            } catch (IOException e) {
                                Log.e("CameraActivity", e.toString());
                            }
                        }
                    }
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        readPhotoPath();
        bindViews();
        setListeners();
        // The album entry is off unless the caller sets this extra to true.
        boolean canUseAlbum = getIntent().getBooleanExtra("is_can_use_album", false);
        if (canUseAlbum) {
            showAlbumButton();
        }
    }

    /**
     * The album entry takes the cancel button's place, so with albums on there is no cancel button
     * on screen.
     */
    private void showAlbumButton() {
        albumView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        loadAlbumThumbnail();
    }



    /**
     * AlbumLoader puts its all-photos album first, so element 0's cover is the first photo the
     * cursor yielded, shown as the album button's thumbnail.
     */
    private void loadAlbumThumbnail() {
        AlbumLoader.loadAlbums(this, new Bundle(), new AlbumLoader.AlbumCallback() {
            @Override
            public void onAlbumsLoaded(List<Album> albums) {
                if (null != albums && albums.size() > 0) {
                    Glide.with(CameraActivity.this)
                            .load(albums.get(0).getCoverPath())
                            .placeholder(R.drawable.default_image)
                            .dontAnimate()
                            .fitCenter()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(snapView);
                }
            }
        });
    }

    /**
     * May be null if the caller left out the extra.
     */
    private void readPhotoPath() {
        photoPath = getIntent().getStringExtra("photo_path");
    }


    /**
     * Must run before setListeners, which uses every view found here, including the flash popup.
     */
    private void bindViews() {
        cameraView = (CameraView) findViewById(R.id.camera);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        takePictureButton = (ImageButton) findViewById(R.id.take_picture);
        switchCameraButton = (ImageButton) findViewById(R.id.switch_camera);
        flashButton = (ImageButton) findViewById(R.id.switch_flash);
        albumView = findViewById(R.id.ll_album);
        snapView = (ImageView) findViewById(R.id.iv_snap);
        // The flash popup is built once here and reused each time the flash button is tapped.
        View view = View.inflate(this, R.layout.popwindow_flash, null);
        bindFlashOptions(view);
        flashPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flashPopup.setBackgroundDrawable(new ColorDrawable());
        flashPopup.setFocusable(true);
        flashPopup.setOutsideTouchable(true);
    }

    /**
     * The index each option passes is a position in FLASH_MODES and FLASH_ICONS, so the button
     * order must match those arrays.
     */
    private void bindFlashOptions(View view) {
        view.findViewById(R.id.flash_auto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashMode(0);
            }
        });
        view.findViewById(R.id.flash_off).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashMode(1);
            }
        });
        view.findViewById(R.id.flash_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFlashMode(2);
            }
        });
    }


    /**
     * Adds the picture callback, wires the buttons and syncs the flash icon and mode with
     * CameraView's current flash setting.
     */
    private void setListeners() {
        cameraView.addCallback(pictureCallback);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses any dialog left from an earlier tap before showing a new one, so only
                // one dialog is ever tracked in progressDialog.
                dismissProgress();
                progressDialog = ProgressDialog.show(CameraActivity.this, null, getString(R.string.loading_picture));
                cameraView.takePicture();
            }
        });
        switchCameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flashPopup.showAsDropDown(view);
            }
        });
        // Writes the flash mode back after mapping it through currentFlashIndex, so a mode outside
        // FLASH_MODES is replaced by auto.
        flashButton.setBackgroundResource(FLASH_ICONS[currentFlashIndex()]);
        cameraView.setFlash(FLASH_MODES[currentFlashIndex()]);
        albumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CameraActivity.this, PhotoPickerActivity.class);
                // Request code 7281 is what onActivityResult checks to recognise the album
                // picker's result.
                startActivityForResult(intent, 7281);
            }
        });
    }

    /**
     * Maps CameraView's flash value to its FLASH_MODES index by linear search; for example 1 (on)
     * gives index 2. Any value not in the table falls back to index 0, which is auto.
     */
    public int currentFlashIndex() {
        int flash = cameraView.getFlash();
        for (int index = 0; index < FLASH_MODES.length; index++) {
            if (FLASH_MODES[index] == flash) {
                return index;
            }
        }
        return 0;
    }

    @Override
    protected void startPreview() {
        cameraView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraView.stop();
    }

    /**
     * Shuts down the background thread's looper and clears the handler, so a later
     * getBackgroundHandler call would start a fresh thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != this.backgroundHandler) {
            // quitSafely, on API 18 and later, still runs messages already due, such as a pending
            // save. Plain quit on older versions drops any pending messages.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                this.backgroundHandler.getLooper().quitSafely();
            } else {
                this.backgroundHandler.getLooper().quit();
            }
            this.backgroundHandler = null;
        }
    }


    private Handler backgroundHandler;


    /**
     * Creates the HandlerThread and its handler on first use only; the same thread then serves
     * every later picture until onDestroy.
     */
    private Handler getBackgroundHandler() {
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }


    /**
     * Front camera pictures are turned by 180 degrees below Android N.
     */
    private byte[] processPhoto(byte[] data) {
        byte[] picData;
        // Facing value 1 is treated as front throughout this class; compressBytes may also turn
        // the picture by 90 degrees if it is landscape.
        if (isFrontFacing() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            picData = ImageCompressor.compressBytes(data, 180);
        } else {
            picData = ImageCompressor.compressBytes(data, 0);
        }
        return picData;
    }


    /**
     * Posted to the UI thread because it is called from the background save thread. Request code
     * 100 marks the confirm screen's result in onActivityResult.
     */
    private void showConfirmPicture(final String path) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                Intent intent = new Intent(CameraActivity.this, ConfirmPictureActivity.class);
                intent.putExtra("photo_path", path);
                startActivityForResult(intent, 100);
            }
        });
    }

    /**
     * Clearing the field makes repeated calls harmless no-ops.
     */
    private void dismissProgress() {
        if (null != progressDialog) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Flips the facing between 1 (front) and 0; any value other than 1 becomes 1. Flash visibility
     * is refreshed even when no front camera was found.
     */
    private void switchCamera() {
        if (hasFrontCamera()) {
            int faceing = cameraView.getFacing();
            cameraView.setFacing(faceing == 1 ? 0 : 1);
        } else {
            Toast.makeText(this, getString(R.string.no_front_camera), Toast.LENGTH_SHORT).show();
        }
        updateFlashVisibility();
    }

    /**
     * The flash button is hidden while the front camera is active and shown otherwise.
     */
    private void updateFlashVisibility() {
        if (isFrontFacing()) {
            flashButton.setVisibility(View.GONE);
        } else {
            flashButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * index must be 0, 1 or 2; it selects the icon and the CameraView mode together and then
     * closes the popup.
     */
    private void setFlashMode(int index) {
        flashButton.setBackgroundResource(FLASH_ICONS[index]);
        cameraView.setFlash(FLASH_MODES[index]);
        flashPopup.dismiss();
    }

    /**
     * Scans every camera id with the legacy Camera API, reusing one CameraInfo, and stops at the
     * first front-facing one.
     */
    private boolean hasFrontCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only RESULT_OK results are acted on; a cancelled confirm or picker leaves the user on the
     * camera screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // The confirm screen's intent carries "photo_path" and is passed on as is.
            if (requestCode == 100) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (requestCode == 7281 && data != null) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    public boolean isFrontFacing() {
        return 1 == cameraView.getFacing();
    }
}
