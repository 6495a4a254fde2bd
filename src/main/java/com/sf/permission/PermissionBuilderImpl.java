/*
 * Builds a permission request through chained setters and runs it in request(). Each permission is
 * checked first. When nothing is missing, the result is reported at once. Otherwise the missing
 * ones go to PermissionActivity, whose result callback adds to the same granted list and reports
 * the rest as denied. A handler, when set, gets the request code and an action, and nothing starts
 * or is reported until that action runs.
 */
package com.sf.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.sf.permission.host.ContextHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not yet granted through PermissionActivity and reports the granted and
 * the denied ones to the target's PermissionCallbacks. A handler, when set, decides when the
 * request goes on.
 */
public class PermissionBuilderImpl implements PermissionBuilder {
    private final ContextHost host;
    private Object target;
    private int requestCode;
    private RequestHandler handler;
    /**
     * The empty default means that request() without withPermissions reports nothing: both lists
     * stay empty and neither callback fires.
     */
    private String[] permissions = new String[0];

    public PermissionBuilderImpl(ContextHost host) {
        this.host = host;
    }

    @Override
    public PermissionBuilder withTarget(Object target) {
        this.target = target;
        return this;
    }

    @Override
    public PermissionBuilder withRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    @Override
    public PermissionBuilder withHandler(RequestHandler handler) {
        this.handler = handler;
        return this;
    }

    @Override
    public PermissionBuilder withPermissions(String... permissions) {
        // The array is stored by reference, and it is read only when request() runs.
        this.permissions = permissions;
        return this;
    }

    @Override
    public void request() {
        Context context = host.getContext();
        // The activity callback later adds newly granted permissions to this same list. So if
        // CAMERA was already granted and STORAGE is granted in the dialog, onPermissionsGranted
        // receives both CAMERA and STORAGE.
        final List<String> granted = new ArrayList<>();
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                missing.add(permission);
            }
        }
        // When nothing is missing, no activity is started. The empty missing list serves as the
        // denied list, so only onPermissionsGranted can fire.
        if (missing.isEmpty()) {
            report(granted, missing);
            return;
        }
        ActionCallback action = new ActionCallback() {
            @Override
            public void execute() {
                startPermissionActivity(granted, missing);
            }
        };
        // The handler may run the action later, or never. In the latter case no result is ever
        // reported.
        if (handler != null) {
            handler.onRequest(requestCode, action);
        } else {
            action.execute();
        }
    }

    private void startPermissionActivity(final List<String> granted, List<String> missing) {
        // The result callback is set before the intent is sent.
        PermissionActivity.setResultCallback(new PermissionActivity.ResultCallback() {
            @Override
            public void onResult(String[] results, int[] grantResults) {
                List<String> denied = new ArrayList<>();
                // results and grantResults are walked by the same index, so they are expected to
                // have the same length.
                for (int i = 0; i < results.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        granted.add(results[i]);
                    } else {
                        denied.add(results[i]);
                    }
                }
                report(granted, denied);
            }
        });
        Intent intent = new Intent(host.getContext(), PermissionActivity.class);
        intent.putExtra("KEY_INPUT_PERMISSIONS", missing.toArray(new String[missing.size()]));
        host.startIntent(intent);
    }

    private void report(List<String> granted, List<String> denied) {
        // When the target is null or not a PermissionCallbacks, the results are dropped without
        // notice.
        if (!(target instanceof PermissionCallbacks)) {
            return;
        }
        PermissionCallbacks callbacks = (PermissionCallbacks) target;
        // Both callbacks can fire for one request, granted first, each with the same request code.
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        if (!denied.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }
}
