/*
 * Opens the index on the alert tab against a backend whose data holds generated documents of four
 * kinds in five states, with end dates counted from today. It then checks the guide dialog, each
 * child's pie, and the paged lists behind a selected slice. data() builds the documents from
 * COUNTS and END_DAYS, and row() recomputes from the same tables how the first document of a state
 * must render, so the two must change together. Helpers click tabs and idle the main looper, wait
 * on pies and adapter counts, and pull the refresh layout up for later pages. A temporary
 * /home/api100 context forces failing or refusing replies. Most tests loop over all four kinds on
 * one activity, so each pass starts from what the previous one left.
 */
package com.velrania.medicalleaders.module.index.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sun.net.httpserver.HttpsServer;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.TestSupport;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.data.purchase.alertmanage.AptPieEntry;
import com.velrania.medicalleaders.module.index.IndexActivity;
import com.velrania.medicalleaders.module.login.LoginActivity;
import com.velrania.medicalleaders.module.purchase.alertmanage.ConsumptiveMAptitudeFragment;
import com.velrania.medicalleaders.module.purchase.alertmanage.EnterpriseAptitudeFragment;
import com.velrania.medicalleaders.module.purchase.alertmanage.SupplierAuthorizeFragment;
import com.velrania.medicalleaders.module.purchase.alertmanage.SupplyAgreementFragment;
import com.velrania.medicalleaders.net.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alert tab: its guide overlay, the four expiry pies and their paged lists, against the
 * backend replacement with documents dated from today.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertManageFragmentTest {
    /**
     * Keys of the "documents" object. Every per-kind table below (COUNTS, END_DAYS, LABELS,
     * CHILDREN, TABS, PIES, LISTS, REFRESHES, ROW_VIEWS) is indexed in this same order.
     */
    private static final String[] KINDS = {"material", "authorization", "enterprise", "agreement"};
    /** Documents of each kind in states 1 to 5; state 5 fills two pages of each. */
    private static final int[][] COUNTS = {{2, 23, 1, 3, 11}, {1, 2, 3, 0, 14}, {3, 1, 0, 2, 12}, {1, 2, 1, 1, 13}};
    /**
     * Days from today to the end of the first document of each state; the next ones end a day
     * later each. Agreements in state 2 are not reviewed and those in state 4 start in 30 days.
     */
    private static final int[][] END_DAYS = {{-40, 5, 120, 250, 500}, {-3, 2, 15, 45, 100},
            {-20, 10, 60, 150, 300}, {-5, 200, 10, 400, 100}};
    /**
     * Expected slice labels and row state texts, indexed [kind][state - 1].
     */
    private static final String[][] LABELS = {{"已过期", "3个月内到期", "3-6个月内到期", "6-12个月内到期", "正常"},
            {"已过期", "7天内到期", "7天-1个月内到期", "1-2个月内到期", "正常"},
            {"已过期", "1个月内到期", "1-3个月内到期", "3-6个月内到期", "正常"},
            {"过期未续签", "待审核", "1个月内到期未续签", "未生效", "正常"}};
    /**
     * Child fragments of the alert fragment, found by class-name tag in its child fragment
     * manager.
     */
    private static final List<Class<? extends Fragment>> CHILDREN = Arrays.asList(ConsumptiveMAptitudeFragment.class,
            SupplierAuthorizeFragment.class, EnterpriseAptitudeFragment.class, SupplyAgreementFragment.class);
    /**
     * Radio ids inside the alert fragment's own view. The purchase-analysis tab uses the same ids,
     * so select() looks them up in the alert fragment's view rather than in the activity.
     */
    private static final int[] TABS = {R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3};
    /**
     * Pie, list and refresh-layout ids per kind, fetched through the activity once the kind's
     * child is showing.
     */
    private static final int[] PIES = {R.id.pc_consumrtive_aptitude, R.id.pc_supplier_authorize,
            R.id.pc_enterprise_aptitude, R.id.pc_supply_agreement};
    private static final int[] LISTS = {R.id.rv_consumrtive_aptitude, R.id.rv_supplier_authorize,
            R.id.rv_enterprise_aptitude, R.id.rv_supply_agreement};
    private static final int[] REFRESHES = {R.id.refresh_consumrtive_aptitude, R.id.refresh_supplier_authorize,
            R.id.refresh_enterprise_aptitude, R.id.refresh_supply_agreement};
    /** The text views of a row of each kind, in the order of row(). */
    private static final int[][] ROW_VIEWS = {
            {R.id.consumptive_item_name, R.id.consumptive_item_aptitude_code, R.id.consumptive_item_end_time,
                    R.id.consumptive_item_manufacture, R.id.consumptive_item_state},
            {R.id.sup_authorize_item_name, R.id.sup_authorize_item_company_name, R.id.sup_authorize_item_end_time,
                    R.id.sup_authorize_item_manufacture, R.id.sup_authorize_item_state},
            {R.id.company_aptitude_item_company_name, R.id.company_aptitude_item_name,
                    R.id.company_aptitude_item_end_time, R.id.company_aptitude_item_state},
            {R.id.sup_agreement_item_name, R.id.sup_agreement_item_company_name, R.id.sup_agreement_item_end_time,
                    R.id.sup_agreement_item_state}};

    /** The default data with the documents above. */
    private static String data() throws Exception {
        // The documents are added on top of the shared default data, so the other endpoints keep
        // answering as in other tests.
        JsonObject data = TestSupport.defaultData();
        JsonObject documents = new JsonObject();
        for (int kind = 0; kind < KINDS.length; kind++) {
            JsonArray list = new JsonArray();
            for (int state = 0; state < 5; state++) {
                for (int i = 0; i < COUNTS[kind][state]; i++) {
                    // The id is the running position in the kind's array, so ids run from 1 to the
                    // kind's total across states in order. For example, material state 2 starts at
                    // id 3 and ends today+5, today+6 and so on up to today+27.
                    list.add(document(kind, list.size() + 1, state + 1, LocalDate.now().plusDays(END_DAYS[kind][state] + i)));
                }
            }
            // A kind with zero documents in a state, such as authorization state 4, simply
            // contributes nothing to the array.
            documents.add(KINDS[kind], list);
        }
        data.add("documents", documents);
        return data.toString();
    }

    /**
     * Builds one document in the shape of its kind. Material documents carry flat name, code and
     * maker fields. Authorizations nest the goods. Enterprise documents use expiryTime. Agreements
     * add review and start fields.
     */
    private static JsonObject document(int kind, int n, int state, LocalDate end) {
        JsonObject document = new JsonObject();
        document.addProperty("id", n);
        document.addProperty("companyName", "公司" + n);
        if (kind == 0) {
            document.addProperty("standardName", "耗材" + n);
            document.addProperty("registerNumber", "注册证" + n);
            document.addProperty("manufacturer", "厂家" + n);
        } else if (kind == 1) {
            JsonObject goods = new JsonObject();
            goods.addProperty("name", "耗材" + n);
            goods.addProperty("companyName", "公司" + n);
            document.add("baseSupplierGoods", goods);
            document.addProperty("authorizer", "厂家" + n);
        } else if (kind == 2) {
            document.addProperty("name", "证照" + n);
            document.addProperty("expiryTime", end.toString());
            // Returns early so that enterprise documents carry only expiryTime and never endTime.
            return document;
        } else {
            document.addProperty("name", "协议" + n);
            // Only state 2 agreements are unreviewed, and state 4 ones start 30 days ahead; all
            // others started 300 days ago.
            document.addProperty("reviewed", state != 2);
            document.addProperty("startTime", LocalDate.now().plusDays(state == 4 ? 30 : -300).toString());
        }
        document.addProperty("endTime", end.toString());
        return document;
    }

    /** How the first document of a state shows in its row. */
    private static List<String> row(int kind, int state) {
        // Recomputes the id of the state's first document as 1 plus the counts of all earlier
        // states. For material state 2 that gives n = 1 + 2 = 3, so the expected row is 耗材3, 注册证3,
        // today+5, 厂家3 and the state 2 label.
        int n = 1;
        for (int s = 1; s < state; s++) {
            n += COUNTS[kind][s - 1];
        }
        // Only the first document of a state is covered, so the end date needs no per-document
        // offset.
        String end = LocalDate.now().plusDays(END_DAYS[kind][state - 1]).toString();
        String label = LABELS[kind][state - 1];
        switch (kind) {
            case 0:
                return Arrays.asList("耗材" + n, "注册证" + n, end, "厂家" + n, label);
            case 1:
                return Arrays.asList("耗材" + n, "公司" + n, end, "厂家" + n, label);
            case 2:
                // Enterprise rows show the company name after a fixed prefix and the document name
                // second, matching the order of ROW_VIEWS[2].
                return Arrays.asList("供应商：公司" + n, "证照" + n, end, label);
            default:
                return Arrays.asList("协议" + n, "公司" + n, end, label);
        }
    }

    /**
     * Starts the backend with the generated documents, opens the index and clicks the alert tab.
     * The alert fragment's first child, the material one, then starts loading its pie.
     */
    private static IndexActivity openAlerts() throws Exception {
        TestSupport.startBackend(data());
        IndexActivity index = TestSupport.openIndex();
        select(index, R.id.radiobutton1);
        return index;
    }

    /** Checks a tab of the index, or of the alert tab's own row (its ids recur on another tab). */
    private static void select(IndexActivity index, int tab) {
        Fragment alerts = index.getSupportFragmentManager().findFragmentByTag(AlertManageFragment.class.getName());
        (tab == R.id.radiobutton1 ? index.findViewById(tab) : alerts.getView().findViewById(tab)).performClick();
        // Idling lets the click's fragment switch and any request it posts be handled before the
        // caller inspects views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Shows the child of a kind and waits for its pie. */
    private static PieChart show(IndexActivity index, int kind) {
        select(index, TABS[kind]);
        PieChart pie = (PieChart) index.findViewById(PIES[kind]);
        // Slices stay null until the child's reply has been handled, so this waits for the load
        // caused by the selection.
        TestSupport.await(() -> TestSupport.slices(pie) != null);
        return pie;
    }

    /**
     * Makes the backend replacement answer every data call with this HTTP status and body, until
     * the returned context is removed.
     */
    private static HttpsServer answerWith(int status, String body) {
        // Reaches the backend's private static server by reflection. HttpServer.createContext
        // throws if the path is already bound, so every call must be paired with removeContext, as
        // the tests do in finally blocks.
        HttpsServer server = ReflectionHelpers.getStaticField(Backend.class, "server");
        server.createContext("/home/api100", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length comes from the UTF-8 bytes. For an empty body this passes 0,
            // which HttpExchange treats as a chunked body of any length, ended by close().
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        return server;
    }

    /** Pulls a kind's list up once and waits for all its rows in state 5. */
    private static void pullUpToTheLastRow(IndexActivity index, int kind, RecyclerView list) {
        pullUp((SmartRefreshLayout) index.findViewById(REFRESHES[kind]));
        // Waiting for the state's full count (11 to 14) requires the second page to have been
        // appended to the first ten rows.
        TestSupport.await(() -> list.getAdapter().getItemCount() == COUNTS[kind][4]);
    }

    /** Scrolls the content to its end and drags it up. */
    private static void pullUp(SmartRefreshLayout layout) {
        // Advancing the clock by a second runs delayed main-looper work posted within that time
        // before the drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NestedScrollView content = (NestedScrollView) layout.getChildAt(0);
        // Scrolling to the end of the nested content means the following drag reads as a pull-up
        // for the next page rather than as a scroll.
        content.scrollTo(0, content.getChildAt(0).getHeight());
        // Drags from 20 px above the layout's bottom edge up to y = 20, then releases.
        TestSupport.touch(layout, MotionEvent.ACTION_DOWN, 100, layout.getHeight() - 20);
        TestSupport.touch(layout, MotionEvent.ACTION_MOVE, 100, 20);
        TestSupport.touch(layout, MotionEvent.ACTION_UP, 100, 20);
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void theGuideOverlayShowsOnTheFirstVisitOnly() throws Exception {
        IndexActivity index = openAlerts();
        // The overlay is the latest dialog, shown when the alert tab is first opened.
        Dialog mask = ShadowDialog.getLatestDialog();
        assertTrue(mask.isShowing());
        mask.findViewById(R.id.img_mask_experience).performClick();
        assertFalse(mask.isShowing());
        // Dismissing the overlay stores "mask_second", which is what suppresses it later.
        assertTrue(PreferenceUtils.getBoolean(index, "mask_second", false));

        // The second activity shares the same preferences within the test, so the stored flag must
        // keep its overlay from showing.
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        select(again, R.id.radiobutton1);
        // getShownDialogs also returns the first, already dismissed overlay, hence the check for
        // one that is both showing and holds the overlay image.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.img_mask_experience) != null);
        }
    }

    @Test
    public void eachChildShowsTheServersPieAndTheRowsOfASlice() throws Exception {
        IndexActivity index = openAlerts();
        PieChart first = (PieChart) index.findViewById(PIES[0]);
        TestSupport.await(() -> TestSupport.slices(first) != null);
        // This keeps the material pie's first entries so the later reselection of kind 0 can be
        // checked for a fresh load.
        List<PieEntry> firstLoad = TestSupport.slices(first);
        // Kind 0 comes last so that going back to the material child must produce new entries
        // again (assertNotSame below).
        for (int kind : new int[]{1, 2, 3, 0}) {
            select(index, TABS[kind]);
            Fragment shown = index.getSupportFragmentManager().findFragmentByTag(AlertManageFragment.class.getName())
                    .getChildFragmentManager().findFragmentByTag(CHILDREN.get(kind).getName());
            assertFalse(shown.isHidden());
            // shown.getFragmentManager() is the alert fragment's child manager, so only the four
            // children are compared.
            for (Fragment child : shown.getFragmentManager().getFragments()) {
                assertEquals(child == shown, !child.isHidden());
            }
            PieChart pie = (PieChart) index.findViewById(PIES[kind]);
            TestSupport.await(() -> TestSupport.slices(pie) != null);
            int total = 0;
            for (int count : COUNTS[kind]) {
                total += count;
            }
            List<PieEntry> slices = TestSupport.slices(pie);
            // A different list object means showing a child reloads its pie instead of reusing the
            // earlier entries.
            assertNotSame(firstLoad, slices);
            // All five states get a slice, even when a state has no documents, such as
            // authorization state 4.
            assertEquals(5, slices.size());
            for (int state = 1; state <= 5; state++) {
                AptPieEntry slice = (AptPieEntry) slices.get(state - 1);
                assertEquals(LABELS[kind][state - 1], slice.getLabel());
                assertEquals(String.valueOf(state), slice.getType());
                assertEquals(COUNTS[kind][state - 1], slice.getNum());
                // Expects the share rounded to two decimals. For material state 3: 1 × 10000 / 40
                // = 250, rounded to 250, divided by 100 gives 2.50.
                assertEquals(Math.round(COUNTS[kind][state - 1] * 10000.0 / total) / 100f, slice.getValue(), 1e-4);
            }

            // Slice index 1 is state 2.
            TestSupport.tapSlice(pie, 1);
            RecyclerView list = (RecyclerView) index.findViewById(LISTS[kind]);
            TestSupport.await(() -> list.getLayoutManager().findViewByPosition(0) != null);
            // A page holds at most ten rows: material state 2 shows 10 of 23, and the other kinds
            // show 2, 1 and 2.
            assertEquals(Math.min(10, COUNTS[kind][1]), list.getAdapter().getItemCount());
            assertEquals(row(kind, 2),
                    TestSupport.texts(list.getLayoutManager().findViewByPosition(0), ROW_VIEWS[kind]));
        }
    }

    @Test
    public void aSliceShowsItsShareAndPagesOfItsDocuments() throws Exception {
        IndexActivity index = openAlerts();
        PieChart pie = (PieChart) index.findViewById(R.id.pc_consumrtive_aptitude);
        RecyclerView list = (RecyclerView) index.findViewById(R.id.rv_consumrtive_aptitude);
        SmartRefreshLayout refresh = (SmartRefreshLayout) index.findViewById(R.id.refresh_consumrtive_aptitude);
        TestSupport.await(() -> TestSupport.slices(pie) != null);

        TestSupport.tapSlice(pie, 1);
        // 23 documents out of 40 is 57.50%.
        assertEquals("数量：23\n占比：57.50%", TestSupport.centerText(pie));
        TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(row(0, 2), TestSupport.texts(list.getLayoutManager().findViewByPosition(0), ROW_VIEWS[0]));

        pullUp(refresh);
        // Pages fill 10, then 20, then the last three rows: 23 = 10 + 10 + 3.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 20);
        pullUp(refresh);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 23);
        // Position 22 is the 23rd document, which ends 22 days after the state's first one.
        assertEquals(LocalDate.now().plusDays(END_DAYS[0][1] + 22).toString(), ((TextView) list.getLayoutManager()
                .findViewByPosition(22).findViewById(R.id.consumptive_item_end_time)).getText().toString());
        pullUp(refresh);
        // A fourth pull finds nothing more; it only raises the end-of-list toast and adds no rows.
        assertEquals("已经拖到底部啦~", TestSupport.toastText());
        assertEquals(23, list.getAdapter().getItemCount());

        // Tapping the pie's centre deselects the slice, which hides the list and restores the
        // kind's title as the centre text.
        TestSupport.tap(pie, pie.getWidth() / 2f, pie.getHeight() / 2f);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("耗材资质", TestSupport.centerText(pie));
    }

    @Test
    public void anUnknownTokenEndsTheSessionAndOpensLoginFromEachChild() throws Exception {
        TestSupport.startBackend(data());
        // The expired token is set before the activity is built, so loading at startup already
        // ends the session.
        PreferenceUtils.putValue(RuntimeEnvironment.getApplication(), "token", "expired");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // Discards the activity started during that startup load, so each pass below reads only
        // the start caused by its own tab.
        TestSupport.nextStarted();
        // The alert tab's click covers the material child it shows first; rb1 to rb3 cover the
        // other three children.
        for (int tab : new int[]{R.id.radiobutton1, R.id.rb1, R.id.rb2, R.id.rb3}) {
            // Both preferences are restored each pass because the previous pass cleared them.
            PreferenceUtils.putValue(index, "is_login", true);
            PreferenceUtils.putValue(index, "token", "expired");
            select(index, tab);
            assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
            assertFalse(PreferenceUtils.getBoolean(index, "is_login", true));
            assertEquals("", PreferenceUtils.getString(index, "token", null));
        }
    }

    @Test
    public void aSliceSelectedAgainAfterDeselectingLoadsItsNextPage() throws Exception {
        IndexActivity index = openAlerts();
        for (int kind = 0; kind < KINDS.length; kind++) {
            PieChart pie = show(index, kind);
            RecyclerView list = (RecyclerView) index.findViewById(LISTS[kind]);
            // Slice 4 is state 5, whose first page holds ten rows.
            TestSupport.tapSlice(pie, 4);
            TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
            // Deselects through the centre, then selects the same slice again.
            TestSupport.tap(pie, pie.getWidth() / 2f, pie.getHeight() / 2f);
            TestSupport.tapSlice(pie, 4);
            // The wait needs exactly the state's total, so the pull after reselecting must bring
            // the rows after the first ten.
            pullUpToTheLastRow(index, kind, list);
        }
    }

    @Test
    public void aPageThatFailedToLoadComesWithTheNextPull() throws Exception {
        IndexActivity index = openAlerts();
        for (int kind = 0; kind < KINDS.length; kind++) {
            PieChart pie = show(index, kind);
            RecyclerView list = (RecyclerView) index.findViewById(LISTS[kind]);
            SmartRefreshLayout refresh = (SmartRefreshLayout) index.findViewById(REFRESHES[kind]);
            TestSupport.tapSlice(pie, 4);
            TestSupport.await(() -> list.getAdapter().getItemCount() == 10);
            // Clears earlier toasts so the wait below can only be satisfied by the failure toast.
            ShadowToast.reset();
            HttpsServer server = answerWith(500, "");
            try {
                pullUp(refresh);
                // The failure toast shows the failed reply has been handled before the normal
                // context is restored.
                TestSupport.awaitToast("请求失败");
            } finally {
                server.removeContext("/home/api100");
            }
            // The failed page adds no rows, and the next pull must bring that same page.
            assertEquals(10, list.getAdapter().getItemCount());
            pullUpToTheLastRow(index, kind, list);
        }
    }

    @Test
    public void aListRefusalWithoutReasonLeavesTheListEmpty() throws Exception {
        IndexActivity index = openAlerts();
        for (int kind = 0; kind < KINDS.length; kind++) {
            PieChart pie = show(index, kind);
            RecyclerView list = (RecyclerView) index.findViewById(LISTS[kind]);
            // The HTTP request succeeds but the JSON status refuses it without giving a reason.
            HttpsServer server = answerWith(200, "{\"status\":\"500\"}");
            try {
                // The selection shows the list at once; the reply's end hides it again.
                TestSupport.tapSlice(pie, 4);
                TestSupport.await(() -> list.getVisibility() == View.GONE);
            } finally {
                server.removeContext("/home/api100");
            }
            // After the refusal the adapter holds no rows.
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void aLateReplyForTheSliceLeftChangesNeitherTheRowsNorThePaging() throws Exception {
        IndexActivity index = openAlerts();
        AsyncHttpClient client = HttpHelper.getClient();
        // Keeps the client's own pool so it can be restored after the swap.
        ExecutorService pool = client.getThreadPool();
        for (int kind = 0; kind < KINDS.length; kind++) {
            PieChart pie = show(index, kind);
            RecyclerView list = (RecyclerView) index.findViewById(LISTS[kind]);
            // The request for slice 0 waits behind the gate until slice 4's rows are shown.
            ExecutorService late = Executors.newSingleThreadExecutor();
            CountDownLatch gate = new CountDownLatch(1);
            try {
                // The single thread of this executor is busy waiting on the gate for up to 20
                // seconds, so the slice 0 request submitted next queues behind it.
                late.submit(() -> gate.await(20, TimeUnit.SECONDS));
                // The pool is swapped only around the slice 0 tap, so slice 4's request runs on
                // the normal pool and finishes first.
                client.setThreadPool(late);
                TestSupport.tapSlice(pie, 0);
                client.setThreadPool(pool);
                TestSupport.tapSlice(pie, 4);
                TestSupport.await(() -> list.getLayoutManager().findViewByPosition(0) != null);
            } finally {
                // The finally block restores the pool and opens the gate even if the wait failed.
                // shutdown() still lets the queued slice 0 request run before the thread ends.
                client.setThreadPool(pool);
                gate.countDown();
                late.shutdown();
            }
            // Termination means the late request has completed. The idle that follows lets its
            // main-thread callback run before the rows are read.
            assertTrue(late.awaitTermination(20, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The rows must still be state 5's, and the pull-up must still reach exactly that
            // state's total.
            assertEquals(row(kind, 5), TestSupport.texts(list.getLayoutManager().findViewByPosition(0), ROW_VIEWS[kind]));
            pullUpToTheLastRow(index, kind, list);
        }
    }
}
