/*
 * Base class for a single runtime permission paired with a request code. Subclasses fix the
 * permission name and code. When the permission is denied, onPermissionDenied logs it and shows a
 * non-cancelable alert. The alert offers a cancel button and a button that opens this app's system
 * settings page so the user can grant the permission there.
 */
package com.sf.framework.permission;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.sf.app.library.logger.Logger2;
import com.sf.trtms.enterprise.R;

public abstract class PermissionItem {
    protected String permission;
    protected int requestCode;

    public PermissionItem(String permission, int requestCode) {
        this.permission = permission;
        this.requestCode = requestCode;
    }

    public String getPermission() {
        return permission;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public String toString() {
        // Used as a log tag. For example, a CameraPermission gives "CameraPermission:" followed by
        // its permission name, ":" and its request code 2.
        return getClass().getSimpleName() + ":" + permission + ":" + requestCode;
    }

    /**
     * permissionMessage is the readable name of the permission, placed into the permission_content
     * text. It may be null if the caller has no message for that permission.
     */
    public void onPermissionDenied(final Activity activity, String permissionMessage) {
        Logger2.debug(toString(), permissionMessage + "#permissionDenied");

        buildDeniedDialog(activity, permissionMessage)
                .setPositiveButton(R.string.permission_goto_setting,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings();
                            }

                            // Builds a "package:" URI from the activity's package name so the
                            // system opens this app's own details screen rather than the general
                            // settings list.
                            private void openAppSettings() {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);

                                Logger2.debug(toString(), "getPackageName(): " + activity.getPackageName());

                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                activity.startActivity(intent);
                            }
                        })
                .show();
    }

    /**
     * Returns a builder, not a dialog, so the caller can add the positive button before show().
     * Because the dialog is not cancelable, only its buttons can close it.
     */
    private AlertDialog.Builder buildDeniedDialog(Activity activity, String permissionMessage) {
        String title = activity.getString(R.string.permission_title);
        String content = String.format(activity.getString(R.string.permission_content), permissionMessage);
        String rejectText = activity.getString(R.string.cancel);

        return new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(content)
                .setNegativeButton(rejectText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
    }
}
