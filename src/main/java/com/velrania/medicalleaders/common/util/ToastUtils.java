/*
 * Builds Toast objects whose custom view shows white text on a frame background drawn by
 * DrawableUtils. Every factory ends in buildToast. The success, warning and error variants first
 * load a matching icon and pick a colour, and the show helpers fix the duration to LENGTH_SHORT
 * with withIcon true. None of these methods displays anything, so callers must call show() on the
 * returned Toast, as VersionUpdater does.
 */
package com.velrania.medicalleaders.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrania.medicalleaders.R;

/**
 * 自制Toast工具类
 */
@SuppressLint("InflateParams")
public class ToastUtils {

    /**
     * These static style values are shared by every toast, and typeface and textSize are read on
     * each build.
     */
    private static int colorWhite = Color.parseColor("#FFFFFF");
    private static int colorError = Color.parseColor("#D91819");
    private static int colorSuccess = Color.parseColor("#4D994F");
    private static int colorWarning = Color.parseColor("#FFAF18");
    private static int colorNeutral = Color.parseColor("#353A3E");
    private static final Typeface condensedTypeface = Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    private static Typeface typeface = condensedTypeface;
    /**
     * Interpreted in sp by buildToast.
     */
    private static int textSize = 15;
    private static boolean enabled = true;

    public static Toast makeToast(Context ctx, CharSequence text) {
        return makeCustomToast(ctx, text, Toast.LENGTH_SHORT, null, false);
    }

    public static Toast makeCustomToast(Context ctx, CharSequence text, int duration, Drawable icon, boolean withIcon) {
        return buildToast(ctx, text, icon, colorNeutral, duration, withIcon, true);
    }

    public static Toast makeWarningToast(Context ctx, CharSequence text, int duration, boolean withIcon) {
        return buildToast(ctx, text, DrawableUtils.getDrawable(ctx, R.mipmap.ic_warning_image), colorWarning, duration, withIcon, true);
    }

    // 图标、着色参数目前未使用：统一隐藏图标并使用蓝色背景
    public static Toast buildToast(Context ctx, CharSequence text, Drawable icon, int tintColor, int duration, boolean withIcon, boolean shouldTint) {
        // A new Toast and a freshly inflated layout on every call, so separate toasts share no
        // view state.
        Toast currentToast = new Toast(ctx);
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View toastLayout = inflater.inflate(R.layout.toast_layout, null);

        ImageView toastIcon = (ImageView) toastLayout.findViewById(R.id.toast_icon);
        TextView toastTextView = (TextView) toastLayout.findViewById(R.id.toast_text);

        Drawable drawableFrame = DrawableUtils.createTintedFrame(ctx, Color.parseColor("#1f91f0"));

        DrawableUtils.setBackground(toastLayout, drawableFrame);

        toastIcon.setVisibility(View.GONE);

        toastTextView.setTextColor(colorWhite);
        toastTextView.setText(text);
        toastTextView.setTypeface(typeface);
        // Using COMPLEX_UNIT_SP lets the 15 scale with the user's system font-size setting.
        toastTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

        currentToast.setView(toastLayout);
        // Passed through unchanged, so callers supply Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        currentToast.setDuration(duration);

        return currentToast;
    }

    //警告样式
    public static Toast showWarning(Context ctx, CharSequence text) {
        // Despite the name, this only builds the short warning toast, and the caller still has to
        // call show().
        return makeWarningToast(ctx, text, Toast.LENGTH_SHORT, true);
    }

    //成功样式
    public static Toast makeSuccessToast(Context ctx, CharSequence text, int duration, boolean withIcon) {
        return buildToast(ctx, text, DrawableUtils.getDrawable(ctx, R.mipmap.ic_success_image), colorSuccess, duration, withIcon, true);
    }

    public static Toast showSuccess(Context ctx, CharSequence text) {
        // Builds the short success toast without showing it.
        return makeSuccessToast(ctx, text, Toast.LENGTH_SHORT, true);
    }

    //失败样式
    public static Toast makeErrorToast(Context ctx, CharSequence text, int duration, boolean withIcon) {
        return buildToast(ctx, text, DrawableUtils.getDrawable(ctx, R.mipmap.ic_error_image), colorError, duration, withIcon, true);
    }

    public static Toast showError(Context ctx, CharSequence text) {
        // Builds the short error toast without showing it. VersionUpdater calls show() on the
        // result after a failed download.
        return makeErrorToast(ctx, text, Toast.LENGTH_SHORT, true);
    }
}
