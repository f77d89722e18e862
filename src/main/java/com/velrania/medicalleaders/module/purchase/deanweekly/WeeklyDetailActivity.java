package com.velrania.medicalleaders.module.purchase.deanweekly;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseActivity;

/**
 * 周报详情页
 * 页面加载完成,支持双指进行缩放
 */

public class WeeklyDetailActivity extends BaseActivity {

    /**
     * The page is fixed to fill this layout; it is not referenced again here.
     */
    private LinearLayout bodyLayout;//主界面的容器
    private ProgressBar progressBar;//进度条
    private WebView webView;         //加载网页的webView
    /**
     * The weekly report id from the "url" extra; loadDetailPage uses it as the id path segment.
     */
    private String weeklyId = "";

    /**
     * 加载详情页的方法
     */
    private void loadDetailPage(String id) {
        //webView 加载网页数据
        webView.loadUrl("https://server.example:8801/Home/Promotion/deanWeeklyDetail/id/" + id);

        //获取webView的设置
        WebSettings setting = webView.getSettings();

        //久缓存DOM的storage数据
        setting.setDomStorageEnabled(true);

        //针对webView的client进行设置
        webView.setWebViewClient(new WebViewClient());

        //执行JavaScript脚本
        setting.setJavaScriptEnabled(true);

        //调整到适应webView的大小
        setting.setUseWideViewPort(true);

        //加载到的比例和屏幕的比例范围相应起来
        setting.setLoadWithOverviewMode(true);

        //设置缓存的模式
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //支持放大缩小的比例
        setting.setSupportZoom(true);

        //加载页面的放大缩小按键
        setting.setBuiltInZoomControls(true);

        //是否显示放大缩小的按钮
        setting.setDisplayZoomControls(false);
        //设置webChrome, 加载进度
        webView.setWebChromeClient(new WebChromeClient() {
            /**
             * 设置加载进度
             * @param view
             * @param newProgress 新的加载进度值
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 100 and never made visible again, so later pages or back
                // steps in this WebView show no progress.
                if (newProgress == 100) {
                    //去掉进度条
                    progressBar.setVisibility(View.GONE);
                } else {
                    //刷新进度条
                    progressBar.setProgress(newProgress);
                }

                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void findView() {
        setTitleText("周报详情");
        bodyLayout = (LinearLayout) findViewById(R.id.ll_body);

        //加载进度条
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);

        //加载网页的webView
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void getExras() {
        Intent intent = getIntent();
        // A missing extra leaves weeklyId null, and that null is then concatenated into the request
        // path.
        weeklyId = intent.getStringExtra("url");
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because findView looks up views in it.
        setContentView(R.layout.activity_weekly_detail);

        super.onCreate(savedInstanceState);

        //加载详情页信息
        loadDetailPage(weeklyId);
    }

    /**
     * 点击键调用
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first. Returning true consumes the key, so the
        // activity only handles Back once there is no page left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //如果可以返回
            webView.goBack();  //网页回退
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
