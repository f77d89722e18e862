/*
 * Second step of password recovery: it shows the masked phone number, sends an SMS code when
 * asked, and submits a new password together with that code. findView reads the mobile number,
 * temporary token and user name handed over by InputUserNameActivity, and it builds the success
 * dialog. setListener sends taps on the countdown button and the update button to onClick. Both
 * network calls post a JSON envelope holding a name, the token and a para map, and both treat a
 * status of "200" as success. A successful update shows the dialog, whose confirm tap closes every
 * activity and reopens LoginActivity.
 */
package com.velrania.medicalleaders.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseActivity;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.custom_view.CountdownButton;
import com.velrania.medicalleaders.common.custom_view.SetPasswordDialog;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.PasswordEncoder;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.net.HttpHelper;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码第二步
 */

public class ForgetPasswordCodeActivity extends BaseActivity implements
		View.OnClickListener {

	private Button updatePassButton;

	private CountdownButton countdownButton;

	private TextView phoneText;

	/**
	 * Raw number taken from the intent; both requests send it as the mobile parameter.
	 */
	private String mobilePhone = "";

	/**
	 * Copy for display only, with the middle digits hidden; it is never sent to the server.
	 */
	private String maskedPhone = "";

	/**
	 * Temporary token from the previous step; every request sent from this screen carries it.
	 */
	private String token = "";

	private String userName = "";

	private EditText codeEdit;

	private EditText firstPasswordEdit;

	private EditText secondPasswordEdit;

	/**
	 * Built once in findView and made non-cancelable; it is shown only after a successful password
	 * update.
	 */
	private SetPasswordDialog successDialog;


	/**
	 * 发送验证码
	 */
	private void sendSmsCode() {

		// The envelope names the server action, and para carries only the phone number; the reply
		// is judged only by its status field.
		Map<String, Object> outData = new HashMap<String, Object>();
		outData.put("name", "post_sms");
		outData.put("token", token);
		Map<String, String> para = new HashMap<String, String>();
		para.put("mobile",mobilePhone);
		outData.put("para", para);

		String URL="https://api.example:8801/home/api100";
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
							// optString returns an empty string for a missing status, so a reply
							// without one falls through to the error toast in the else branch.
							if (json != null) {
								if(json.optString("status")!=null
										&& !"".equals(json.optString("status")))
								{
									if ("200".equals(json.optString("status"))) {
										ToastUtils.showSuccess(mContext, getResources().getString(R.string.suc_message_send_code)).show();
									} else {
										ToastUtils.showError(mContext, getResources().getString(R.string.error_message_send_code)).show();
									}

								}else{
									ToastUtils.showError(mContext,getResources().getString(R.string.error_message_send_code)).show();
								}
							}
						} catch (Exception e) {
							// An unreadable body is only logged here; unlike the password submit,
							// no toast is shown.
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
	 * 提交新密码
	 */
	private void submitNewPassword(String code) {
		// The password is trimmed the same way validateInputs trimmed it, so the value that was
		// checked is the value that gets encoded; onClick passes the code in already trimmed.
		String encodedPassword = PasswordEncoder.encode(firstPasswordEdit.getText().toString().trim());
		Map<String, Object> outData = new HashMap<String, Object>();
		outData.put("name", "update_password_by_mobile");
		outData.put("token", token);
		Map<String, String> para = new HashMap<String, String>();
		para.put("mobile", mobilePhone);
		para.put("verifyCode", code);
		para.put("username",userName);
		para.put("password", encodedPassword);
		outData.put("para", para);

		String URL="https://api.example:8801/home/api100";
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
							if (json != null) {
								if(json.optString("status")!=null)
								{
									if ("200".equals(json.optString("status"))) {
										successDialog.show();
									} else {
										// retData.reason is preferred. optString gives an empty
										// string for a missing reason, so this branch runs
										// whenever retData is an object, and the top-level message
										// is used only when retData is absent or not an object.
										if (json.optJSONObject("retData")!=null&&
												json.optJSONObject("retData").optString("reason")!=null)
										{
											String errorMessage =json.optJSONObject("retData").optString("reason");
											ToastUtils.showError(mContext, errorMessage).show();
										}else {
											String errorMessage = json.optString("message");
											ToastUtils.showError(mContext, errorMessage).show();
										}
									}

								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parse or display error in this handler reports a JSON format
							// problem to the user.
							ToastUtils.showError(mContext, MessageStrings.jsonFormatError).show();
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
	 * 验证密码正确性
	 * @return
	 */
	private boolean validateInputs(){
		// The checks run in a fixed order and only the first failure is reported, so fixing one
		// field may reveal the next warning. Example: with code "123456" and password "abc1234" (7
		// characters), all three emptiness checks pass and the method stops at the length warning.
		boolean valid = false;
		String code = codeEdit.getText().toString().trim();
		String password = firstPasswordEdit.getText().toString().trim();
		String confirmPassword = secondPasswordEdit.getText().toString().trim();

		if (TextUtils.isEmpty(code))
			ToastUtils.showWarning(mContext,		getResources()
					.getString(R.string.warn_message_code_notnull)).show();
		else if (TextUtils.isEmpty(password))
			ToastUtils.showWarning(mContext,		getResources()
					.getString(R.string.warn_message_new_pass_notnull)).show();
		else if (TextUtils.isEmpty(confirmPassword))
			ToastUtils.showWarning(mContext,		getResources()
					.getString(R.string.warn_message_confirm_pass_notnull)).show();
		else if (!TextUtils.isEmpty(password.trim()) && (password.trim().length() < 8 || password.trim().length() > 20))
			ToastUtils.showWarning(mContext,		getResources()
					.getString(R.string.warn_message_pass_length)).show();
		else if (!TextUtils.isEmpty(confirmPassword.trim()) && (confirmPassword.trim().length() < 8 || confirmPassword.trim().length() > 20))
			ToastUtils.showWarning(mContext,		getResources()
					.getString(R.string.warn_message_confirm_pass_length)).show();
		else if (!FormatUtils.getInstance().isValidPassword(password))
			ToastUtils.showWarning(mContext,		getResources()
					.getString(R.string.warn_message_pass_contain)).show();
		else if (!FormatUtils.getInstance().isValidPassword(confirmPassword))
			ToastUtils.showWarning(mContext,		getResources()
					.getString(R.string.warn_message_confirm_pass_contain)).show();
		else if (!confirmPassword.equals(password))
			ToastUtils.showWarning(mContext,		getResources()
					.getString(R.string.warn_message_two_pass_no_equal)).show();
		else{
			// Reached only when both passwords are 8 to 20 characters after trimming, both pass
			// isValidPassword, and they match exactly.
			valid = true;
		}
		return  valid;
	}

	@Override
	protected void findView() {
		setTitleText("找回密码");
		updatePassButton = (Button) findViewById(R.id.btn_update_pass);
		phoneText = (TextView)findViewById(R.id.forgot_password_code_phone);
		codeEdit = (EditText) findViewById(R.id.et_code);
		countdownButton = (CountdownButton)findViewById(R.id.forgot_password_code_countdown);
		Intent intent = getIntent();
		// These keys match the ones InputUserNameActivity puts in the map it passes when it starts
		// this screen.
		mobilePhone=intent.getStringExtra("mobilePhone");
		// Keeps the first three and last four digits of an eleven-digit run and stars the middle;
		// for example, 12345678901 becomes 123****8901. A number without such a run is shown
		// unchanged. The extra must be present, because the result is dereferenced at once.
		maskedPhone = mobilePhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		token=intent.getStringExtra("token");
		userName=intent.getStringExtra("userName");
		phoneText.setText(maskedPhone);
		firstPasswordEdit = (EditText) findViewById(R.id.set_password_first);
		secondPasswordEdit = (EditText) findViewById(R.id.set_password_second);
		successDialog = new SetPasswordDialog(this);
		successDialog.setLeftButtonText("返回登录页");
		successDialog.setMessage("成功找回密码,请登录！");
		successDialog.setIcon(R.mipmap.set_pass_success);
		successDialog.setCancelable(false);
		// Confirm taps come back to onClick, where the tv_set_pass_ensure case closes the dialog
		// and returns to login.
		successDialog.setOnConfirmClickListener(this);
	}

	@Override
	protected void getExras() {
	}

	@Override
	public void onClick(View v) {
		// Taps that FormatUtils reports as too fast are dropped before any branch runs, so a
		// double tap does not send two requests.
		if (FormatUtils.getInstance().isFastClick()) {
			return;
		}
		switch (v.getId()) {
			case R.id.btn_update_pass:
				// The code is read and trimmed again here and passed on; submitNewPassword reads
				// the password fields itself.
				if (validateInputs())
				submitNewPassword(codeEdit.getText().toString().trim());
				break;
			case R.id.tv_set_pass_ensure:
				successDialog.dismiss();
				// Every activity is finished first, so the login screen starts with no recovery
				// screens left behind it.
				AppManager.getInstance().finishAllActivities();
				ActivityUtils.startActivity(this, LoginActivity.class, null);
				break;
			case R.id.forgot_password_code_countdown:
						// The countdown starts before the request is sent and runs whether or not
						// the SMS goes out.
						countdownButton.start();
						sendSmsCode();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so any view lookups made while the base class
		// is created find their views.
		setContentView(R.layout.activity_forget_password_code);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setListener() {
		countdownButton.setOnClickListener(this);
		updatePassButton.setOnClickListener(this);
	}
}
