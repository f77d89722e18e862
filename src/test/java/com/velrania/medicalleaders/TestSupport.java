/*
 * Gives Robolectric tests one set of helpers. startBackend writes the given JSON to a new file
 * under target, starts the backend on it and clears the app's statics. await drives the paused
 * main looper until a condition holds. login, openIndex, click and the touch helpers act on
 * screens, while toastText, lastCode, texts, slices and centerText read results back. Tests call
 * startBackend before the screen helpers, which reset nothing themselves.
 */
package com.velrania.medicalleaders;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.module.index.IndexActivity;
import com.velrania.medicalleaders.module.login.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend replacement on a copy of its data, the paused main looper, toasts and
 * the SMS outbox.
 */
public final class TestSupport {
    /**
     * Time of the last click() in ms. It is kept across tests, so consecutive clicks are always
     * more than a second apart.
     */
    private static long lastClick;

    private TestSupport() {
    }

    /** The backend replacement on a fresh copy of stubs/backend/data.json, and a fresh app state. */
    public static void startBackend() throws Exception {
        // The data file is read on every call, so each test starts from its unchanged contents.
        startBackend(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
    }

    /** A fresh copy of stubs/backend/data.json, for a test to change before startBackend(String). */
    public static JsonObject defaultData() throws Exception {
        // A test edits the returned object and passes its toString() to startBackend(String).
        return new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The backend replacement on the given data, and a fresh app state. */
    public static void startBackend(String data) throws Exception {
        // nanoTime in the name gives every start its own file, so one test's writes never reach
        // the next test's data.
        Path file = Paths.get("target", "test-data", "data-" + System.nanoTime() + ".json");
        Files.createDirectories(file.getParent());
        Files.write(file, data.getBytes(StandardCharsets.UTF_8));
        Backend.start(file);
        resetApp();
    }

    /**
     * Forgets what the app keeps in statics, which outlive a Robolectric test: the cached
     * preferences, the last click time and the open activities.
     */
    public static void resetApp() {
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "sp", null);
        ReflectionHelpers.setStaticField(FormatUtils.class, "instance", null);
        // With the field set to null, the next AppManager.getInstance creates a new manager with
        // an empty activity list.
        ReflectionHelpers.setStaticField(AppManager.class, "instance", null);
    }

    /** Runs the main looper, its clock included, until the condition holds; at most 20 s. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 20000 ms of wall time, and assertTrue fails the test once it passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round moves the paused looper's clock 50 ms so that posted delayed work runs,
            // and the 5 ms park gives background threads time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            LockSupport.parkNanos(5000000);
        }
    }

    /** Types the account and the password into a new login screen and presses login. */
    public static LoginActivity login(String account, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are filled.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_login_name)).setText(account);
        ((EditText) activity.findViewById(R.id.ed_login_pass)).setText(password);
        // The helper only clicks, and the caller waits for the outcome, e.g. with awaitToast or
        // nextStarted.
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Signs dean in and opens the index that the login screen starts. */
    public static IndexActivity openIndex() {
        login("dean", "abc12345");
        // The index is built from the intent the login screen started, so it sees whatever that
        // intent carries.
        return Robolectric.buildActivity(IndexActivity.class, nextStarted()).setup().get();
    }

    /** Clicks a view of a screen that drops clicks less than a second apart. */
    public static void click(View view) {
        // Waits until more than 1000 ms have passed since the last click, checking every 20 ms. A
        // gap of exactly 1000 ms still waits.
        while (System.currentTimeMillis() - lastClick <= 1000) {
            LockSupport.parkNanos(20000000);
        }
        lastClick = System.currentTimeMillis();
        view.performClick();
        // idle runs the tasks the click posted without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started, waiting for it. */
    public static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The array lets the lambda hand back the intent. getNextStartedActivity also takes it off
        // the queue, so each intent is returned once.
        await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the next started activity, which must be this web page screen, and returns what its WebView loaded. */
    public static String loadedUrl(Class<? extends Activity> screen) {
        Intent next = nextStarted();
        // Fails the test when a different screen was started.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(screen, next).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /** The text of the latest toast (the app's toasts carry their own view), or null. */
    public static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the toast's own view by the toast_text id, not from a plain toast
        // message.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Waits for a toast with that text. */
    public static void awaitToast(String text) {
        await(() -> text.equals(toastText()));
    }

    /** The last SMS code the backend replacement sent to the phone, from its outbox. */
    public static String lastCode(String phone) throws Exception {
        String code = null;
        // The file is read whole, and for each phone the last matching line wins, so a resent code
        // replaces the earlier one.
        List<String> lines = Files.readAllLines(Paths.get("target", "sms-outbox.txt"), StandardCharsets.UTF_8);
        for (String line : lines) {
            // The trailing space stops a number from matching a longer number that starts with it.
            if (line.startsWith(phone + " ")) {
                // E.g. phone 123 and line "123 4821" give "4821".
                code = line.substring(phone.length() + 1);
            }
        }
        return code;
    }

    /** The texts of these text views inside a view, in order. */
    public static List<String> texts(View view, int... ids) {
        List<String> texts = new ArrayList<String>();
        for (int id : ids) {
            texts.add(((TextView) view.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The slices a pie chart shows, or null before it has data. */
    public static List<PieEntry> slices(PieChart pie) {
        // The chart's data field is read by reflection, and the slices come from its single data
        // set.
        PieData data = ReflectionHelpers.getField(pie, "data");
        return data == null ? null : data.getDataSet().getEntries();
    }

    public static String centerText(PieChart pie) {
        // Reads the chart's centerText field by reflection and returns it as a String.
        return ReflectionHelpers.getField(pie, "centerText").toString();
    }

    public static void touch(View view, int action, float x, float y) {
        // The down time and event time are both now, and the last 0 is the meta state. The event
        // is recycled after dispatch because obtain takes it from a pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Runs the work the two touch events posted, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the middle of a slice, halfway between the hole and the rim. */
    public static void tapSlice(PieChart pie, int index) {
        List<PieEntry> slices = slices(pie);
        float sum = 0;
        float before = 0;
        for (int i = 0; i < slices.size(); i++) {
            sum += slices.get(i).getValue();
            before += i < index ? slices.get(i).getValue() : 0;
        }
        // Angles start at the top and go clockwise, taking slices in list order. With values 1, 1
        // and 2 and index 1, before is 1 and the centre lies at 360 * 1.5 / 4 = 135 degrees.
        double angle = Math.toRadians(360 * (before + slices.get(index).getValue() / 2) / sum);
        // 0.375 is 3/8 of the smaller side, e.g. 150 px from the centre on a 400 px square chart.
        float radius = Math.min(pie.getWidth(), pie.getHeight()) * 0.375f;
        // sin gives x to the right and minus cos gives y upwards, since screen y grows downwards.
        // At 135 degrees with radius 150 on a 400 px chart, the tap lands at about (306, 306).
        tap(pie, pie.getWidth() / 2f + radius * (float) Math.sin(angle),
                pie.getHeight() / 2f - radius * (float) Math.cos(angle));
    }
}
