/*
 * Shows the picture stored at the "photo_path" extra and lets the user keep it or throw it away.
 * Cancelling deletes the file and finishes without setting a result, so the caller gets
 * RESULT_CANCELED. Accepting returns RESULT_OK with the same path under "photo_path", which
 * CameraActivity passes on to its own caller.
 */
package com.sf.photo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.trtms.enterprise.R;

import java.io.File;

public class ConfirmPictureActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_picture);
        bindViews();
    }

    private void bindViews() {
        ImageView imageView = (ImageView) findViewById(R.id.touch_image_view);
        final String photoPath = getIntent().getStringExtra("photo_path");
        // The path is turned into a Uri and shown directly, without any downsampling here.
        imageView.setImageURI(Uri.parse(photoPath));
        ((TextView) findViewById(R.id.cancel_picture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhotoAndFinish(photoPath);
            }
        });
        ((TextView) findViewById(R.id.use_picture)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPhoto(photoPath);
            }
        });
    }

    /**
     * Removes the captured file only if it exists, then closes the screen; no result is set, so
     * the caller sees a cancel.
     */
    private void deletePhotoAndFinish(String photoPath) {
        File file = new File(photoPath);
        if (photoPath != null && file.exists()) {
            file.delete();
        }
        finish();
    }

    /**
     * Uses the same "photo_path" key as the incoming extra, so the caller reads the path back
     * under one key.
     */
    private void returnPhoto(String photoPath) {
        Intent intent = new Intent();
        intent.putExtra("photo_path", photoPath);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
