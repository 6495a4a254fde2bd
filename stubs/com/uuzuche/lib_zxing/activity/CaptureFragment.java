/*
 * Stand-in for android-zxingLibrary's CaptureFragment (com.uuzuche.lib_zxing; not served by Maven
 * Central): shows the camera preview in the SurfaceView "preview_view" of the layout given through
 * CodeUtils.setFragmentArgs, decodes preview frames with zxing core until one holds a code, and
 * reports it (with a grey thumbnail of the frame) to the AnalyzeCallback. A camera that cannot be
 * opened is reported as a failed analysis.
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
    static Camera openCamera;

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private Camera camera;
    private final MultiFormatReader reader = new MultiFormatReader();

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getArguments().getInt(CodeUtils.LAYOUT_ID), container, false);
        int previewId = getResources().getIdentifier("preview_view", "id", getActivity().getPackageName());
        SurfaceView surfaceView = (SurfaceView) view.findViewById(previewId);
        surfaceView.getHolder().addCallback(this);
        return view;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            openCamera = camera;
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            closeCamera();
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeFailed();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    /**
     * This stub decodes each frame right in the preview callback, which Android runs on the thread
     * that opened the camera (the main thread, since surfaceCreated opens it), unlike
     * android-zxingLibrary, whose CaptureFragment passes frames to a separate decode thread
     * through its CaptureActivityHandler. A frame with no code only re-arms the one-shot callback
     * for the next frame, and a frame that decodes calls onAnalyzeSuccess once and stops there.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            if (analyzeCallback != null) {
                analyzeCallback.onAnalyzeSuccess(thumbnail, result.getText());
            }
        } catch (ReaderException e) {
            camera.setOneShotPreviewCallback(this);
        } finally {
            reader.reset();
        }
    }

    @Override
    public void onDestroyView() {
        closeCamera();
        super.onDestroyView();
    }

    private void closeCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            if (openCamera == camera) {
                openCamera = null;
            }
            camera = null;
        }
    }
}
