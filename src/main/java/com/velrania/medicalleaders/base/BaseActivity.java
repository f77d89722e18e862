/*
 * Shared base for the app's activities on top of MLActivity. On create it tints the status bar,
 * locks portrait, shows a toast when no network is available and registers itself with AppManager
 * before handing off to the parent; on destroy it unregisters. Pause and resume are reported to
 * the MobclickAgent analytics agent, and a touch that no view consumes hides the soft keyboard.
 */
package com.velrania.medicalleaders.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.hemaapp.hm_FrameWork.MLActivity;
import com.umeng.analytics.MobclickAgent;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.app.StatusBarUtils;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.NetworkUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;

/**
 * 基类
 */
public abstract class BaseActivity extends MLActivity {

    private InputMethodManager inputMethodManager = null; // 隐藏输入法

    /**
     * @return 当前BaseApplication实例
     */
    public BaseApplication getApp() {
        // Goes through super because getApplicationContext below is overridden to call this
        // method, so calling it directly would recurse without end; the cast holds only while the
        // app's Application class is BaseApplication.
        return (BaseApplication) super.getApplicationContext();
    }

    @Override
    public Context getApplicationContext() {
        return this.getApp();
    }

    protected void setTitleText(String titleText) {
        // Needs a layout with a TextView of id text_title; without one findViewById returns null
        // and setText throws.
        TextView mTitle = (TextView) findViewById(R.id.text_title);
        mTitle.setText(titleText);
    }

    /**
     * Takes a View so a layout can bind it through android:onClick; the finish plays the right_in
     * and right_out animations.
     */
    public void onBackActivity(View v) {
        ActivityUtils.finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //修改状态栏颜色
        StatusBarUtils.setStatusBarColor(this, this.getResources().getColor(R.color.status_bar_color));
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 当前网络不可用
        if (!NetworkUtils.isNetworkAvailable(this.getApp())) {
            ToastUtils.showWarning(this.getApp(), MessageStrings.networkUnavailable).show();
        }
        // 添加Activity
        AppManager.getInstance().addActivity(this);
        // The parent onCreate runs last, after the network toast and the AppManager registration.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().removeActivity(this);// Activity移除
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN with a focused view that has a window token, and the input
        // manager is fetched once and reused. The event still goes to super, so hiding the
        // keyboard does not change what onTouchEvent returns.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击空白位置 隐藏软键盘
            if (this.getCurrentFocus() != null && this.getCurrentFocus().getWindowToken() != null) {
                if (inputMethodManager == null)
                    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

}
