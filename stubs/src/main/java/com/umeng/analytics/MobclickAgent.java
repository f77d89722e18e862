// Stand-in for Umeng analytics' MobclickAgent (stubs/: the library is not served by any registry).
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics entry points the app calls. Every method is a no-op: nothing is sent or stored.
 */
public final class MobclickAgent {

    private MobclickAgent() {
    }

    /**
     * Scenario of the app, passed at start-up.
     */
    public enum EScenarioType {
        E_UM_NORMAL
    }

    /**
     * A page becomes visible (fragment onResume).
     */
    public static void onPageStart(String pageName) {
    }

    /**
     * A page stops being visible (fragment onPause), with the name given to onPageStart.
     */
    public static void onPageEnd(String pageName) {
    }

    /**
     * An activity pauses.
     */
    public static void a(Context context) {
    }

    /**
     * An activity resumes.
     */
    public static void b(Context context) {
    }

    /**
     * The user signs out.
     */
    public static void a() {
    }

    /**
     * The user signs in with the given user id.
     */
    public static void c(String userId) {
    }

    /**
     * Start-up switch.
     */
    public static void a(boolean enabled) {
    }

    /**
     * Start-up switch.
     */
    public static void b(boolean enabled) {
    }

    /**
     * Sets the scenario at start-up.
     */
    public static void a(Context context, EScenarioType type) {
    }
}
