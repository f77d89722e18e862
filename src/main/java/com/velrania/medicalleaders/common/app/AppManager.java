/*
 * Keeps the list of open activities in one shared instance and ends the user's session. logout
 * first writes the logged-out values to preferences, then finishes every tracked activity. The
 * list is guarded by the instance lock. add and remove ignore null, and add also ignores an
 * activity that is already listed. clearSession needs a Context, which it takes from the
 * application or else from the newest listed activity, and it does nothing when neither exists.
 */
package com.velrania.medicalleaders.common.app;

import android.app.Activity;
import android.content.Context;

import com.velrania.medicalleaders.base.BaseApplication;
import com.velrania.medicalleaders.common.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈管理类
 */
public class AppManager {

    private static AppManager instance;

    /**
     * The open activities, added in the base activities' onCreate and removed in their onDestroy.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    private AppManager() {
    }

    /**
     * 获取单例
     */
    public static AppManager getInstance() {
        // The outer null check skips the lock once the instance exists. The inner one stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public synchronized void addActivity(Activity activity) {
        // contains compares with equals, so an activity registered twice is listed once and a
        // single removeActivity takes it out.
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 移除Activity
     */
    public synchronized void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }

    /**
     * 结束所有Activity
     */
    public synchronized void finishAllActivities() {
        // finish() is asynchronous, so the caller can still start the next screen afterwards.
        // A copy is walked because removeActivity runs later from each onDestroy.
        List<Activity> copy = new ArrayList<Activity>(activities);
        for (Activity activity : copy) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        // The list is cleared at once, so it is empty before the finished activities reach
        // onDestroy, and their later removeActivity calls find nothing.
        activities.clear();
    }

    /**
     * 清除登录状态
     */
    public void clearSession() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Only the session is ended. is_first_in, accountName, mask_one and mask_second stay.
        PreferenceUtils.putValue(context, "is_login", false);
        PreferenceUtils.putValue(context, "token", "");
    }

    /**
     * 退出登录：清除登录状态并结束所有Activity
     */
    public void logout() {
        clearSession();
        // clearSession runs first because it may fall back to the newest listed activity for its
        // Context, and finishAllActivities empties that list.
        finishAllActivities();
    }

    /**
     * The application if it is set, otherwise the most recently added activity.
     */
    private synchronized Context getContext() {
        Context context = BaseApplication.getInstance();
        // The last element is the most recently added one, since addActivity appends.
        if (context == null && !activities.isEmpty()) {
            context = activities.get(activities.size() - 1);
        }
        return context;
    }
}
