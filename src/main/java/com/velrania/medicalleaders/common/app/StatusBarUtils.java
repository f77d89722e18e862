/*
 * Paints the status bar of an activity's window a given colour on API 21 and later, and does
 * nothing for a null activity or an older system.
 */
package com.velrania.medicalleaders.common.app;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */
public class StatusBarUtils {

    /**
     * 修改状态栏颜色
     *
     * @param activity 当前Activity
     * @param color    颜色值
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Below API 21 the status bar keeps its system colour.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            Window window = activity.getWindow();
            // Translucent status is cleared so the bar is not drawn over the content, and the
            // system-bar-backgrounds flag is what lets setStatusBarColor take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        } catch (Exception e) {
            // A missing window only leaves the default colour.
            e.printStackTrace();
        }
    }
}
