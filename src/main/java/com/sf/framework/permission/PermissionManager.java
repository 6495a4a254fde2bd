/*
 * Singleton front end for runtime permission requests, built on the com.sf.permission library.
 * getInstance records the calling activity in a shared weak reference, and each request uses
 * whichever activity was set last. A request is skipped if that activity is gone or finishing.
 * Denied permissions are matched against per-request copies of the library's location, storage,
 * phone and camera groups, and each group shows at most one explanatory dialog per request.
 */
package com.sf.framework.permission;

import android.app.Activity;
import android.support.v4.util.ArrayMap;

import com.sf.app.library.logger.Logger2;
import com.sf.framework.TransitApplication;
import com.sf.framework.permission.item.CallPhonePermission;
import com.sf.framework.permission.item.CameraPermission;
import com.sf.framework.permission.item.FineLocationPermission;
import com.sf.framework.permission.item.StoragePermission;
import com.sf.permission.ActionCallback;
import com.sf.permission.PermissionCallbacks;
import com.sf.permission.PermissionGroups;
import com.sf.permission.RequestHandler;
import com.sf.trtms.enterprise.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PermissionManager {
    private final String TAG = PermissionManager.class.getSimpleName();

    /**
     * Holder idiom: the instance is created on first access to InstanceHolder, with class
     * initialisation making that creation happen once.
     */
    private static class InstanceHolder {
        private final static PermissionManager manager = new PermissionManager();
    }

    /**
     * Static and weak, so the singleton does not keep an activity alive; getInstance overwrites it
     * on every call.
     */
    private static WeakReference<Activity> activityRef = null;

    /**
     * Readable messages keyed by the four permission constants only; a lookup for any other
     * permission name returns null.
     */
    private static final ArrayMap<String, String> permissionMessages;

    private ArrayList<String> locationPermissions;
    private ArrayList<String> storagePermissions;
    private ArrayList<String> phonePermissions;
    private ArrayList<String> cameraPermissions;

    static {
        permissionMessages = new ArrayMap<>();
        TransitApplication application = TransitApplication.getInstance();
        permissionMessages.put(StoragePermission.READ_WRITE_EXTERNAL_STORAGE, application.getString(R.string.permission_storage));
        permissionMessages.put(CameraPermission.CAMERA, application.getString(R.string.permission_photo));
        permissionMessages.put(CallPhonePermission.CALL_PHONE, application.getString(R.string.permission_call_phone));
        permissionMessages.put(FineLocationPermission.ACCESS_FINE_LOCATION, application.getString(R.string.permission_locate));
    }

    private PermissionManager() {
    }

    public static PermissionManager getInstance(Activity activity) {
        PermissionManager.activityRef = new WeakReference<>(activity);
        return InstanceHolder.manager;
    }

    /**
     * Uses request code 0, which is passed back to the callbacks.
     */
    public void requestPermissions(PermissionItem... permissionItems) {
        requestPermissionsWithCode(0, permissionItems);
    }

    public void requestPermissionsWithCode(final int requestCode, final PermissionItem... permissionItems) {
        if (isActivityLost()) return;

        final Activity activity = activityRef.get();

        // The group lists are rebuilt on every request, because showDeniedDialogs clears them as
        // it goes.
        initPermissionLists();

        doRequest(activity, requestCode, permissionItems);
    }

    private void doRequest(final Activity activity, int requestCode, PermissionItem[] permissionItems) {
        final PermissionArray permissionArray = new PermissionArray(permissionItems);

        permissionArray.convert();

        String[] permissionNames = permissionArray.getPermissionNames();

        com.sf.permission.PermissionManager.create(activity)
                /* 对应权限的请求码，用于权限的回调 */
                .withRequestCode(requestCode)
                /* 设置权限的列表，对应清单文件里面权限的声明 */
                .withPermissions(permissionNames).withTarget(new PermissionCallbacks() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> grantedPermissions) {
                Logger2.debug(TAG, "All permissions to request successfully");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> noPermittedList) {
                showDeniedDialogs(activity, noPermittedList);
            }
        }).withHandler(new RequestHandler() {
            // The handler runs the request at once, with no rationale shown before the system
            // prompt.
            @Override
            public void onRequest(int code, ActionCallback callback) {
                callback.execute();
            }
        }).request();
    }

    private void initPermissionLists() {
        // Copied into ArrayLists because the lists are cleared later, and a fixed-size list from
        // Arrays.asList would throw UnsupportedOperationException on clear().
        locationPermissions = new ArrayList<>(Arrays.asList(PermissionGroups.LOCATION));
        storagePermissions = new ArrayList<>(Arrays.asList(PermissionGroups.STORAGE));
        phonePermissions = new ArrayList<>(Arrays.asList(PermissionGroups.PHONE));
        cameraPermissions = new ArrayList<>(Arrays.asList(PermissionGroups.CAMERA));
    }

    /**
     * The first denied name found in a group shows that group's dialog and empties the group's
     * list. For example, if two denied names are both location permissions, the second no longer
     * matches and shows nothing. Names outside all four groups are only logged.
     */
    private void showDeniedDialogs(Activity activity, List<String> permissions) {
        for (String s : permissions) {
            Logger2.error(TAG, "Denied permission: " + s);

            if (locationPermissions.contains(s)) {
                new FineLocationPermission().onPermissionDenied(activity, permissionMessages.get(s));
                locationPermissions.clear();
            } else if (storagePermissions.contains(s)) {
                new StoragePermission().onPermissionDenied(activity, permissionMessages.get(s));
                storagePermissions.clear();
            } else if (phonePermissions.contains(s)) {
                new CallPhonePermission().onPermissionDenied(activity, permissionMessages.get(s));
                phonePermissions.clear();
            } else if (cameraPermissions.contains(s)) {
                new CameraPermission().onPermissionDenied(activity, permissionMessages.get(s));
                cameraPermissions.clear();
            }
        }
    }

    /**
     * True when getInstance was never called, when the activity has been collected, or when it is
     * finishing.
     */
    private boolean isActivityLost() {
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            Logger2.error(TAG, "Activity Is Losing");
            return true;
        }
        return false;
    }

    /**
     * Turns the requested items into a parallel array of permission names and request codes, plus
     * a map from request code to item.
     */
    private class PermissionArray {
        private PermissionItem[] items;
        private Map<Integer, PermissionItem> permissionMap;
        private String[] permissionNames;
        private int[] requestCodes;

        public PermissionArray(PermissionItem... items) {
            this.items = items;
        }

        public String[] getPermissionNames() {
            return permissionNames;
        }

        /**
         * The names keep the order of the items. In the map, a repeated request code keeps only
         * the last item with that code.
         */
        public PermissionArray convert() {
            permissionMap = new ArrayMap<>();
            permissionNames = new String[items.length];
            requestCodes = new int[items.length];
            for (int i = 0; i < items.length; i++) {
                permissionNames[i] = items[i].getPermission();
                requestCodes[i] = items[i].getRequestCode();
                permissionMap.put(items[i].getRequestCode(), items[i]);
            }
            return this;
        }
    }
}
