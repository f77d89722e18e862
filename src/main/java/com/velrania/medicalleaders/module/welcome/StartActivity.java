/*
 * Shows a fullscreen splash with an animated asset image, asks for external storage write
 * permission, then asks the server whether a newer app version exists before routing to the next
 * screen. onCreate starts the animation and the permission request; PermissionManager reports back
 * through onPermissionResult, which runs checkUpdate only when request code 800 was granted.
 * checkUpdate hands off to VersionUpdater, sends an expired session to login, or calls
 * navigateAfterSplash. navigateAfterSplash posts a delayed message to NavigationHandler, which
 * opens the index, login or welcome screen and finishes this activity; onDestroy drops any message
 * still pending.
 */
package com.velrania.medicalleaders.module.welcome;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseActivity;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.common.util.VersionUpdater;
import com.velrania.medicalleaders.data.ADataManager;
import com.velrania.medicalleaders.data.BBase;
import com.velrania.medicalleaders.data.VersionInfo;
import com.velrania.medicalleaders.module.index.IndexActivity;
import com.velrania.medicalleaders.module.login.LoginActivity;
import com.velrania.medicalleaders.net.HttpHelper;
import com.velrania.medicalleaders.permissionutils.PermissionCallback;
import com.velrania.medicalleaders.permissionutils.PermissionEnum;
import com.velrania.medicalleaders.permissionutils.PermissionListener;
import com.velrania.medicalleaders.permissionutils.PermissionManager;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class StartActivity extends BaseActivity implements PermissionCallback {
    private ImageView splashImage;
    //基础类
    private BBase baseResult;
    //新版本的结果对象
    private VersionInfo versionInfo;
    /**
     * Created in onCreate on the main thread, so its messages are handled there;
     * navigateAfterSplash posts to it and onDestroy clears it.
     */
    private NavigationHandler handler;

    /*请求权限回调*/
    @Override
    public void onPermissionResult(boolean result) {
        // The request code is read back from PermissionManager so that only the storage request
        // made in onCreate with code 800 leads to the update check; a denial shows a warning and
        // posts no navigation.
        if (PermissionManager.with(this).getRequestCode() == 800) {
            if (result) {
                //有权限时执行检查更新
                checkUpdate();
            } else {
                //toast权限没有的提示
                ToastUtils.showWarning(this.mContext, "请打开存储权限才能使用").show();
            }
        }
    }

    /*authroities回调*/
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, PermissionManager is not given the system's answer to the
        // request made in onCreate.
        PermissionManager.handleResult(requestCode, permissions, grantResults);
    }

    /*
    权限请求
     */
    private void showPermissionRationale(final PermissionListener.PermissionRequest permissionRequest) {
        // Called from the rationale listener set in onCreate; each button hands the user's answer
        // back to the pending request through proceed.
        new AlertDialog.Builder(mContext)
                .setTitle("权限需要")
                .setMessage("这个程序真的需要这个权限，你不会授权吗？")
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Continue request permission
                        permissionRequest.proceed(true);
                    }
                }).setNegativeButton("不是现在", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel request permission
                permissionRequest.proceed(false);
            }
        }).show();
    }

    /*启动动画*/
    private void startSplashAnimation() {
        //加载一个启景图
        loadSplashImage();

        //加载LOGO动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.logo);
        // The listener ignores every event, so navigation does not wait for the animation to end;
        // the timing comes from the delayed messages instead.
        animation.setAnimationListener(new EmptyAnimationListener());
        splashImage.startAnimation(animation);
    }

    /**
     * AnimationListener implementation that does nothing
     */
    private class EmptyAnimationListener implements Animation.AnimationListener {

        public void onAnimationEnd(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
            // Do nothing...
        }

    }

    /*导航Handler*/
    class NavigationHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes come from navigateAfterSplash: 1000 opens the index, 1001 opens login and
            // 1002 opens the welcome guide; any other code is ignored.
            switch (msg.what) {
                case 1000: {
                    gotoIndex();
                }
                break;
                case 1001: {
                    gotoLogin();
                }
                break;
                case 1002: {
                    gotoWelcome();
                }
                break;
            }
        }
    }

    private void navigateAfterSplash() { //首次要介绍进入的app,则显示欢迎信息
        // is_first_in records whether the guide has been seen (WelcomeActivity.enterApp sets it to
        // true), and is_login then picks index or login. Every branch waits 1500 ms, so the splash
        // stays 1.5 seconds after this call. On a first launch, with both flags false, it posts
        // 1002 and opens WelcomeActivity.
        if (PreferenceUtils.getBoolean(this, "is_first_in", false)) {
            //登录了 重定向到首页
            if (PreferenceUtils.getBoolean(this, "is_login", false)) {
                handler.sendEmptyMessageDelayed(1000, 1500);
            } else {
                handler.sendEmptyMessageDelayed(1001, 1500); //没有登录
            }
        } else {
            handler.sendEmptyMessageDelayed(1002, 1500);
        }
    }

    /*加载启动图*/
    private void loadSplashImage() {
        try {
            // 获取assets资源管理器
            AssetManager assetMg = mContext.getAssets();
            // 通过管理器打开文件并读取
            InputStream is = assetMg.open("ic_splash.jpg");
            // The stream is decoded inside the BitmapDrawable constructor, so it can be closed
            // right after; on IOException the image view keeps whatever the layout gave it.
            BitmapDrawable drawable = new BitmapDrawable(is);
            is.close();
            splashImage.setImageDrawable(drawable);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*页面跳转*/
    private void gotoIndex() {
        // Each goto method finishes the splash, so pressing back on the next screen does not
        // return here.
        ActivityUtils.startActivity(this, IndexActivity.class, null);
        this.finish();
    }

    private void gotoLogin() {
        ActivityUtils.startActivity(this, LoginActivity.class, null);
        this.finish();
    }

    private void gotoWelcome() {
        ActivityUtils.startActivity(this, WelcomeActivity.class, null);
        this.finish();
    }

    /*检查更新*/
    private void checkUpdate() {
        // The request body holds name mobile_version, methodName check_is_update and para {type:
        // 1}; FormatUtils turns it into a StringEntity.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "mobile_version");
        map.put("methodName", "check_is_update");
        Map<String, Object> para = new HashMap<String, Object>();
        para.put("type", 1);
        map.put("para", para);

        StringEntity entity = FormatUtils.getInstance().toStringEntity(map);

        HttpHelper.post(mContext, "https://server.example:8801/home/api100", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                //toast提示处理失败
                ToastUtils.showError(StartActivity.this.mContext, MessageStrings.requestFailed).show();
                // A failed request still moves on to the next screen after the error toast, so an
                // unreachable server does not hold the app on the splash.
                navigateAfterSplash();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "UTF-8");
                    // getVersion receives baseResult, the instance built in onCreate, and the
                    // success and expiry flags are then read from that same object; versionInfo
                    // holds the parsed version data.
                    versionInfo = ADataManager.getInstance().getVersion(response, baseResult);
                    // On success, literal backslash-n pairs in the content text become real line
                    // breaks before the prompt, so "fix A\nfix B" shows as two lines.
                    if (baseResult.isSuccess()) {
                        //获取更新的URL
                        String path = versionInfo.getPath();
                        //获取更新的app名字
                        String name = versionInfo.getName();
                        //获取app的版本号
                        int version = versionInfo.getVersion();
                        //将返回内容中的转义换行符替换成换行
                        String content = versionInfo.getContent().replace("\\n", "\n");
                        //获取更新版本的参数
                        String versionParam = versionInfo.getUpdateParam();

                        PackageManager packageManager = getPackageManager();
                        //获取现在app的版本
                        try {
                            PackageInfo info = packageManager.getPackageInfo
                                    (mContext.getPackageName(), 0);
                            // The installed package's versionCode is compared with the server's
                            // integer version: installed 5 with server 6 prompts an update, while
                            // installed 6 with server 6 goes straight to navigateAfterSplash.
                            int currentVersion = info.versionCode;
                            if (currentVersion < version) {
                                //有新版本,则提示更新
                                VersionUpdater updater = new VersionUpdater(StartActivity.this);
                                //是否强制更新
                                if (versionParam == null || "no_must_update".equals(versionParam)) {
                                    // The update is optional only when updateParam is null or
                                    // no_must_update, and any other value makes promptUpdate
                                    // forced. No navigation is posted on this path, so what
                                    // follows is left to VersionUpdater.
                                    updater.promptUpdate(path, name, content, false);
                                } else {
                                    updater.promptUpdate(path, name, content, true);
                                }
                            } else {
                                //不更新直接进入首页登录页面
                                navigateAfterSplash();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (baseResult.isLoseEfficacy()) {
                            // An expired session is cleared, login is opened and this activity is
                            // finished.
                            AppManager.getInstance().clearSession();
                            //跳转到登录页面
                            ActivityUtils.startActivity( mContext, LoginActivity.class, null);
                            finish();
                        } else {
                            //关于不可用信息的提示
                            ToastUtils.showError(mContext, baseResult.getExtraData()).show();
                            // Any other failure the server reports shows its extra data as the
                            // error text and then moves on, as a network failure does.
                            navigateAfterSplash();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void findView() {
        splashImage = (ImageView) findViewById(R.id.imageview);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //全屏显示启动页
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_start);
        // handler and baseResult are built before super.onCreate and before the permission
        // request, so they exist by the time navigateAfterSplash or the update check callbacks use
        // them.
        handler = new NavigationHandler();
        baseResult = new BBase();
        super.onCreate(savedInstanceState);

        startSplashAnimation();

        // Request code 800 here must match the check in onPermissionResult, or the update check
        // never runs.
        PermissionManager
                .with(StartActivity.this)
                .setRequestCode(800)
                .permission(PermissionEnum.WRITE_EXTERNAL_STORAGE)
                .askAgain(true)
                .setRationaleListener(new PermissionListener() {
                    @Override
                    public void onShowRationale(PermissionRequest permRequest) {
                        showPermissionRationale(permRequest);
                    }
                })
                .setCallback(this)
                .ask();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its delay ends opens no next screen.
        handler.removeCallbacksAndMessages(null);
    }

}
