/*
 * Runs a runtime permission request through one shared instance. A caller configures it with the
 * fluent setters and calls ask(), and the activity later passes its onRequestPermissionsResult
 * data to handleResult. ask reports true at once when everything is granted, and otherwise shows
 * the rationale or asks the system. A result that is not fully granted shows the rationale again
 * or reports false. Settings persist in the shared instance between requests, so each request
 * should set all of them.
 */
package com.velrania.medicalleaders.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限请求管理
 */
public class PermissionManager {

    /**
     * One shared instance, so with() later in the result callback still sees the request code.
     */
    private static PermissionManager instance;

    private Activity activity;
    private int requestCode;
    /**
     * Empty by default, so ask() with no permissions set finds all of them granted and reports
     * true.
     */
    private PermissionEnum[] permissions = new PermissionEnum[0];
    private boolean askAgain;
    private PermissionListener rationaleListener;
    private PermissionCallback callback;

    private PermissionManager() {
    }

    /**
     * 获取实例并设置当前Activity(其它设置保留)
     */
    public static PermissionManager with(Activity activity) {
        if (instance == null) {
            instance = new PermissionManager();
        }
        // with() resets nothing else, so a caller that skips setCallback gets its result on
        // whatever callback was set last.
        instance.activity = activity;
        return instance;
    }

    public PermissionManager setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        // null becomes an empty array, which later counts as all granted.
        this.permissions = permissions == null ? new PermissionEnum[0] : permissions;
        return this;
    }

    /**
     * @param askAgain 被拒绝后是否显示说明并再次请求
     */
    public PermissionManager askAgain(boolean askAgain) {
        this.askAgain = askAgain;
        return this;
    }

    public PermissionManager setRationaleListener(PermissionListener rationaleListener) {
        this.rationaleListener = rationaleListener;
        return this;
    }

    public PermissionManager setCallback(PermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 请求权限
     */
    public void ask() {
        // The rationale is checked only once something is missing, and the system dialog comes
        // last.
        if (allGranted()) {
            report(true);
        } else if (shouldShowRationale()) {
            rationaleListener.onShowRationale(newRequest());
        } else {
            request();
        }
    }

    /**
     * 处理系统返回的权限结果，其它请求码忽略
     */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        // A code from another request, or a result that arrives before any with(), is ignored.
        if (instance == null || requestCode != instance.requestCode) {
            return;
        }
        instance.onResult(grantResults);
    }

    private void onResult(int[] grantResults) {
        // An empty result means the request was interrupted, which counts as denied.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            report(true);
        } else if (shouldShowRationale()) {
            rationaleListener.onShowRationale(newRequest());
        } else {
            report(false);
        }
    }

    private String[] permissionNames() {
        String[] names = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // The names keep the order of the permission array.
            names[i] = permissions[i].getPermission();
        }
        return names;
    }

    private boolean allGranted() {
        for (String name : permissionNames()) {
            // One missing permission is enough to return false.
            if (ContextCompat.checkSelfPermission(activity, name) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Only with askAgain set and a listener, when the system says a rationale should be shown.
     */
    private boolean shouldShowRationale() {
        if (!askAgain || rationaleListener == null || activity == null) {
            return false;
        }
        for (String name : permissionNames()) {
            // True as soon as any one of the permissions needs a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, name)) {
                return true;
            }
        }
        return false;
    }

    private void request() {
        // The stored requestCode goes with the request, and handleResult later matches the result
        // against it.
        ActivityCompat.requestPermissions(activity, permissionNames(), requestCode);
    }

    private void report(boolean result) {
        if (callback != null) {
            callback.onPermissionResult(result);
        }
    }

    private PermissionListener.PermissionRequest newRequest() {
        // The request object calls back into the shared instance, so it uses whatever settings are
        // current when proceed runs.
        return new PermissionListener.PermissionRequest() {
            @Override
            public void proceed(boolean proceed) {
                if (proceed) {
                    request();
                } else {
                    report(false);
                }
            }
        };
    }
}
