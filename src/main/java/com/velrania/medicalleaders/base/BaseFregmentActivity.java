/*
 * Fragment-activity counterpart of BaseActivity built on MLFragmentActivity, with the same
 * lifecycle steps: status bar tint, portrait lock, offline toast, AppManager registration and
 * MobclickAgent page reporting. Unlike BaseActivity it offers no title setter and does not hide
 * the keyboard on touch.
 */
package com.velrania.medicalleaders.base;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.hemaapp.hm_FrameWork.MLFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.app.StatusBarUtils;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.NetworkUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;

public abstract class BaseFregmentActivity extends MLFragmentActivity {

    private InputMethodManager inputMethodManager = null; // 隐藏输入法

    /**
     * @return 当前BaseApplication实例
     */
    public BaseApplication getApp() {
        // Uses super because getApplicationContext is overridden to return this method's result,
        // so calling it here would recurse.
        return (BaseApplication) super.getApplicationContext();
    }

    @Override
    public Context getApplicationContext() {
        return this.getApp();
    }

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
        // Registration and the network check happen before the parent onCreate; the removal in
        // onDestroy happens after the parent's onDestroy.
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
        // Paired with onPause so the analytics agent sees each resume matched by a pause.
        MobclickAgent.onResume(this);
    }

}
