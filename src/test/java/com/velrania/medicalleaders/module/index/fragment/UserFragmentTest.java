/*
 * Robolectric tests that drive the user tab of IndexActivity against the local backend that
 * TestSupport starts, checking views, dialogs, toasts, stored preferences and started intents.
 * Every test goes through openUser, which seeds the backend, marks both guides seen and switches
 * to the tab. Dialog steps then go through press, which clicks in the newest dialog and drains the
 * main looper. Asynchronous replies are waited for with TestSupport.await and awaitToast. The
 * backend keeps its state within one test, so the password-change test can end by logging in
 * through LoginActivityTest.
 */
package com.velrania.medicalleaders.module.index.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.TestSupport;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.module.index.IndexActivity;
import com.velrania.medicalleaders.module.login.LoginActivity;
import com.velrania.medicalleaders.module.login.LoginActivityTest;
import com.velrania.medicalleaders.module.purchase.user.AboutUsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user tab: version and cache, password change, about page, update check and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentTest {

    /** Signs dean in on the given data, with both guides seen, and shows the user tab. */
    private static IndexActivity openUser(String data) throws Exception {
        // Started first, so that the sign-in inside openIndex is answered from this data.
        TestSupport.startBackend(data);
        // Both guide flags are stored before the index opens, so it starts with the guides already
        // counted as seen.
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "mask_one", true);
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "mask_second", true);
        IndexActivity index = TestSupport.openIndex();
        // Idling after the tab click lets the fragment switch finish before callers look up its
        // views.
        index.findViewById(R.id.radiobutton3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Presses a button of the latest dialog. */
    private static Dialog press(int id) {
        // Always the newest dialog, so steps must press in the order dialogs open; a dialog opened
        // by this click is only seen by the next getLatestDialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(id).performClick();
        // Drains work posted by the click, such as dismissals and toasts, so the caller can assert
        // on it at once.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void versionAndCacheSizeShowAndClearingEmptiesBothCacheFolders() throws Exception {
        // Mounted state is set so that the external cache directory can take the second file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // One file sits in a subfolder of the internal cache, to show that both the size and the
        // clearing reach nested files.
        File inner = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/a.png");
        inner.getParentFile().mkdirs();
        Files.write(inner.toPath(), new byte[2048]);
        File outer = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "b.tmp");
        Files.write(outer.toPath(), new byte[1024]);
        IndexActivity index = openUser(TestSupport.defaultData().toString());
        assertEquals("V1.0", text(index.findViewById(R.id.tv_version_code)));
        // 2048 bytes inside plus 1024 outside make 3072 bytes, and 3072 / 1024 gives 3.00KB with
        // two decimals.
        assertEquals("3.00KB", text(index.findViewById(R.id.tv_cache_size)));

        index.findViewById(R.id.ll_clear_cache).performClick();
        assertEquals("确定要清除缓存吗？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)));
        // The confirming right button both clears and dismisses the dialog, which press returns
        // for the check.
        assertFalse(press(R.id.right).isShowing());
        assertFalse(inner.exists());
        assertFalse(outer.exists());
        // An empty cache shows 0K, a different format from the KB text used for a non-zero size.
        assertEquals("0K", text(index.findViewById(R.id.tv_cache_size)));
        assertEquals("缓存清除成功", TestSupport.toastText());
    }

    @Test
    public void anSmsCodeChangesThePasswordAndLoginThenNeedsTheNewOne() throws Exception {
        IndexActivity index = openUser(TestSupport.defaultData().toString());
        index.findViewById(R.id.ll_update_pass).performClick();
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        // The stored phone 13812345678 keeps its first three and last four digits, with the middle
        // four masked.
        assertEquals("138****5678", text(codeDialog.findViewById(R.id.tv_send_code_phone)));
        // An empty code field is refused before anything is verified; a code typed before any send
        // is refused next.
        press(R.id.tv_next);
        assertEquals("请输入验证码", TestSupport.toastText());
        ((EditText) codeDialog.findViewById(R.id.et_send_code)).setText("123456");
        press(R.id.tv_next);
        assertEquals("短信验证码失效，请重新获取", TestSupport.toastText());

        // Sending disables the button and starts a countdown at 60 seconds; the sent toast only
        // comes once the backend answers.
        press(R.id.bt_send_code);
        assertFalse(codeDialog.findViewById(R.id.bt_send_code).isEnabled());
        assertEquals("60s后重新获取", text(codeDialog.findViewById(R.id.bt_send_code)));
        TestSupport.awaitToast("验证码已发送");
        ((EditText) codeDialog.findViewById(R.id.et_send_code)).setText(TestSupport.lastCode("13812345678"));
        press(R.id.tv_next);
        // The code is verified asynchronously, so the test waits for the first dialog to close
        // before taking the password dialog as the latest.
        TestSupport.await(() -> !codeDialog.isShowing());
        Dialog passDialog = ShadowDialog.getLatestDialog();
        assertTrue(passDialog.isShowing());
        // Each row holds the new password, the confirmation and the expected toast. The rows fix
        // the order of the checks: new password empty, confirmation empty, then length 8 to 20 and
        // letters plus digits for each field with the new one first, and a match last. So a short
        // confirmation next to a valid new password reports the confirmation.
        String[][] refused = {{"", "newpass123", "请输入新密码"}, {"newpass123", "", "请再次输入新密码"},
                {"abc1", "abc1", "密码长度须为8-20位"}, {"newpass123", "abc1", "确认密码长度须为8-20位"},
                {"abcdefgh", "abcdefgh", "密码须同时包含字母和数字"}, {"newpass123", "abcdefgh", "确认密码须同时包含字母和数字"},
                {"newpass123", "newpass124", "两次输入的密码不一致"}};
        for (String[] entry : refused) {
            ((EditText) passDialog.findViewById(R.id.et_new_pass)).setText(entry[0]);
            ((EditText) passDialog.findViewById(R.id.et_confirm_pass)).setText(entry[1]);
            press(R.id.tv_complete);
            assertEquals(entry[2], TestSupport.toastText());
        }
        ((EditText) passDialog.findViewById(R.id.et_confirm_pass)).setText("newpass123");
        press(R.id.tv_complete);
        TestSupport.await(() -> !passDialog.isShowing());
        Dialog success = ShadowDialog.getLatestDialog();
        assertEquals("重新登录", text(success.findViewById(R.id.tv_set_pass_title)));
        assertEquals("密码修改成功", text(success.findViewById(R.id.tv_set_pass_message)));
        // A successful change keeps the first-run and guide flags but empties the token, so the
        // next start has no session.
        for (String flag : new String[]{"is_first_in", "mask_one", "mask_second"}) {
            assertTrue(flag, PreferenceUtils.getBoolean(index, flag, false));
        }
        assertEquals("", PreferenceUtils.getString(index, "token", ""));

        // Confirming finishes the index and opens login; the backend still holds the changed
        // password for the follow-up logins.
        press(R.id.tv_set_pass_ensure);
        assertTrue(index.isFinishing());
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        LoginActivityTest.onlyTheNewPasswordLogsIn();
    }

    @Test
    public void aboutUsLoadsTheAboutPage() throws Exception {
        IndexActivity index = openUser(TestSupport.defaultData().toString());
        index.findViewById(R.id.ll_about_us).performClick();
        assertEquals("https://server.example:8801/Home/Aboutus/index", TestSupport.loadedUrl(AboutUsActivity.class));
    }

    @Test
    public void checkUpdateAsksForStorageThenWarnsThatTheVersionIsTheNewest() throws Exception {
        IndexActivity index = openUser(TestSupport.defaultData().toString());
        index.findViewById(R.id.ll_version_update).performClick();
        // Checking for an update first asks for write access to external storage and nothing else.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(index).getLastRequestedPermission().requestedPermissions));
        // The grant is delivered by hand with the request code that was used, which resumes the
        // check; with version 1 on the server there is no newer build.
        index.onRequestPermissionsResult(shadowOf(index).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.awaitToast("您目前的版本已是最新版本");
    }

    @Test
    public void aNewerVersionDownloadsIntoVersionUpdateAndOpensTheInstaller() throws Exception {
        // Default data is compact JSON, so the pattern has no space after the colon; raising the
        // server version to 2 makes an update available.
        IndexActivity index = openUser(TestSupport.defaultData().toString().replace("\"version\":1,", "\"version\":2,"));
        index.findViewById(R.id.ll_version_update).performClick();
        index.onRequestPermissionsResult(shadowOf(index).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开存储权限", TestSupport.toastText());
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, TestSupport.nextStarted().getAction());
        // With the permission now granted, the second click goes straight to the server check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        index.findViewById(R.id.ll_version_update).performClick();
        // Waits for the update dialog, recognised by its btn_version, because the check is
        // answered asynchronously.
        TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_version) != null);
        assertEquals("1.0", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_name)));
        assertEquals("1.修复已知问题\n2.优化加载速度", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_content)));

        press(R.id.btn_version);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.findViewById(R.id.progress) != null && progress.isShowing());
        // The installer intent is only started after the download ends, and by then the progress
        // dialog is closed.
        Intent install = TestSupport.nextStarted();
        assertFalse(progress.isShowing());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The file is shared through the FileProvider path version_update, which here resolves to
        // the versionUpdate folder on external storage checked below.
        assertEquals("content://com.velrania.medicalleaders.fileprovider/version_update/medicalleaders.apk",
                install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must match, byte for byte, the file the backend serves.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/medicalleaders.apk")), Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "versionUpdate/medicalleaders.apk").toPath()));
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() throws Exception {
        // Pointing the download at a file the backend lacks lets the update dialog show but makes
        // the download fail.
        IndexActivity index = openUser(TestSupport.defaultData().toString().replace("\"version\":1,", "\"version\":2,")
                .replace("download/medicalleaders.apk", "download/missing.apk"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        index.findViewById(R.id.ll_version_update).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_version) != null);
        press(R.id.btn_version);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The failure closes the progress dialog asynchronously and then shows the request error
        // toast.
        TestSupport.await(() -> !progress.isShowing());
        assertEquals("服务器请求失败。", TestSupport.toastText());
    }

    @Test
    public void logoutKeepsTheAccountNameAndTheGuideFlagsOnly() throws Exception {
        IndexActivity index = openUser(TestSupport.defaultData().toString());
        // Logout asks for confirmation before anything is removed.
        index.findViewById(R.id.tv_user_back).performClick();
        assertEquals("确定要退出该账号吗?", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)));
        press(R.id.right);
        assertTrue(index.isFinishing());
        Intent login = TestSupport.nextStarted();
        // Logout removes the session keys from SP_SETTING, including the phone and the login flag.
        for (String key : new String[]{"token", "username", "password", "phone", "is_login"}) {
            assertFalse(key, index.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE).contains(key));
        }
        for (String flag : new String[]{"is_first_in", "mask_one", "mask_second"}) {
            assertTrue(flag, PreferenceUtils.getBoolean(index, flag, false));
        }
        // A login screen built from the intent that logout started still shows the account name,
        // which logout kept.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("dean", ((EditText) screen.findViewById(R.id.ed_login_name)).getText().toString());
    }
}
