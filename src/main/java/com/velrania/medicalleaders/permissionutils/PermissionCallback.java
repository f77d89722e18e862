package com.velrania.medicalleaders.permissionutils;

/**
 * 权限请求结果回调
 */
public interface PermissionCallback {

    /**
     * @param result 所请求的权限是否全部授予
     */
    void onPermissionResult(boolean result);
}
