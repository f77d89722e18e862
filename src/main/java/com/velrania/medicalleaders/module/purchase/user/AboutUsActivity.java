/*
 * Shows a fixed remote about page in a WebView with JavaScript, DOM storage, wide viewport,
 * overview scaling and pinch zoom without on-screen buttons, and with caching turned off. onCreate
 * sets the layout, runs the base setup and then calls loadPage, which needs webView to have been
 * found by findView already. A progress bar follows the page load and is hidden at 100. The back
 * key walks the WebView history before it leaves the activity.
 */
package com.velrania.medicalleaders.module.purchase.user;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseActivity;

/**
 * 关于我们页面
 *
 */

public class AboutUsActivity extends BaseActivity {

    private ProgressBar progressBar;//进度条
    private WebView webView;

    /**
     * 加载网页内容
     */
    private void loadPage() {

        //加载网页
        webView.loadUrl("https://server.example:8801/Home/Aboutus/index");

        WebSettings setting = webView.getSettings();

        //将缓存的dom存在storage
        setting.setDomStorageEnabled(true);

        //设置webView的viewClie
        webView.setWebViewClient(new WebViewClient());

        //执行js脚本
        setting.setJavaScriptEnabled(true);

        //调整到适应webView的大小
        setting.setUseWideViewPort(true);

        //页面大小和屏幕大小保持一致
        setting.setLoadWithOverviewMode(true);

        //设置缓存
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

        //支持页面的缩放
        setting.setSupportZoom(true);

        //支持页面的缩放按钮
        setting.setBuiltInZoomControls(true);

        //设置是否显示放大缩小的按钮
        setting.setDisplayZoomControls(false);


        // The chrome client reports progress from 0 to 100; any value below 100 moves the bar, and
        // 100 hides it, so 40 sets the bar to 40 while 100 removes it from the layout.
        webView.setWebChromeClient(new WebChromeClient(){
           /**
            * 设置加载进度
            * @param view
             * @param newProgress
             */
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(newProgress == 100){
                    progressBar.setVisibility(View.GONE);
                } else {
                  progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void findView() {
        setTitleText("关于我们");

        //初始化进度条
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);

        //初始化webView
        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);

        super.onCreate(savedInstanceState);

        //加载页面
        loadPage();
    }

    /**
     * 按键返回时执行
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the WebView has history to return to; otherwise it goes to
        // the activity's default key handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            //网页后退
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
