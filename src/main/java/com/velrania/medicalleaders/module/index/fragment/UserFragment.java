/*
 * Drives a user settings screen: it shows the app version and cache size, clears the cache, checks
 * for a newer app version, logs out, and changes the password through a chain of dialogs. One
 * onClick handles the screen's rows and also the buttons of the code, new-password and success
 * dialogs, because each of those dialogs is given this fragment as its listener. The password
 * change runs in a fixed order: requestTmpToken stores a token, sendSmsCode texts a code,
 * verifyCode checks it, and updatePassword sends the encoded new password. All four of those calls
 * share the token field and post JSON to the same endpoint. Logout and a successful password
 * change both clear cookies and preferences, keeping only a few flags and the account name.
 */
package com.velrania.medicalleaders.module.index.fragment;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseFragment;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.custom_view.CountdownButton;
import com.velrania.medicalleaders.common.custom_view.PassSendCodeDialog;
import com.velrania.medicalleaders.common.custom_view.SetNewPassDialog;
import com.velrania.medicalleaders.common.custom_view.SetPasswordDialog;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.FileUtils;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.PasswordEncoder;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.common.util.VersionUpdater;
import com.velrania.medicalleaders.data.ADataManager;
import com.velrania.medicalleaders.data.BBase;
import com.velrania.medicalleaders.data.VersionInfo;
import com.velrania.medicalleaders.module.login.LoginActivity;
import com.velrania.medicalleaders.module.purchase.user.AboutUsActivity;
import com.velrania.medicalleaders.net.HttpHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.client.protocol.ClientContext;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Serves as the click listener for its own rows and for the dialogs created in onClick and
 * setListener. Any button id that reaches onClick without a matching case below does nothing,
 * since the switch has no default.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {
    private TextView cacheSizeView;
    private TextView versionCodeView;
    private LinearLayout updatePassLayout;
    private LinearLayout aboutUsLayout;
    private LinearLayout clearCacheLayout;
    private LinearLayout versionUpdateLayout;
    private TextView userBackView;
    /**
     * Text for the cache-size row. It stays empty if reading the size throws, and it is read again
     * after a clear.
     */
    String cacheSize = "";
    /**
     * Holds "V" plus the package version name, so 1.2.0 gives V1.2.0. It stays empty if the
     * package lookup fails.
     */
    String versionName = "";
    /**
     * Rebuilt on every click of the password row, so it only holds the dialog of the latest
     * attempt.
     */
    private PassSendCodeDialog codeDialog;
    private Dialog confirmDialog;
    private SetPasswordDialog successDialog;
    private SetNewPassDialog passwordDialog;
    /**
     * Result of the most recent version check. It is only read inside the same callback that
     * assigns it.
     */
    private VersionInfo versionInfo;
    /**
     * Created once in onCreate and passed to every getVersion call. The update check then reads
     * its success, lose-efficacy and extra-data values, so it carries the state of the latest
     * check.
     */
    private BBase baseResult;
    /**
     * The send-code button of the current code dialog. It is taken from codeDialog when the dialog
     * opens, so the send-code case can start its countdown.
     */
    private CountdownButton countdownButton;
    /**
     * Temporary token set by requestTmpToken and sent with sendSmsCode, verifyCode and
     * updatePassword. It is empty until the first successful token request and is not reset when a
     * new code dialog opens.
     */
    private String token = "";
    /**
     * Reset to false each time the code dialog opens and set to true on send-code. The next button
     * therefore rejects a code when no code was requested in this dialog.
     */
    private boolean codeSent = false;

    /**
     * Binds the rows and text views. setListener and showVersionInfo use these fields, so this
     * must run before them.
     */
    @Override
    protected void findView() {
        updatePassLayout = (LinearLayout) findViewById(R.id.ll_update_pass);
        aboutUsLayout = (LinearLayout) findViewById(R.id.ll_about_us);
        clearCacheLayout = (LinearLayout) findViewById(R.id.ll_clear_cache);
        versionUpdateLayout = (LinearLayout) findViewById(R.id.ll_version_update);
        userBackView = (TextView) findViewById(R.id.tv_user_back);
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        versionCodeView = (TextView) findViewById(R.id.tv_version_code);
    }

    /*
   回调函数
    */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_update_pass://修改密码对话框
                // Clearing the flag here means a code requested in an earlier dialog cannot pass
                // the next-step check.
                codeSent = false;
                codeDialog = new PassSendCodeDialog(getActivity());
                String phoneStr = PreferenceUtils.getString(getActivity(), "phone", "");
                // Masks the stored phone, keeping the first three characters and the four
                // characters at indices 7 to 10, so 12345678901 shows as 123****8901. The stored
                // value needs at least 11 characters, or substring throws.
                String phone = phoneStr.substring(0, 3) + "****" + phoneStr.substring(7, 11);
                codeDialog.setPhone(phone);
                countdownButton = codeDialog.getCountdownButton();
                // Empties the dialog's message text each time it opens.
                codeDialog.getMessageView().setText("");
                codeDialog.setOnClickListener(this);
                codeDialog.show();
                break;
            case R.id.ll_about_us:
                ActivityUtils.startActivity(getActivity(), AboutUsActivity.class, null);
                break;
            case R.id.ll_clear_cache:
                // The action "1" selects the clear-cache branch of the confirm dialog.
                showConfirmDialog("确定要清除缓存吗？", "1");
                break;
            case R.id.ll_version_update:
                // Storage permission must be granted before an update check. If it is missing, the
                // result arrives in onRequestPermissionsResult, which runs checkUpdate only when
                // the permission is granted.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            STORAGE_REQUEST_CODE);
                } else {
                    checkUpdate();
                }
                break;
            case R.id.tv_user_back:
                // The action "2" selects the logout branch.
                showConfirmDialog("确定要退出该账号吗?", "2");
                break;
            case R.id.bt_send_code://修改密码对话框发送验证码
                codeSent = true;
                // The countdown starts before the token request and keeps running even if that
                // request or the SMS request fails.
                countdownButton.start();
                //获取临时身份令牌
                requestTmpToken();
                break;
            case R.id.tv_next://修改密码对话框下一步
                // Checks run in order: an empty trimmed code is rejected first, then any code when
                // nothing was sent in this dialog. Only after both pass is the trimmed code sent
                // for verification.
                if (TextUtils.isEmpty(codeDialog.getCodeEdit().getText().toString().trim())) {
                    ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_code_notnull)).show();
                } else if (!codeSent) {
                    ToastUtils.showWarning(getActivity(), "短信验证码失效，请重新获取").show();
                } else {
                    //验证验证码
                    verifyCode(codeDialog.getCodeEdit().getText().toString().trim());
                }
                break;
            case R.id.tv_complete://修改密码对话框完成
                //判断两次输入的新密码是否一致，不一致则给出提示
                if (validatePasswords()) {
                    //发送更新密码的请求
                    updatePassword();
                }
                break;
            case R.id.tv_set_pass_ensure://修改登录密码成功的对话框
                // Reached only from the success dialog, which cannot be cancelled, so this is the
                // way forward after a password change. Stored login data was already wiped in
                // updatePassword's callback, and all activities close before the login screen
                // opens.
                successDialog.dismiss();
                AppManager.getInstance().finishAllActivities();
                ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and baseResult is created before super.onCreate. showVersionInfo runs
        // afterwards because it writes into views that findView binds.
        setContentView(R.layout.fragment_user);
        baseResult = new BBase();
        super.onCreate(savedInstanceState);
        showVersionInfo();
    }

    /**
     * 显示版本信息
     */
    private void showVersionInfo() {
        // Each lookup fails on its own: a missing package leaves versionName unchanged, and a
        // cache-size error leaves cacheSize unchanged. Both views are then set from whatever the
        // fields hold.
        PackageManager manager = getActivity().getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionName = "V" + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            cacheSize = FileUtils.getTotalCacheSize(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        cacheSizeView.setText(cacheSize);
        versionCodeView.setText(versionName);
    }

    /**
     * 验证验证码
     */
    private void verifyCode(String code) {
        // Builds the request from the name compare_sms, the stored token, and a para map holding
        // the stored phone and the code typed in the dialog.
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("name", "compare_sms");
        paraMap.put("token", token);
        Map<String, Object> subMap = new HashMap<>();
        subMap.put("mobile", PreferenceUtils.getString(getActivity(), "phone", ""));
        subMap.put("verifyCode", code);
        paraMap.put("para", subMap);
        StringEntity entity = FormatUtils.getInstance().toStringEntity(paraMap);
        // The post is asynchronous; the callbacks below run when the reply arrives, so they act on
        // whichever codeDialog and passwordDialog the fields hold at that moment.
        HttpHelper.post(getActivity(), "https://api.example:8801/home/api100", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseText;
                try {
                    // The body is decoded as UTF-8 and parsed as JSON. Any parse error is caught
                    // and only printed, so the dialog stays open with no message.
                    responseText = new String(responseBody, "utf-8");
                    JSONObject object = new JSONObject(responseText);
                    if (object != null && object.optString("status") != null) {
                        String status = object.optString("status");
                        // Status is compared as a string. A reply without a status makes optString
                        // return an empty string, which falls to the error branch and shows the
                        // reply's message, itself empty if absent.
                        if ("200".equals(status)) {
                            // On success the code dialog closes and passwordDialog opens; that
                            // dialog was created once in setListener.
                            codeDialog.dismiss();
                            //弹出设置密码的dialog
                            passwordDialog.show();
                        } else {
                            String message = object.optString("message");
                            ToastUtils.showError(getActivity(), message).show();
                        }
                    } else {
                        ToastUtils.showError(getActivity(), getResources().getString(R.string.error_message_verification)).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP errors show the shared server-failure message.
                ToastUtils.showError(getActivity(), MessageStrings.serverRequestFailed).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /*
    初始化监听
     */
    @Override
    protected void setListener() {
        // Wires the rows, then creates the two dialogs once for the fragment's life. The
        // new-password dialog reports its complete button to onClick, and the success dialog
        // reports its confirm button.
        updatePassLayout.setOnClickListener(this);
        aboutUsLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        versionUpdateLayout.setOnClickListener(this);
        userBackView.setOnClickListener(this);
        //修改密码dialog
        passwordDialog = new SetNewPassDialog(getActivity());
        //成功dialog
        successDialog = new SetPasswordDialog(getActivity());
        successDialog.setTitle("重新登录");
        successDialog.setMessage("密码修改成功");
        successDialog.setIcon(R.mipmap.set_pass_success);
        // Not cancellable, so the user must press confirm, which leads to the login screen.
        successDialog.setCancelable(false);
        passwordDialog.setOnClickListener(this);
        successDialog.setOnConfirmClickListener(this);
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int STORAGE_REQUEST_CODE = 0x01;

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case STORAGE_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkUpdate();
                } else {
                    ToastUtils.showWarning(getActivity(), getString(R.string.permission_no_open)).show();
                }
                break;
            }
        }
    }

    /**
     * action "1" clears the cache and "2" logs out. With any other value the right button does
     * nothing, and since the dialog is not cancellable only the left button closes it.
     */
    private void showConfirmDialog(String title, final String action) {
        // A new dialog is built on each call and stored in confirmDialog, so both button listeners
        // dismiss the one just shown.
        confirmDialog = new Dialog(getActivity(), R.style.dialog);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common, null);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_left = (TextView) view.findViewById(R.id.left);
        TextView tv_right = (TextView) view.findViewById(R.id.right);
        tv_title.setText(title);
        //取消
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });

        //退出登录&清除缓存
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(action)) {
                    // After clearing, the size is read again so the row shows what remains. If
                    // that read throws, the old text stays.
                    FileUtils.clearAllCache(getActivity());
                    try {
                        cacheSize = FileUtils.getTotalCacheSize(getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cacheSizeView.setText(cacheSize);
                    ToastUtils.showSuccess(getActivity(),getString(R.string.suc_message_clear_cache)).show();
                    confirmDialog.dismiss();
                } else if ("2".equals(action)) {
                    // Order matters here: the account name is read before the preference wipe so
                    // it can be written back. Cookies are cleared so later requests carry no
                    // session.
                    MobclickAgent.onProfileSignOff();
                    String accountName = PreferenceUtils.getString(getActivity(),"accountName","");
                    AsyncHttpClient client = HttpHelper.getClient();
                    CookieStore cookieStore = (CookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
                    if(cookieStore != null)
                    {
                        cookieStore.clear();
                    }
                    // After the wipe, is_first_in, mask_one and mask_second are set to true and
                    // accountName is restored. Every other stored value, including phone, is gone.
                    PreferenceUtils.clearPreferences(getActivity().getApplicationContext());
                    PreferenceUtils.putValue(getActivity(), "is_first_in", true);
                    PreferenceUtils.putValue(getActivity(), "mask_one", true);
                    PreferenceUtils.putValue(getActivity(), "mask_second", true);
                    PreferenceUtils.putValue(getActivity(),"accountName",accountName);
                    // All activities are finished, then the login screen is started from this
                    // fragment's activity.
                    AppManager.getInstance().finishAllActivities();
                    //跳转到登录界面
                    ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.setCancelable(false);
        confirmDialog.setContentView(view);
        confirmDialog.show();
    }

    /**
     * 检测版本更新
     */
    private void checkUpdate() {
        // Asks the server for version data, sending name mobile_version, method check_is_update
        // and para type 1.
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("name", "mobile_version");
        paraMap.put("methodName", "check_is_update");
        Map<String, Object> subMap = new HashMap<>();
        subMap.put("type", 1);
        paraMap.put("para", subMap);
        StringEntity entity = FormatUtils.getInstance().toStringEntity(paraMap);
        HttpHelper.post(getActivity(), "https://api.example:8801/home/api100", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String responseText = new String(responseBody, "UTF-8");
                    Log.d("tag", "onSuccess" + responseText);
                    // getVersion parses the reply and is handed baseResult. The branches below
                    // read baseResult's state after this call.
                    versionInfo = ADataManager.getInstance().getVersion(responseText, baseResult);
                    if (baseResult.isSuccess()) {
                        String versionUrl = versionInfo.getPath();
                        String name = versionInfo.getName();
                        int version = versionInfo.getVersion();
                        String updateMessage = versionInfo.getContent();
                        // Turns each two-character backslash-n in the server text into a real line
                        // break, so "a\nb" as sent displays on two lines.
                        updateMessage = updateMessage.replace("\\n", "\n");
                        String updateType = versionInfo.getUpdateParam();
                        PackageManager manager = getActivity().getPackageManager();
                        try {
                            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
                            int myVersion = info.versionCode;
                            // Compares integer version codes: installed 5 against server 6 prompts
                            // an update, while 6 against 6 shows the already-newest warning.
                            if (myVersion < version) {
                                VersionUpdater updater = new VersionUpdater(getActivity());
                                // The last promptUpdate argument is true for any update type other
                                // than null or no_must_update, and false for those two.
                                if (updateType != null && !"no_must_update".equals(updateType)) {
                                    updater.promptUpdate(versionUrl, name, updateMessage, true);
                                } else {
                                    updater.promptUpdate(versionUrl, name, updateMessage, false);
                                }
                            } else {
                                ToastUtils.showWarning(getActivity(), getString(R.string.warn_message_version_newest)).show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When the result reports lost efficacy, all activities close and the
                        // login screen opens. Otherwise the extra data is shown as the error.
                        if (baseResult.isLoseEfficacy()) {
                            AppManager.getInstance().finishAllActivities();
                            //跳转到登录界面
                            ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                        } else {
                            String errorMsg = baseResult.getExtraData();
                            ToastUtils.showError(getActivity(), errorMsg).show();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            /**
             * 失败回调
             */
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showError(getActivity(), MessageStrings.serverRequestFailed).show();
            }
        });
    }

    /**
     * Returns true only when every check passes; otherwise it shows a warning for the first failed
     * check. The order is: new empty, confirm empty, new length, confirm length, new format,
     * confirm format, then equality.
     */
    private boolean validatePasswords() {
        String newPass = passwordDialog.getNewPassEdit().getText().toString();
        String confirmPass = passwordDialog.getConfirmPassEdit().getText().toString();
        if (TextUtils.isEmpty(newPass)) {
            ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_new_pass_notnull)).show();
        } else if (TextUtils.isEmpty(confirmPass)) {
            ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_confirm_pass_notnull)).show();
        } else if (!TextUtils.isEmpty(newPass.trim()) && (newPass.trim().length() < 8 || newPass.trim().length() > 20)) {//限制密码长度为8―20位
            ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_pass_length)).show();
        } else if (!TextUtils.isEmpty(confirmPass.trim()) && (confirmPass.trim().length() < 8 || confirmPass.trim().length() > 20)) {
            ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_confirm_pass_length)).show();
        } else if (!FormatUtils.getInstance().isValidPassword(newPass)) {
            ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_pass_contain)).show();
        } else if (!FormatUtils.getInstance().isValidPassword(confirmPass)) {
            ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_confirm_pass_contain)).show();
        } else if (!confirmPass.equals(newPass)) {
            ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_two_pass_no_equal)).show();
        } else {
            return true;
        }
        return false;
    }

    /**
     * First step of sending a code: it asks for a temporary token with only the name
     * get_tmp_token, then chains sendSmsCode on success.
     */
    private void requestTmpToken() {
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("name", "get_tmp_token");
        StringEntity entity = FormatUtils.getInstance().toStringEntity(paraMap);
        HttpHelper.post(getActivity(), "https://api.example:8801/home/api100", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseText;
                try {
                    responseText = new String(responseBody, "utf-8");
                    JSONObject object = new JSONObject(responseText);
                    if (object != null && object.optString("status") != null) {
                        String status = object.optString("status");
                        if ("200".equals(status)) {
                            // retData is read as a string. If it is missing, optString returns an
                            // empty string, which is stored as the token, and sendSmsCode still
                            // runs.
                            String tmpToken = object.optString("retData");
                            if (tmpToken != null) {
                                token = tmpToken;
                                sendSmsCode();
                            }
                        } else {
                            // A non-200 reply shows its message, and no SMS is requested.
                            String message = object.optString("message");
                            ToastUtils.showError(getActivity(), message).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showError(getActivity(), MessageStrings.serverRequestFailed).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        // Sends the name post_sms, the token from requestTmpToken and the stored phone. It runs
        // only from that request's success branch.
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("name", "post_sms");
        paraMap.put("token", token);
        Map<String, Object> subMap = new HashMap<>();
        String phone = PreferenceUtils.getString(getActivity(), "phone", "");
        subMap.put("mobile", phone);
        paraMap.put("para", subMap);
        StringEntity entity = FormatUtils.getInstance().toStringEntity(paraMap);
        HttpHelper.post(getActivity(), "https://api.example:8801/home/api100", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseText;
                try {
                    responseText = new String(responseBody, "utf-8");
                    Log.d("tag", "onSuccess:onSuccess: 发送验证码 " + responseText);
                    JSONObject object = new JSONObject(responseText);
                    if (object != null && object.optString("status") != null) {
                        String status = object.optString("status");
                        // Only a status of "200" counts as sent. Any other reply shows the generic
                        // send-code error rather than the server's message.
                        if ("200".equals(status)) {
                            ToastUtils.showSuccess(getActivity(), getResources().getString(R.string.suc_message_send_code)).show();
                        } else {
                            ToastUtils.showError(getActivity(), getResources().getString(R.string.error_message_send_code)).show();
                        }
                    } else {
                        ToastUtils.showError(getActivity(), getResources().getString(R.string.error_message_send_code)).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showError(getActivity(), MessageStrings.serverRequestFailed).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }

    /**
     * 修改用户密码
     */
    private void updatePassword() {
        // Trims the new password, then encodes it with PasswordEncoder before it is sent. The
        // stored phone and the token from the code flow go in the same request.
        String newPass = PasswordEncoder.encode(passwordDialog.getNewPassEdit().getText().toString().trim());
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("name", "update_user");
        paraMap.put("methodName", "update_user_password_by_user");
        paraMap.put("token", token);
        Map<String, Object> subMap = new HashMap<>();
        String phone = PreferenceUtils.getString(getActivity(), "phone", "");
        subMap.put("mobilePhone", phone);
        subMap.put("password", newPass);
        paraMap.put("para", subMap);
        StringEntity entity = FormatUtils.getInstance().toStringEntity(paraMap);
        HttpHelper.post(getActivity(), "https://api.example:8801/home/api100", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseText;
                try {
                    responseText = new String(responseBody, "utf-8");
                    JSONObject object = new JSONObject(responseText);
                    if (object != null && object.optString("status") != null) {
                        String status = object.optString("status");
                        // On success the new-password dialog closes and the success dialog opens
                        // before the session data is wiped. Navigation waits for the success
                        // dialog's confirm button.
                        if ("200".equals(status)) {
                            passwordDialog.dismiss();
                            //修改成功
                            successDialog.show();
                            //清除cookie，token失效
                            AsyncHttpClient client = HttpHelper.getClient();
                            CookieStore cookieStore = (CookieStore) client.getHttpContext().getAttribute(ClientContext.COOKIE_STORE);
                            if(cookieStore != null)
                            {
                                cookieStore.clear();
                            }
                            // Read before the wipe, so the account name survives. As on logout,
                            // is_first_in, the mask flags and accountName are restored.
                            String accountName = PreferenceUtils.getString(getActivity(), "accountName", "");
                            PreferenceUtils.clearPreferences(getActivity().getApplicationContext());
                            PreferenceUtils.putValue(getActivity(), "is_first_in", true);
                            PreferenceUtils.putValue(getActivity(), "mask_one", true);
                            PreferenceUtils.putValue(getActivity(), "mask_second", true);
                            PreferenceUtils.putValue(getActivity(), "accountName", accountName);
                        } else if (object.optJSONObject("retData") != null && object.optJSONObject("retData").optString("reason") != null) {
                            String reason = object.optJSONObject("retData").optString("reason");
                            ToastUtils.showError(getActivity(), reason).show();
                        } else {
                            String message = object.optString("message");
                            ToastUtils.showError(getActivity(), message).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP errors show the shared server-failure message, and the
                // new-password dialog stays open.
                ToastUtils.showError(getActivity(), MessageStrings.serverRequestFailed).show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }
        });
    }
}
