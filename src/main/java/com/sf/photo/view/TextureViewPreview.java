/*
 * Shows a preview in a TextureView inflated into the given parent and hands out its SurfaceTexture
 * as the drawing surface. The listener records the size on each availability or resize, reapplies
 * the rotation matrix, then calls dispatchSurfaceChanged. Destruction resets the size to zero.
 * Until the first availability callback the texture is null, so isSurfaceReady returns false.
 */
package com.sf.photo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.sf.trtms.enterprise.R;

class TextureViewPreview extends PreviewSurface {
  private final TextureView textureView;
  private int rotation;

  @Override
  Object getSurface() {
    return getSurfaceTexture();
  }

  TextureViewPreview(Context context, ViewGroup view) {
    View root = View.inflate(context, R.layout.texture_view, view);
    textureView = (TextureView) root.findViewById(R.id.texture_view);
    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
      @Override
      public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
          int height) {
        setSize(width, height);
        applyTransform();
        dispatchSurfaceChanged();
      }

      @Override
      public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
          int height) {
        setSize(width, height);
        applyTransform();
        dispatchSurfaceChanged();
      }

      @Override
      public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself, and the zero size
        // marks the preview as having no surface.
        setSize(0, 0);
        return true;
      }

      @Override
      public void onSurfaceTextureUpdated(SurfaceTexture surface) {
      }
    });
  }

  SurfaceTexture getSurfaceTexture() {
    return textureView.getSurfaceTexture();
  }

  @Override
  View getView() {
    return textureView;
  }

  @Override
  Class getSurfaceClass() {
    return SurfaceTexture.class;
  }

  @Override
  boolean isSurfaceReady() {
    return textureView.getSurfaceTexture() != null;
  }

  void applyTransform() {
    Matrix matrix = new Matrix();
    // True for 90 and 270: the corners (0,0), (w,0), (0,h) and (w,h) are mapped to rotated
    // positions. For example, at 90 the top-left corner goes to (0,h) and the top-right corner to
    // (0,0). A negative value such as -90 leaves -90 here and falls through.
    if (rotation % 180 == 90) { // IF NOT EXACTLY PORTRAIT, SWAP WIDTH/HEIGHT
      int w = getWidth();
      int h = getHeight();
      matrix.setPolyToPoly(new float[] {
          0, 0, w, 0, 0, h, w, h
      }, 0, rotation == 90 ? new float[] {
          0, h, 0, 0, w, h, w, 0
      } : new float[] {
          w, 0, w, h, 0, 0, 0, h
      }, 0, 4);
    } else if (rotation == 180) {
      // The halves use integer division, so a width of 1081 pixels pivots at 540.
      matrix.postRotate(180, getWidth() / 2, getHeight() / 2);
    }
    textureView.setTransform(matrix);
  }
}
