/*
 * Robolectric tests of password recovery against the local backend, which setUp restarts.
 * codeScreenFor submits a user name on InputUserNameActivity and builds ForgetPasswordCodeActivity
 * from the intent that screen starts. submit fills in the code and both passwords and presses the
 * update button. Refusals are checked in the order the screen applies them: local checks on the
 * code and the passwords come first, and the server's verdict on the code comes last.
 */
package com.velrania.medicalleaders.module.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Password recovery: user name, phone, SMS code and new password, then login with it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRecoveryTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    /** Asks for the phone of the user and opens the code screen with what the server answered. */
    private static ForgetPasswordCodeActivity codeScreenFor(String userName) {
        InputUserNameActivity input = Robolectric.buildActivity(InputUserNameActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.input_user_name)).setText(userName);
        // The server checks the name, and its answer reaches the code screen through the started
        // intent, including the phone that screen masks.
        TestSupport.click(input.findViewById(R.id.input_user_name_next));
        Intent next = TestSupport.nextStarted();
        assertEquals(ForgetPasswordCodeActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ForgetPasswordCodeActivity.class, next).setup().get();
    }

    private static void submit(ForgetPasswordCodeActivity screen, String code, String password, String again) {
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        ((EditText) screen.findViewById(R.id.set_password_first)).setText(password);
        ((EditText) screen.findViewById(R.id.set_password_second)).setText(again);
        TestSupport.click(screen.findViewById(R.id.btn_update_pass));
    }

    @Test
    public void smsCodeSetsANewPasswordThatLoginThenNeeds() throws Exception {
        ForgetPasswordCodeActivity screen = codeScreenFor("dean");
        // Only the first three and last four digits of 13812345678 are shown.
        assertEquals("138****5678", ((TextView) screen.findViewById(R.id.forgot_password_code_phone)).getText().toString());

        // The countdown view also works as the send button.
        TestSupport.click(screen.findViewById(R.id.forgot_password_code_countdown));
        TestSupport.awaitToast("验证码已发送");
        submit(screen, "", "newpass123", "newpass123");
        assertEquals("请输入验证码", TestSupport.toastText());

        // The code the backend issued for the phone sets the password, and a success dialog then
        // appears asynchronously.
        submit(screen, TestSupport.lastCode("13812345678"), "newpass123", "newpass123");
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_set_pass_ensure));
        Intent login = TestSupport.nextStarted();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login intent carries no token, phone or user name, so the user must sign in again.
        assertFalse(login.hasExtra("token") || login.hasExtra("mobilePhone") || login.hasExtra("userName"));

        LoginActivityTest.onlyTheNewPasswordLogsIn();
    }

    @Test
    public void unknownUserBadPasswordsAndAnUnsentCodeAreRefused() {
        InputUserNameActivity input = Robolectric.buildActivity(InputUserNameActivity.class).setup().get();
        ((EditText) input.findViewById(R.id.input_user_name)).setText("nobody");
        TestSupport.click(input.findViewById(R.id.input_user_name_next));
        TestSupport.awaitToast("用户不存在");

        ForgetPasswordCodeActivity screen = codeScreenFor("dean");
        // The same length, letter-and-digit and match rules as in the password-change dialog apply
        // here, each reported by a toast before any request is made.
        submit(screen, "123456", "abc1", "abc1");
        assertEquals("密码长度须为8-20位", TestSupport.toastText());
        submit(screen, "123456", "abcdefgh", "abcdefgh");
        assertEquals("密码须同时包含字母和数字", TestSupport.toastText());
        submit(screen, "123456", "newpass123", "newpass124");
        assertEquals("两次输入的密码不一致", TestSupport.toastText());
        // The passwords are valid, but 123456 was never sent on this screen, so the server refuses
        // the code.
        submit(screen, "123456", "newpass123", "newpass123");
        TestSupport.awaitToast("短信验证码错误或已失效");
    }
}
