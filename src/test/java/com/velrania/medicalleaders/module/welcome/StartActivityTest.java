/*
 * Robolectric tests of app start. launch resolves the launcher activity from the manifest and
 * builds StartActivity from that intent; the activity checks the server version and, after a
 * splash delay, opens the guide, login or index according to stored flags. setUp restarts the
 * local backend and grants storage access, so the check is not held up by a permission prompt. The
 * update tests seed the server version, and stopBackend removes the server to make a request fail.
 */
package com.velrania.medicalleaders.module.welcome;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.TestSupport;
import com.velrania.medicalleaders.base.BaseApplication;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.module.index.IndexActivity;
import com.velrania.medicalleaders.module.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way Android does: the manifest's launcher activity, with BaseApplication as
 * the application, against the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static StartActivity launch() {
        // Resolving through the package manager proves that the manifest names StartActivity as
        // the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.velrania.medicalleaders");
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(StartActivity.class, launch).setup().get();
    }

    @Test
    public void launcherChecksTheVersionThenOpensTheGuideOnFirstRun() {
        // Uptime is read before the launch, so the splash delay of at least 1500 ms can be
        // measured once the next activity has started.
        long start = SystemClock.uptimeMillis();
        StartActivity activity = launch();

        assertSame(BaseApplication.getInstance(), activity.getApplication());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageview)).getDrawable());
        // With no flags stored, the first run goes to the welcome guide.
        assertEquals(WelcomeActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(SystemClock.uptimeMillis() - start >= 1500);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storedFlagsChooseLoginOrIndex() {
        // is_first_in alone leads to login; adding is_login leads to the index.
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "is_first_in", true);
        launch();
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "is_login", true);
        launch();
        assertEquals(IndexActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void newerServerVersionShowsTheUpdateDialog() throws Exception {
        // data.json has a space after each colon, unlike compact JSON, so the pattern includes
        // one.
        String data = new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8)
                .replace("\"version\": 1,", "\"version\": 2,");
        TestSupport.startBackend(data);
        launch();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog optional = ShadowDialog.getLatestDialog();
        assertEquals("1.0", ((TextView) optional.findViewById(R.id.tv_version_name)).getText().toString());
        // With no_must_update the dialog offers a close button.
        assertEquals(View.VISIBLE, optional.findViewById(R.id.img_close).getVisibility());

        // must_update forces the update: the close button is gone, the dialog cannot be cancelled
        // and no activity starts.
        TestSupport.startBackend(data.replace("no_must_update", "must_update"));
        launch();
        // Waits for a dialog other than the first one, because the first is still known to
        // ShadowDialog.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != optional);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, forced.findViewById(R.id.img_close).getVisibility());
        assertFalse(shadowOf(forced).isCancelable());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Stops the backend replacement; the next startBackend starts it again. */
    private static void stopBackend() {
        ((HttpServer) ReflectionHelpers.getStaticField(Backend.class, "server")).stop(0);
        // With the field null, the next startBackend creates a fresh server instead of using the
        // stopped one.
        ReflectionHelpers.setStaticField(Backend.class, "server", null);
    }

    @Test
    public void aFailedUpdateCheckShowsTheErrorThenGoesOn() throws Exception {
        JsonObject data = TestSupport.defaultData();
        data.remove("version"); // the backend then answers the check with an error reply
        TestSupport.startBackend(data.toString());
        launch();
        // The message of the error reply is shown, and the start still continues to the guide.
        TestSupport.awaitToast("请求格式错误");
        assertEquals(WelcomeActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        stopBackend();
        StartActivity activity = launch();
        // With no server at all the request itself fails, a different toast appears, and the start
        // still goes on.
        TestSupport.awaitToast("请求失败");
        assertEquals(WelcomeActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deniedStoragePermissionShowsTheRationaleThenTheWarning() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        StartActivity activity = launch();

        // With the permission denied and a rationale due, an AlertDialog explains first; its
        // positive button requests again with code 800.
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(800, shadowOf(activity).getLastRequestedPermission().requestCode);

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // A second denial with no rationale due ends with the warning toast.
        activity.onRequestPermissionsResult(800, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请打开存储权限才能使用", TestSupport.toastText());
    }
}
