/*
 * Login screen: it checks that account and password are filled in, fetches a temporary token, then
 * logs in with that token. validateAndLogin calls requestToken, whose success handler passes the
 * token to loginWithToken. Both requests show the loading dialog while they run and share one
 * BBase, which ADataManager fills from each reply. A successful login records the user with the
 * analytics agent, saves account details and the is_login flag to preferences, and opens
 * IndexActivity; a refused login shows a modal error dialog. The saved account name is filled into
 * the name field whenever findView runs.
 */
package com.velrania.medicalleaders.module.login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseActivity;
import com.velrania.medicalleaders.common.custom_view.LoadingDialog;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.PasswordEncoder;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.data.ADataManager;
import com.velrania.medicalleaders.data.BBase;
import com.velrania.medicalleaders.data.UserInfo;
import com.velrania.medicalleaders.module.index.IndexActivity;
import com.velrania.medicalleaders.net.HttpHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	private EditText loginNameEdit;// 输入账号
	private EditText passwordEdit;// 输入用户密码
	private CheckBox passwordCheckBox;	// 显隐示密码的复选框
	private Button loginButton;         // 登录按钮
	private TextView forgetPassText;    // 忘记密码
	private UserInfo userInfo;
	/**
	 * Single result holder shared by both requests; it is created in onCreate and filled by
	 * ADataManager from each reply, so it is read right after each parse.
	 */
	private BBase response;
    /**
     * Trimmed values captured by validateAndLogin and read later by loginWithToken, after the
     * token round trip.
     */
    private String loginName= "";          //登录账号
	private String password = "";       // 登录的密码
	private Dialog tipDialog;
	private LoadingDialog loadingDialog;
	private RelativeLayout checkLayout;

	/**
	 * The first empty field, checked account first and then password, gets a warning toast and
	 * stops the flow; otherwise the token request starts. The returned string is always empty, and
	 * onClick ignores it.
	 */
	private String validateAndLogin() {
		loginName = loginNameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		StringBuffer sb = new StringBuffer();

		if (TextUtils.isEmpty(loginName.trim())) {
			sb.append("请输入账号");
			ToastUtils.showWarning(mContext, sb.toString()).show();
		} else if (TextUtils.isEmpty(password.trim())) {
			sb.append("请输入密码");
			ToastUtils.showWarning(mContext, sb.toString()).show();
		} else if ("".equals(sb.toString())) {
			requestToken();
		} else {
			ToastUtils.showWarning(mContext, sb.toString()).show();
		}
		return "";
	}

	/**
	 * 登录服务器
	 */
	private void loginWithToken(String token) {
		Map<String, Object> outData = new HashMap<String, Object>();
		outData.put("name", "user_login");
		outData.put("token", token);
		Map<String, String> para = new HashMap<String, String>();
		para.put("username", loginName);
		// The password is encoded before sending, while the account name goes as typed after
		// trimming.
		String encodedPassword = PasswordEncoder.encode(password);
		para.put("app_type", "leader");
		para.put("password", encodedPassword);
		para.put("userType", "ordinaryUser");
		outData.put("para", para);

		StringEntity entity = FormatUtils.getInstance().toStringEntity(outData);
		HttpHelper.post(mContext, "https://api.example:8801/home/api100",
				entity, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				// Shown for the length of this request and dismissed in onFinish, whatever the
				// outcome.
				loadingDialog.show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				try {
					String temp = new String(responseBody, "UTF-8");
					// getUserInfo returns the parsed user and records the success flag and error
					// text in the shared response, which the next line reads.
					userInfo = ADataManager.getInstance().getUserInfo(temp, response);
					if (response.isSuccess()) {
						// The user id is turned into a string for the analytics profile sign-in.
						MobclickAgent.onProfileSignIn(userInfo.getId()+"");
						String username = userInfo.getUsername();
						PreferenceUtils.putValue(mContext, "username", username);
						// accountName stores the name as typed, which findView uses to prefill the
						// field; username stores the server's name for the user.
						PreferenceUtils.putValue(mContext, "accountName", loginName);
						PreferenceUtils.putValue(mContext, "token", userInfo.getToken());
						PreferenceUtils.putValue(mContext, "sessionId", userInfo.getSessionId());
						PreferenceUtils.putValue(mContext, "phone", userInfo.getMobilePhone());
						PreferenceUtils.putValue(mContext, "is_login", true);
						ToastUtils.showSuccess(mContext, getString(R.string.suc_message_login)).show();
						ActivityUtils.startActivity(LoginActivity.this, IndexActivity.class, null);
						// Finishing removes the login screen, so Back from the index does not come
						// back here.
						finish();
					}else {
						// A refusal goes to a modal dialog rather than a toast, so the reason
						// stays visible until it is dismissed.
						showErrorDialog(response.getExtraData());
					}
				} catch (UnsupportedEncodingException e) {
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
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 请求token
	 */
	private void requestToken() {
		Map<String, Object> outData = new HashMap<String, Object>();
		outData.put("name", "get_tmp_token");
		String URL = "https://api.example:8801/home/api100";
		HttpHelper.post(this, URL,
				FormatUtils.getInstance().toStringEntity(outData),
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						loadingDialog.show();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						try {
							String temp = new String(responseBody, "utf-8");
							// getStatus fills the shared response; on success its data holds the
							// token that is handed to loginWithToken.
							ADataManager.getInstance().getStatus(temp, response);
							if (response.isSuccess()) {
								loginWithToken(response.getData());
							} else {
								// A token refusal shows the extra data as a toast, not in the
								// dialog used for login refusals.
								ToastUtils.showError(mContext,response.getExtraData()).show();
							}
						} catch (UnsupportedEncodingException e) {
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
						loadingDialog.dismiss();
					}
				});
	}

	/**
	 * 展示错误信息
	 * @param content
	 */
	private void showErrorDialog(String content) {
		// A new dialog is built on each call. Back and outside taps cannot cancel it, so the left
		// view is the only way to close it.
		tipDialog = new Dialog(this, R.style.dialog);
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_common_login_show, null);
		TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
		TextView left = (TextView) dialogView.findViewById(R.id.left);
		title.setText(content);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
		tipDialog.setCancelable(false);
		tipDialog.setContentView(dialogView);
		tipDialog.show();
	}

	@Override
	protected void findView() {
		// Built before the views are looked up, so both request callbacks can show it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setMessage("正在登录 ...");
		checkLayout = (RelativeLayout)findViewById(R.id.layout_check);
		loginNameEdit = (EditText) findViewById(R.id.ed_login_name);
		passwordEdit = (EditText) findViewById(R.id.ed_login_pass);
		passwordCheckBox = (CheckBox) findViewById(R.id.cb_login_pass);
		loginButton = (Button) findViewById(R.id.btn_login);
		forgetPassText = (TextView) findViewById(R.id.tv_forget_pass);
		// The empty default leaves the field blank when no account name has been saved yet.
		String accountName = PreferenceUtils.getString(mContext, "accountName", "");
		if (!accountName.isEmpty()){
			loginNameEdit.setText(accountName);
		}
	}

	@Override
	protected void getExras() {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only the password checkbox is handled; any other button falls through to default.
			switch (buttonView.getId()) {
			case R.id.cb_login_pass:    // 显示隐藏密码
				if (isChecked) {
					// 选中状态 隐藏密码
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				} else {
					// 反之 显示密码
					passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				break;
			default:
				break;
			}
		}

	@Override
	public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_login:
				validateAndLogin();
				break;
				case R.id.tv_forget_pass:
					ActivityUtils.startActivity(mContext,InputUserNameActivity.class,null);
					break;
				case R.id.layout_check:
					// Tapping the surrounding layout flips the checkbox, which triggers
					// onCheckedChanged and updates the password input type.
					passwordCheckBox.setChecked(!passwordCheckBox.isChecked());
				break;
			default:
				break;
			}
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login);
		// The shared result holder is created before super.onCreate, so it exists before any
		// request can be sent.
		response = new BBase();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setListener() {
		passwordCheckBox.setOnCheckedChangeListener(this);
		loginButton.setOnClickListener(this);
		forgetPassText.setOnClickListener(this);
		checkLayout.setOnClickListener(this);
	}
}
