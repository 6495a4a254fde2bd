/*
 * Permission item for placing phone calls, requested with code 3.
 */
package com.sf.framework.permission.item;

import com.sf.framework.permission.PermissionItem;

public class CallPhonePermission extends PermissionItem {
    public static final String CALL_PHONE      = "android.permission.CALL_PHONE";
    public static final int    CALL_PHONE_CODE = 3;

    public CallPhonePermission() {
        super(CALL_PHONE, CALL_PHONE_CODE);
    }
}
