/*
 * Checks the camera permission on each resume. When it is granted, the subclass's startPreview
 * runs. Otherwise one request is made, and its result either starts the preview or finishes the
 * activity.
 */
package com.sf.photo.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

/**
 * Base of the photo screens: asks for the camera permission and starts the screen's preview once
 * it is granted; closes the screen when it is denied.
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final int REQUEST_PERMISSION = 1;
    /**
     * onResume can run again while a request is still pending. This flag stops a second request
     * from being made then. It is cleared when the result arrives.
     */
    private boolean requesting;

    /**
     * This is called on every resume that finds the permission granted, and after a grant, so
     * implementations must cope with repeated calls.
     */
    protected abstract void startPreview();

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startPreview();
        } else if (!requesting) {
            requesting = true;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results of other request codes are ignored here.
        if (requestCode != REQUEST_PERMISSION) {
            return;
        }
        requesting = false;
        // An empty result array counts as a denial and closes the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startPreview();
        } else {
            finish();
        }
    }
}
