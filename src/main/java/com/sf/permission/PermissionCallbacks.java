package com.sf.permission;

import java.util.List;

/**
 * Receives a request's outcome as separate granted and denied lists, tagged with the caller's
 * request code.
 */
public interface PermissionCallbacks {

    /**
     * Called with the permissions the user accepted.
     *
     * @param requestCode user defined request code.
     * @param permissions final accept permissions.
     */
    void onPermissionsGranted(int requestCode, List<String> permissions);

    /**
     * Called with the permissions the user denied.
     *
     * @param requestCode user defined request code.
     * @param permissions final denied permissions.
     */
    void onPermissionsDenied(int requestCode, List<String> permissions);

}
