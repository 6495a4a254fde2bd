/*
 * Bridges the platform's runtime-permission calls to static callbacks. A caller sets one callback
 * and then starts this activity with the permission names under KEY_INPUT_PERMISSIONS. With a
 * rationale callback, it only reports whether any permission needs a rationale and then finishes.
 * With a result callback, it requests the permissions and forwards the outcome. Each callback is
 * cleared after use.
 */
package com.sf.permission;

import android.app.Activity;
import android.os.Bundle;

public final class PermissionActivity extends Activity {

    private static RationaleCallback rationaleCallback;

    private static ResultCallback resultCallback;

    interface RationaleCallback {
        void onRationale(boolean shouldShow);
    }

    interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    public static void setRationaleCallback(RationaleCallback callback) {
        rationaleCallback = callback;
    }

    public static void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");

        // A missing extra drops both pending callbacks so they cannot fire on a later launch.
        if (permissions == null) {
            rationaleCallback = null;
            resultCallback = null;
            finish();
            return;
        }

        // Rationale mode takes precedence; if both callbacks are set, the result callback stays
        // pending for the next launch.
        if (rationaleCallback != null) {
            boolean shouldShow = false;
            for (String permission : permissions) {
                // Stops at the first permission that needs a rationale.
                shouldShow = shouldShowRequestPermissionRationale(permission);
                if (shouldShow) {
                    break;
                }
            }
            rationaleCallback.onRationale(shouldShow);
            rationaleCallback = null;
            finish();
            return;
        }

        if (resultCallback != null) {
            requestPermissions(permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (resultCallback != null) {
            resultCallback.onResult(permissions, grantResults);
        }
        // Cleared even when it was already null, so each request needs a fresh callback.
        resultCallback = null;
        finish();
    }
}
