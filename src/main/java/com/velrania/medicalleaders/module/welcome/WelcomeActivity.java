/*
 * Shows a fullscreen guide of three asset images in a ViewPager; StartActivity opens it while
 * is_first_in is not set. welcomeAdapter builds the pages and calls enterApp when the last page is
 * tapped. enterApp opens login, stores is_first_in as true so the splash skips this guide from
 * then on, and finishes the activity.
 */
package com.velrania.medicalleaders.module.welcome;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseActivity;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.module.login.LoginActivity;

public class WelcomeActivity extends BaseActivity {
    private ViewPager pager;
    private welcomeAdapter adapter;

    public void enterApp(){
        startActivity(new Intent(this, LoginActivity.class));
        PreferenceUtils.putValue(mContext, "is_first_in", true);
        this.finish();
    }

    @Override
    protected void findView() {
       pager = (ViewPager) findViewById(R.id.viewpager);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        // The listener reacts to no page events; leaving the guide depends only on tapping the
        // last page.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() { //注册了监听事件
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏显示启动页
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        super.onCreate(savedInstanceState);

        //导航页面图片
        String[] items = new String[]{"ic_guid1.jpg", "ic_guid2.jpg", "ic_guid3.jpg"};
        // The names are asset file names; their order is the page order, and the last one is the
        // page that enters the app.
        adapter = new welcomeAdapter(mContext, items);
        pager.setAdapter(adapter);
    }

}
