/*
 * Drives the permission flow in a bare activity from request to settings page. The request for
 * four permissions is checked as an Intent to PermissionActivity that carries them in order. That
 * activity is then built from the same Intent and given a result with one denial. The dialog that
 * follows is clicked to confirm it launches the app-details settings page for this package. The
 * asked array's order matters, because the result array is matched to it position by position.
 */
package com.sf.framework.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.sf.framework.BareTransitApplication;
import com.sf.framework.permission.item.CallPhonePermission;
import com.sf.framework.permission.item.CameraPermission;
import com.sf.framework.permission.item.FineLocationPermission;
import com.sf.framework.permission.item.StoragePermission;
import com.sf.permission.PermissionActivity;
import com.sf.trtms.enterprise.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The login screen's permission request goes through PermissionActivity; a denial offers the app's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BareTransitApplication.class)
public class PermissionManagerTest {

    @Test
    public void deniedPermissionShowsDialogThatOpensAppSettings() {
        // The theme is set on the activity before setup() runs its lifecycle, so it is already in
        // place when the dialog is inflated later.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class);
        controller.get().setTheme(R.style.AppTheme);
        Activity activity = controller.setup().get();

        PermissionManager.getInstance(activity).requestPermissions(new StoragePermission(),
                new FineLocationPermission(), new CameraPermission(), new CallPhonePermission());

        // The manager does not ask the system directly: it starts PermissionActivity, which
        // appears as the next Intent started by the calling activity.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), request.getComponent().getClassName());
        String[] asked = request.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        // The expected order is the order the items were passed to requestPermissions, with one
        // manifest permission per item.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE}, asked);

        // the user grants all but the camera
        PermissionActivity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, request).create().get();
        // Taken off the queue only to clear it; its contents are not checked.
        shadowOf(permissionActivity).getNextStartedActivity(); // the system's permission screen
        int granted = PackageManager.PERMISSION_GRANTED;
        // Request code 1 with a result array aligned to asked: index 2 is CAMERA, so that single
        // denial is what makes the dialog appear.
        permissionActivity.onRequestPermissionsResult(1, asked,
                new int[]{granted, granted, PackageManager.PERMISSION_DENIED, granted});

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button is the one that leads to the settings page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the click before the started Intent is
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        // The settings Intent is expected on the original activity's queue, not on
        // PermissionActivity's.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI is "package:" plus this app's package name, so the details screen opens for
        // this app.
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }
}
