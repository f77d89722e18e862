package com.velrania.medicalleaders.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velrania.medicalleaders.R;

import java.util.Map;
import java.util.Set;

/**
 * Activity管理的工具
 */

public class ActivityUtils {

    /**
     * Created on first use and reused by both startActivity methods; each start clears the extras
     * of the one before.
     */
    private static Intent intent = null;

    /**
     * 结束Activity
     *
     * @param activity
     */
    public static void finishActivity(Activity activity) {
        activity.finish();
        // Set right after finish, so the closing screen slides out with the right animations.
        activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
    }

    /**
     * 启动Activity
     *
     * @param activity     上下文
     * @param targetCls    目标Activity
     * @param extraMessage 传输的消息
     */
    public static void startActivity(Activity activity, Class<?> targetCls, Map<String, String> extraMessage) {
        if (intent == null)
            intent = new Intent();
        intent.replaceExtras((Bundle) null);
        intent.setClass(activity, targetCls);
        // A null map adds no extras.
        if (extraMessage != null) {
            Set<String> keys = extraMessage.keySet();
            for (String key : keys) {
                intent.putExtra(key, extraMessage.get(key));
            }
        }
        activity.startActivity(intent);
        // Opening uses the left animations, the mirror of finishActivity.
        activity.overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    /**
     * 启动Activity
     *
     * @param context
     * @param targetCls
     * @param extraMessage
     */
    public static void startActivity(Context context, Class<?> targetCls, Map<String, String> extraMessage) {
        if (intent == null)
            intent = new Intent();
        intent.replaceExtras((Bundle) null);
        intent.setClass(context, targetCls);
        if (extraMessage != null) {
            Set<String> keys = extraMessage.keySet();
            for (String key : keys) {
                intent.putExtra(key, extraMessage.get(key));
            }
        }
        // This Context overload sets no transition animation.
        context.startActivity(intent);
    }

}
