/*
 * Application subclass that sets global SmartRefreshLayout defaults in a static block and installs
 * MultiDex when the base context is attached. In onCreate it publishes itself for getInstance,
 * warns when offline and configures the MobclickAgent analytics agent.
 */
package com.velrania.medicalleaders.base;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.b;
import com.scwang.smartrefresh.layout.a.d;
import com.scwang.smartrefresh.layout.a.e;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.umeng.analytics.MobclickAgent;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.NetworkUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;

public class BaseApplication extends MultiDexApplication {

    private static BaseApplication instance;

    private static final String TAG = BaseApplication.class.getSimpleName();

    /**
     * 获取当前Application
     */
    public static BaseApplication getInstance() {
        // Null until onCreate has run; the static field holds the one Application object of the
        // process.
        return instance;
    }

    static {
        // 设置全局默认配置
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new b() { // 顶部刷新
            // Registered when the class loads, before any SmartRefreshLayout is built, so each
            // layout without its own header gets this one. It passes two color resource ids to
            // layout.c, makes a ClassicsHeader, gives it SpinnerStyle.Translate through a and
            // calls a(false) on it.
            @Override
            public e a(Context context, h layout) {
                layout.c(R.color.btn_gray_normal, android.R.color.white);
                ClassicsHeader header =  new ClassicsHeader(context).a(SpinnerStyle.Translate);//指定为经典Header
                header.a(false);
                return header;
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new com.scwang.smartrefresh.layout.a.a() { //加载更多
            // Each layout without its own footer gets a fresh ClassicsFooter given
            // SpinnerStyle.Translate; no color call is made for footers.
            @Override
            public d a(Context context, h layout) {
                return new ClassicsFooter(context).a(SpinnerStyle.Translate);//指定为经典Footer
            }
        });
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install has to run here, after super.attachBaseContext has supplied the context
        // and before onCreate, so classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {

        // Set first so getInstance works for the rest of onCreate and anything it starts.
        instance = this;

        // 当前网络不可用
        if (!NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            ToastUtils.showWarning(this.getApplicationContext(), MessageStrings.networkUnavailable).show();
        }

        // Turns off the agent's automatic activity duration tracking, turns on its debug logging
        // and selects the normal scenario type; the base activities still report each page from
        // onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setDebugMode(true);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        super.onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
