/*
 * Opens the index, whose first tab is purchase analysis, against a backend holding four purchases
 * dated from today, or none. It checks the guide overlay, the amount and quantity trends for
 * month, quarter and year, the three share pies, the empty view, and the expired-token path on
 * each child. Children are shown through the analysis fragment's own radio row and found by
 * class-name tag. Some tests append purchases to the running backend or select tabs before earlier
 * replies are handled, to check which reply ends up on screen.
 */
package com.velrania.medicalleaders.module.index.fragment;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.TestSupport;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.module.index.IndexActivity;
import com.velrania.medicalleaders.module.login.LoginActivity;
import com.velrania.medicalleaders.module.purchase.analysis.AmountProportionFragment;
import com.velrania.medicalleaders.module.purchase.analysis.AmountStatisticsFragment;
import com.velrania.medicalleaders.module.purchase.analysis.QuantityProportionFragment;
import com.velrania.medicalleaders.module.purchase.analysis.QuantityStatisticsFragment;
import com.velrania.medicalleaders.module.purchase.analysis.SupplierStatisticsFragment;
import com.velrania.medicalleaders.net.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The purchase-analysis tab: its guide overlay, the amount and quantity trends and the three share
 * pies, against the backend replacement with purchases dated from today.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAnalysisFragmentTest {
    /**
     * Read once so the data and every expected period come from the same day.
     */
    private static final LocalDate TODAY = LocalDate.now();
    /**
     * TABS, CHILDREN and CHARTS share one order: the two trend children use a combined chart and
     * the three share children a pie.
     */
    private static final int[] TABS = {R.id.rb0, R.id.rb1, R.id.rb2, R.id.rb3, R.id.rb4};
    private static final List<Class<? extends Fragment>> CHILDREN = Arrays.asList(AmountStatisticsFragment.class,
            QuantityStatisticsFragment.class, AmountProportionFragment.class, QuantityProportionFragment.class,
            SupplierStatisticsFragment.class);
    private static final int[] CHARTS = {R.id.combined_chart, R.id.combined_chart, R.id.pie_chart, R.id.pie_chart,
            R.id.pie_chart};
    /** A trend's read-outs: period, amount or quantity, change on the period before and on a year before. */
    private static final int[] TREND_READ_OUTS = {R.id.tv_date, R.id.tv_bar_data, R.id.tv_mom_data, R.id.tv_an_data};

    /** The default data with four purchases, or with none. */
    private static String data(boolean purchases) throws Exception {
        JsonObject data = TestSupport.defaultData();
        JsonArray list = new JsonArray();
        if (purchases) {
            // Type 01 has 300 today and 100 a year ago, type 02 has 200 a month ago, and type 03
            // has 500 four months ago. Suppliers follow the same split.
            list.add(purchase(TODAY, "01", "甲公司", 300, 30));
            list.add(purchase(TODAY.minusMonths(1), "02", "乙公司", 200, 40));
            list.add(purchase(TODAY.minusMonths(4), "03", "丙公司", 500, 10));
            list.add(purchase(TODAY.minusYears(1), "01", "甲公司", 100, 60));
        }
        data.add("purchases", list);
        return data.toString();
    }

    private static JsonObject purchase(LocalDate date, String materialType, String supplier, double amount,
                                       int quantity) {
        JsonObject purchase = new JsonObject();
        purchase.addProperty("date", date.toString());
        purchase.addProperty("materialType", materialType);
        purchase.addProperty("supplier", supplier);
        purchase.addProperty("amount", amount);
        purchase.addProperty("quantity", quantity);
        return purchase;
    }

    /**
     * No tab click is needed; show() and the overlay test rely on the analysis fragment being
     * present once the index opens.
     */
    private static IndexActivity openAnalysis(boolean purchases) throws Exception {
        TestSupport.startBackend(data(purchases));
        return TestSupport.openIndex();
    }

    /** Shows a child of the tab (its ids recur on the alert tab) and returns its view. */
    private static View show(IndexActivity index, int child) {
        Fragment analysis = index.getSupportFragmentManager()
                .findFragmentByTag(PurchaseAnalysisFragment.class.getName());
        analysis.getView().findViewById(TABS[child]).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = analysis.getChildFragmentManager().findFragmentByTag(CHILDREN.get(child).getName());
        assertFalse(shown.isHidden());
        return shown.getView();
    }

    /**
     * Position 0, 1 or 2 of the trend's period tabs; the trend test expects 12, 4 and 3 bars and a
     * month, quarter or year label respectively.
     */
    private static void selectTab(View child, int position) {
        ((TabLayout) child.findViewById(R.id.p_tab)).getTabAt(position).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects these tabs of a trend one after another, before any reply is handled, and waits for every reply. */
    private static void selectBeforeReplies(View child, int... positions) {
        // Waiting on the client's pool directly assumes it is a ThreadPoolExecutor; one 20-second
        // deadline covers both waits.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpHelper.getClient().getThreadPool();
        long end = System.currentTimeMillis() + 20000;
        // No request may still be running, so the completed-task baseline below counts only the
        // new ones.
        while (requests.getActiveCount() > 0) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(5000000);
        }
        long done = requests.getCompletedTaskCount();
        // The main looper is not idled between selections, so every request is sent before any
        // reply callback runs.
        for (int position : positions) {
            ((TabLayout) child.findViewById(R.id.p_tab)).getTabAt(position).select();
        }
        // Background completion only; the replies' main-thread handling stays queued until the
        // caller idles.
        while (requests.getCompletedTaskCount() < done + positions.length) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            LockSupport.parkNanos(5000000);
        }
    }

    /** Records one more purchase in the data that the backend replacement answers from. */
    private static void addPurchase(JsonObject purchase) {
        Object backend = ReflectionHelpers.getStaticField(Backend.class, "current");
        // Appends while holding the backend object's monitor.
        synchronized (backend) {
            ReflectionHelpers.<JsonObject>getField(backend, "data").getAsJsonArray("purchases").add(purchase);
        }
    }

    private static List<BarEntry> bars(CombinedChart chart) {
        CombinedData data = ReflectionHelpers.getField(chart, "data");
        // Null until a reply has set the chart's data, which is why callers use it as the loaded
        // signal.
        return data == null ? null : data.getBarData().getDataSet().getEntries();
    }

    private static String text(View child, int id) {
        return ((TextView) child.findViewById(id)).getText().toString();
    }


    @Test
    public void theGuideOverlaySwapsItsImagesThenClosesForGood() throws Exception {
        IndexActivity index = openAnalysis(true);
        Dialog mask = ShadowDialog.getLatestDialog();
        ImageView top = (ImageView) mask.findViewById(R.id.img_mask_top);
        ImageView next = (ImageView) mask.findViewById(R.id.img_mask_next);
        // The first click swaps the top image and turns the next button into the final one; the
        // second click closes the overlay and stores "mask_one".
        assertEquals(R.mipmap.ic_p_mask1, shadowOf(top.getDrawable()).getCreatedFromResId());

        next.performClick();
        assertTrue(mask.isShowing());
        assertEquals(R.mipmap.ic_p_mask2, shadowOf(top.getDrawable()).getCreatedFromResId());
        assertEquals(R.mipmap.ic_p_mask_experience, shadowOf(next.getDrawable()).getCreatedFromResId());
        next.performClick();
        assertFalse(mask.isShowing());
        assertTrue(PreferenceUtils.getBoolean(index, "mask_one", false));

        // A second index in the same test shares the stored flag, so no overlay with the next
        // button may show.
        Robolectric.buildActivity(IndexActivity.class).setup();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.img_mask_next) != null);
        }
    }

    @Test
    public void theTrendsShowTheServersPeriodsAndATappedBar() throws Exception {
        IndexActivity index = openAnalysis(true);
        String month = String.valueOf(TODAY.getMonthValue());
        String previous = String.valueOf(TODAY.minusMonths(1).getMonthValue());
        // The quarter number is (month - 1) / 3 + 1; for May, 4 / 3 + 1 = 2.
        String quarter = TODAY.getYear() + "年" + ((TODAY.getMonthValue() - 1) / 3 + 1) + "季度";
        // The latest month and the one before it: {amount or quantity, on the month before, on a year before}.
        String[][][] readOuts = {{{month, "300.00", "50.00", "200.00"}, {previous, "200.00", "0.00", "0.00"}},
                {{month, "30", "-25.00", "-50.00"}, {previous, "40", "0.00", "0.00"}}};
        for (int child = 0; child < 2; child++) {
            View view = show(index, child);
            CombinedChart chart = (CombinedChart) view.findViewById(R.id.combined_chart);
            TestSupport.await(() -> bars(chart) != null);
            assertEquals(12, bars(chart).size());
            assertEquals(Arrays.asList(readOuts[child][0]), TestSupport.texts(view, TREND_READ_OUTS));

            float xMax = ((CombinedData) ReflectionHelpers.getField(chart, "data")).getXMax();
            // Aims at the middle of the eleventh of xMax + 1 equal slots, the bar before the last.
            // With xMax 11 that is 10.5 / 12 = 0.875 of the chart's width.
            TestSupport.tap(chart, 10.5f / (xMax + 1) * chart.getWidth(), chart.getHeight() / 2f);
            assertEquals(Arrays.asList(readOuts[child][1]), TestSupport.texts(view, TREND_READ_OUTS));

            selectTab(view, 1);
            TestSupport.await(() -> bars(chart) != null);
            assertEquals(4, bars(chart).size());
            assertEquals(quarter, text(view, R.id.tv_date));
            selectTab(view, 2);
            TestSupport.await(() -> bars(chart) != null);
            assertEquals(3, bars(chart).size());
            assertEquals(String.valueOf(TODAY.getYear()), text(view, R.id.tv_date));
        }
    }

    @Test
    public void twoRepliesForTheShownPeriodLeaveOnlyTheLatestOnATrend() throws Exception {
        IndexActivity index = openAnalysis(true);
        // This month's amount and quantity after one more purchase of 50.00 and 5 each time.
        String[] latest = {"350.00", "40"};
        // Each pass adds one more purchase, so the quantity pass sees both: 30 + 5 + 5 = 40, while
        // the amount pass saw 300 + 50 = 350.
        for (int child = 0; child < 2; child++) {
            View view = show(index, child);
            CombinedChart chart = (CombinedChart) view.findViewById(R.id.combined_chart);
            TestSupport.await(() -> bars(chart) != null);
            // Year then month, twice; a purchase is recorded between the two monthly replies.
            selectBeforeReplies(view, 2, 0);
            addPurchase(purchase(TODAY, "01", "甲公司", 50, 5));
            selectBeforeReplies(view, 2, 0);
            // Runs all four queued replies. The chart must show twelve bars and the later monthly
            // figure, not the year's or the earlier month's.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(12, bars(chart).size());
            assertEquals(latest[child], text(view, R.id.tv_bar_data));
        }
    }

    @Test
    public void theSharesShowTheServersSlicesForTheRangeAndATappedSlice() throws Exception {
        IndexActivity index = openAnalysis(true);
        // Per child: the range tab, the slices' labels and shares, the tapped slice, its panel and read-outs.
        int[] ranges = {1, 1, 2};
        String[][] labels = {{"01骨科耗材", "02介入耗材"}, {"02介入耗材", "01骨科耗材"}, {"丙公司", "甲公司", "乙公司"}};
        float[][] shares = {{60, 40}, {57.14f, 42.86f}, {50, 30, 20}};
        int[] tapped = {1, 0, 2};
        int[] panels = {R.id.ll_amount_proportion_bot, R.id.ll_quantity_proportion_show,
                R.id.ll_supplier_analysis_show};
        int[] values = {R.id.tv_pie_amount, R.id.tv_pie_number, R.id.tv_pie_amount};
        String[][] readOuts = {{"02介入耗材", "2", "200.00", "40.00"}, {"02介入耗材", "1", "40", "57.14"},
                {"乙公司", "3", "200.00", "20.00"}};
        String[] centres = {"金额：200.00\n占比：40.00%", "数量：40\n占比：57.14%", "金额：200.00\n占比：20.00%"};
        for (int i = 0; i < 3; i++) {
            View view = show(index, i + 2);
            PieChart pie = (PieChart) view.findViewById(R.id.pie_chart);
            TestSupport.await(() -> TestSupport.slices(pie) != null);
            // Before a range is chosen, the first load yields a single slice.
            assertEquals(1, TestSupport.slices(pie).size());

            selectTab(view, ranges[i]);
            TestSupport.await(() -> TestSupport.slices(pie) != null);
            List<PieEntry> slices = TestSupport.slices(pie);
            assertEquals(labels[i].length, slices.size());
            for (int s = 0; s < slices.size(); s++) {
                assertEquals(labels[i][s], slices.get(s).getLabel());
                assertEquals(shares[i][s], slices.get(s).getValue(), 1e-4);
            }
            assertEquals(View.GONE, view.findViewById(panels[i]).getVisibility());
            // The ranking read-out is the tapped position plus one: slice 1 gives 2, slice 0 gives
            // 1, slice 2 gives 3.
            TestSupport.tapSlice(pie, tapped[i]);
            assertEquals(View.VISIBLE, view.findViewById(panels[i]).getVisibility());
            assertEquals(Arrays.asList(readOuts[i]),
                    TestSupport.texts(view, R.id.tv_pie_name, R.id.tv_pie_ranking, values[i], R.id.tv_pie_proportion));
            assertEquals(centres[i], TestSupport.centerText(pie));
        }
    }

    @Test
    public void noRecordsShowTheNoDataViewOnEachChild() throws Exception {
        IndexActivity index = openAnalysis(false);
        for (int child = 0; child < 5; child++) {
            View view = show(index, child);
            View chart = view.findViewById(CHARTS[child]);
            // With no purchases the chart itself is hidden and the no-data layout is shown in its
            // place.
            TestSupport.await(() -> chart.getVisibility() == View.GONE);
            assertEquals(View.VISIBLE, view.findViewById(R.id.ll_no_data).getVisibility());
        }
    }

    @Test
    public void anUnknownTokenAfterALoadOpensLoginFromEachChild() throws Exception {
        IndexActivity index = openAnalysis(true);
        String token = PreferenceUtils.getString(index, "token", "");
        for (int child = 0; child < 5; child++) {
            // The valid token is restored each pass because the previous pass left "expired".
            PreferenceUtils.putValue(index, "token", token);
            View view = show(index, child);
            View chart = view.findViewById(CHARTS[child]);
            // Waits for the first load to finish with the valid token, so only the range change
            // below meets the expired one.
            TestSupport.await(() -> ReflectionHelpers.getField(chart, "data") != null);
            PreferenceUtils.putValue(index, "token", "expired");
            selectTab(view, 1);
            assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        }
    }
}
