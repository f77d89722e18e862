/*
 * Small drawable helpers: loading a resource through ContextCompat, building a solid rounded
 * rectangle of a given colour, and setting a view's background on both old and new API levels.
 */
package com.velrania.medicalleaders.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * Drawable工具类(ToastUtils使用)
 */
public class DrawableUtils {

    /**
     * Toast背景的圆角(dp)
     */
    private static final float FRAME_CORNER_DP = 6f;

    /**
     * 根据资源id获取Drawable
     */
    public static Drawable getDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    /**
     * 生成指定颜色的圆角背景
     *
     * @param context 上下文
     * @param color   背景颜色
     */
    public static Drawable createTintedFrame(Context context, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable frame = new GradientDrawable();
        frame.setShape(GradientDrawable.RECTANGLE);
        // The 6 dp radius is turned into pixels by the display density, e.g. 6 * 2.0 = 12 px on a
        // density-2 screen.
        frame.setCornerRadius(FRAME_CORNER_DP * density);
        frame.setColor(color);
        return frame;
    }

    /**
     * 设置View背景(兼容低版本)
     */
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        // setBackground exists only from API 16, so older systems get setBackgroundDrawable
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
