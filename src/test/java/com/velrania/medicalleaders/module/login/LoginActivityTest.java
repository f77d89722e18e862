/*
 * Robolectric tests of the login screen against the local backend, which setUp restarts before
 * each test. A right password stores the session and opens the index, empty fields warn, and a
 * wrong password shows the server's reason in a dialog. The check box toggles password visibility.
 * refusal and onlyTheNewPasswordLogsIn are also called from the password-change and recovery
 * tests, which depend on the backend keeping the changed password.
 */
package com.velrania.medicalleaders.module.login;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.TestSupport;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.data.ADataManager;
import com.velrania.medicalleaders.data.BBase;
import com.velrania.medicalleaders.module.index.IndexActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
    }

    /** The text of the error dialog of a refused login, waiting for it. */
    static String refusal() {
        // The login reply arrives asynchronously, so this waits until a dialog with a title exists
        // before reading it.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_title) != null);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    /** After a password change: login refuses dean's old password and opens the index with newpass123. */
    public static void onlyTheNewPasswordLogsIn() {
        // The old password abc12345 must now be refused, and only newpass123 accepted.
        TestSupport.login("dean", "abc12345");
        assertEquals("用户名或密码错误", refusal());
        TestSupport.login("dean", "newpass123");
        assertEquals(IndexActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void rightPasswordStoresTheSessionAndOpensIndex() {
        LoginActivity activity = TestSupport.login("dean", "abc12345");

        assertEquals(IndexActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertEquals("登录成功", TestSupport.toastText());
        assertTrue(activity.isFinishing());
        // The server token is stored as a 32-character string, while the password itself is not
        // stored at all.
        assertEquals(32, PreferenceUtils.getString(activity, "token", "").length());
        assertEquals("dean", PreferenceUtils.getString(activity, "username", ""));
        assertFalse(activity.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE).contains("password"));
        assertEquals("13812345678", PreferenceUtils.getString(activity, "phone", ""));
        assertEquals("dean", PreferenceUtils.getString(activity, "accountName", ""));
        assertTrue(PreferenceUtils.getBoolean(activity, "is_login", false));

        // A fresh login screen prefills the name from the stored account name.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("dean", ((EditText) next.findViewById(R.id.ed_login_name)).getText().toString());
    }

    @Test
    public void emptyFieldsWarnAndAWrongPasswordShowsTheServerReason() {
        TestSupport.login("", "abc12345");
        assertEquals("请输入账号", TestSupport.toastText());
        // A password of one space counts as empty, so the text is trimmed before the check.
        TestSupport.login("dean", " ");
        assertEquals("请输入密码", TestSupport.toastText());

        // One extra digit makes the password wrong, and the refusal text comes from the server.
        LoginActivity activity = TestSupport.login("dean", "abc123456");
        assertEquals("用户名或密码错误", refusal());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The left button only closes the dialog: no activity starts and is_login stays false.
        dialog.findViewById(R.id.left).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceUtils.getBoolean(activity, "is_login", false));
    }

    @Test
    public void theCheckBoxShowsAndHidesThePassword() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = (EditText) activity.findViewById(R.id.ed_login_pass);

        // Each click on the check box flips between the visible-password and the hidden-password
        // input type.
        activity.findViewById(R.id.layout_check).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        activity.findViewById(R.id.layout_check).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }

    @Test
    public void theStatusOfASuccessfulReplyIsReturned() throws Exception {
        // getStatus parses the reply and, for status 200, returns it as a JSONObject from which
        // retData can be read.
        JSONObject status = ADataManager.getInstance().getStatus("{\"status\":200,\"retData\":\"abc\"}", new BBase());
        assertEquals("abc", status.getString("retData"));
    }
}
