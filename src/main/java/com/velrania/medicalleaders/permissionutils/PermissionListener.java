package com.velrania.medicalleaders.permissionutils;

/**
 * 需要向用户解释权限用途时的监听
 */
public interface PermissionListener {

    /**
     * 显示权限说明，用户的选择通过request返回
     */
    void onShowRationale(PermissionRequest request);

    /**
     * 权限请求的继续或取消
     */
    interface PermissionRequest {

        /**
         * @param proceed true再次请求权限，false放弃(回调结果为false)
         */
        void proceed(boolean proceed);
    }
}
