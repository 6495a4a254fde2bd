/*
 * Fluent request contract: each with-method returns the builder for chaining, and request() starts
 * the request.
 */
package com.sf.permission;

/**
 * 权限申请入口
 */
public interface PermissionBuilder {
    PermissionBuilder withTarget(Object target);

    PermissionBuilder withRequestCode(int requestCode);

    PermissionBuilder withHandler(RequestHandler handler);

    PermissionBuilder withPermissions(String... permissions);

    void request();
}
