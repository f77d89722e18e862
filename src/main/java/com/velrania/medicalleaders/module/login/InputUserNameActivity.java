/*
 * First step of password recovery: it takes a user name, looks up that user's mobile number and
 * opens the code screen. A tap on the next button stores the trimmed name and calls fetchTmpToken.
 * Its success handler saves the temporary token and only then calls queryUserMobile, so the lookup
 * always carries the token. On a status of "200" with a retData object, queryUserMobile starts
 * ForgetPasswordCodeActivity with the phone number, token and name. Server refusals appear as
 * error toasts, while unreadable replies are only logged.
 */
package com.velrania.medicalleaders.module.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseActivity;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.net.HttpHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码第一步 验证用户名并跳转
 */

public class InputUserNameActivity extends BaseActivity implements View.OnClickListener{

    private Button nextButton;
    private EditText userNameEdit;
    /**
     * Trimmed name captured at the tap; both the lookup and the next screen use this copy rather
     * than the live field text.
     */
    private String userName = "";
    /**
     * Filled by fetchTmpToken and read by queryUserMobile, which is why the lookup is started from
     * the token callback instead of alongside the token request.
     */
    private String tmpToken = "";

    /**
     * 获取临时token
     */
    private void fetchTmpToken() {
        // The token request carries no token or para of its own; its reply holds the token as a
        // plain string in retData.
        Map<String, Object> outData = new HashMap<String, Object>();
        outData.put("name", "get_tmp_token");
        String URL = "https://api.example:8801/home/api100";
        HttpHelper.post(this, URL,
                FormatUtils.getInstance().toStringEntity(outData),
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            String temp = new String(responseBody, "utf-8");
                            JSONObject json = new JSONObject(temp);
                            if (null != json
                                    && null != json.optString("status")) {
                                // On status "200" the token, read with optString, is stored and
                                // the lookup starts; a missing retData gives an empty token rather
                                // than stopping the chain.
                                if ("200".equals(json.optString("status"))) {
                                    String token = json.optString("retData");
                                    if (null != token) {
                                        tmpToken = token;
                                        queryUserMobile();
                                    }
                                } else {
                                    // The top-level message is the only error text for this call,
                                    // so the toast shows whatever the server put there.
                                    String reason = json.optString("message");
                                    ToastUtils.showError(
                                            mContext,reason).show();
                                }
                            }
                        } catch (Exception e) {
                            // A parse failure ends the flow with only a log entry; the user sees
                            // no toast.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtils.showError(mContext,
                                MessageStrings.serverRequestFailed).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    /**
     * 请求数据
     */
    private void queryUserMobile() {
        // methodName selects the lookup inside the mobile_user action, and the envelope carries
        // the temporary token saved by fetchTmpToken.
        Map<String, Object> outData = new HashMap<String, Object>();
        outData.put("name", "mobile_user");
        outData.put("methodName", "get_user_by_username");
        outData.put("token", tmpToken);
        Map<String, String> para = new HashMap<String, String>();
        para.put("username", userName);
        outData.put("para", para);
        StringEntity entity = FormatUtils.getInstance().toStringEntity(outData);
        HttpHelper.post(mContext, "https://api.example:8801/home/api100",
                entity, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        try {
                            String temp = new String(responseBody, "UTF-8");
                            JSONObject json = new JSONObject(temp);
                            if (json != null) {
                                if (json.optString("status") != null) {
                                    if ("200".equals(json.optString("status"))) {
                                        // A 200 reply without a retData object does nothing
                                        // visible: no toast and no navigation.
                                        if (json.optJSONObject("retData") != null) {
                                            JSONObject retData = json.optJSONObject("retData");
                                            // optString gives an empty string for a missing
                                            // mobilePhone, so the next screen can open with an
                                            // empty number.
                                            if (retData.optString("mobilePhone") != null) {
                                                String mobilePhone = retData.optString("mobilePhone");
                                                // These three keys are the extras that
                                                // ForgetPasswordCodeActivity reads in its findView.
                                                Map<String, String> map = new HashMap<>();
                                                map.put("mobilePhone", mobilePhone);
                                                map.put("token", tmpToken);
                                                map.put("userName", userName);
                                                ActivityUtils.startActivity(InputUserNameActivity.this, ForgetPasswordCodeActivity.class, map);
                                            }
                                        }
                                    } else {
                                        // A non-200 reply without a retData object shows the top-level
                                        // message.
                                        if (json.optJSONObject("retData") != null && json.optJSONObject("retData").optString("reason") != null){
                                            // When retData is an object, its reason is used even
                                            // if that reason is empty.
                                            String errorMessage =json.optJSONObject("retData").optString("reason");
                                            ToastUtils.showError(mContext, errorMessage).show();
                                        } else {
                                            ToastUtils.showError(mContext, json.optString("message")).show();
                                        }
                                    }

                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] responseBody, Throwable error) {
                        ToastUtils.showError(mContext,
                                MessageStrings.serverRequestFailed).show();
                    }

                });
    }


    @Override
    protected void findView() {
        setTitleText("找回密码");
        userNameEdit = (EditText)findViewById(R.id.input_user_name);
        nextButton = (Button)findViewById(R.id.input_user_name_next);
    }

    @Override
    protected void getExras() {}

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped here, so one tap cannot start two token-and-lookup
        // chains.
        if (FormatUtils.getInstance().isFastClick()){
            return;
        }
        switch (v.getId()) {
            case R.id.input_user_name_next:
                // Emptiness is tested after trimming, so input made only of spaces gets the warning.
                if (TextUtils.isEmpty(userNameEdit.getText().toString().trim())){
                    ToastUtils.showWarning(mContext, getResources().getString(R.string.warn_message_name_notnull)).show();
                } else {
                    // The name is stored before the request starts, because queryUserMobile reads
                    // the field instead of taking the name as an argument.
                    userName = userNameEdit.getText().toString().trim();
                    fetchTmpToken();

                }
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set first and then super.onCreate runs, so views exist for any lookup
        // during base-class creation.
        setContentView(R.layout.activity_input_user_name);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setListener() {
        // Only the next button is wired; the edit text needs no listener because its text is read
        // at the tap.
        nextButton.setOnClickListener(this);
    }

}
