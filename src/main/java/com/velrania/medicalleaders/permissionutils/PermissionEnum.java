/*
 * Lists the runtime permissions the permission manager can request, each mapped to its Android
 * manifest permission name. Only writing external storage is listed.
 */
package com.velrania.medicalleaders.permissionutils;

import android.Manifest;

/**
 * 可请求的权限
 */
public enum PermissionEnum {

    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /**
     * @return 系统权限名
     */
    public String getPermission() {
        return permission;
    }
}
