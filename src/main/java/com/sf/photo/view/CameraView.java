/*
 * The camera field is the shared state: null means stopped, and each public action checks it.
 * start() opens the first camera whose facing matches, orients it and applies the flash mode. The
 * preview begins either at once, when the texture surface is ready, or later from the surface
 * callback. Captured JPEG data goes to every registered callback, after which the preview restarts
 * if the same camera is still open.
 */
package com.sf.photo.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Camera preview through android.hardware.Camera on a TextureView put into this view. Facing: 0 back,
 * 1 front. Flash: 0 off, 1 on, 2 torch, 3 auto.
 */
public class CameraView extends FrameLayout {
    /**
     * The flash int is used as an index into this array, so the array's order must match the
     * numbering in the class comment.
     */
    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH,
            Camera.Parameters.FLASH_MODE_AUTO
    };

    public interface PictureCallback {
        void onPictureTaken(CameraView cameraView, byte[] data);
    }

    private final PreviewSurface preview;
    private final List<PictureCallback> callbacks = new ArrayList<>();
    private Camera camera;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * The default of 3 selects auto flash.
     */
    private int flash = 3;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new TextureViewPreview(context, this);
        // A changed surface restarts the preview only while a camera is open.
        preview.setCallback(new PreviewSurface.Callback() {
            @Override
            public void onSurfaceChanged() {
                if (camera != null) {
                    startCameraPreview();
                }
            }
        });
    }

    public void addCallback(PictureCallback callback) {
        callbacks.add(callback);
    }

    public void start() {
        // When a camera is already open, a second start() does nothing.
        if (camera != null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        // When no camera has the wanted facing, the camera field stays null and every other action
        // does nothing.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                // For the display orientation set next: a front sensor at 270 gives (360 - 270) %
                // 360 = 90, while a back sensor at 90 is used as it is.
                camera = Camera.open(id);
                // the screen is held upright: turn the preview by the sensor's orientation
                camera.setDisplayOrientation(facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? (360 - info.orientation) % 360 : info.orientation);
                applyFlash();
                // If the surface is not ready yet, onSurfaceChanged starts the preview later.
                if (preview.isSurfaceReady()) {
                    startCameraPreview();
                }
                return;
            }
        }
    }

    public void stop() {
        if (camera != null) {
            // The preview is stopped before the camera is released, and the field is cleared so
            // that start() can open a camera again.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void takePicture() {
        if (camera == null) {
            return;
        }
        // The shutter and raw callbacks are null, so only the JPEG data arrives.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                for (PictureCallback callback : callbacks) {
                    callback.onPictureTaken(CameraView.this, data);
                }
                // The preview stops after a capture. It restarts only if this camera is still the
                // open one, meaning it was not stopped or swapped while the picture was taken.
                if (camera == taken) {
                    taken.startPreview();
                }
            }
        });
    }

    public int getFlash() {
        return flash;
    }

    public void setFlash(int flash) {
        // The value is stored even while the camera is closed, and start() applies it later.
        this.flash = flash;
        if (camera != null) {
            applyFlash();
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setFacing(int facing) {
        if (this.facing == facing) {
            return;
        }
        this.facing = facing;
        // Changing the facing while a camera is open reopens the camera with the new facing. While
        // closed, the value is only stored.
        if (camera != null) {
            stop();
            start();
        }
    }

    private void applyFlash() {
        Camera.Parameters parameters = camera.getParameters();
        List<String> supported = parameters.getSupportedFlashModes();
        // When the camera lists no flash modes, or not the requested one, its parameters stay
        // unchanged. getFlash then still returns the requested value.
        if (supported != null && supported.contains(FLASH_MODES[flash])) {
            parameters.setFlashMode(FLASH_MODES[flash]);
            camera.setParameters(parameters);
        }
    }

    private void startCameraPreview() {
        try {
            // The surface must be a SurfaceTexture. An IOException here is rethrown unchecked.
            camera.setPreviewTexture((SurfaceTexture) preview.getSurface());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        camera.startPreview();
    }
}
