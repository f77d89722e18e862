/*
 * Opens the weekly-report tab against a backend holding generated reports, or none. It checks the
 * order, text and week-on-week figures of the shown rows, the URL opened by a tap, the empty view,
 * and the session ending on an expired token. data() and the expected strings in the first test
 * share fixed dates and amounts, so they must change together.
 */
package com.velrania.medicalleaders.module.index.fragment;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.TestSupport;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.data.purchase.deanweekly.WeeklyList;
import com.velrania.medicalleaders.module.index.IndexActivity;
import com.velrania.medicalleaders.module.login.LoginActivity;
import com.velrania.medicalleaders.module.purchase.deanweekly.WeeklyDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The weekly-report tab against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class DeanWeeklyFragmentTest {
    /**
     * Row text views in the order of the expected strings below.
     */
    private static final int[] ROW_VIEWS = {R.id.tv_date_first, R.id.tv_date_second, R.id.tv_name, R.id.tv_amount,
            R.id.tv_amount_des, R.id.tv_amount_wow, R.id.tv_num, R.id.tv_num_des, R.id.tv_num_wow, R.id.tv_create};

    /**
     * Eleven weekly reports of dean's hospital from Monday 2026-08-31 (ids 1 to 11, the last two
     * with their own figures) and a later one of another hospital, or none at all.
     */
    private static String data(boolean reports) throws Exception {
        JsonObject data = TestSupport.defaultData();
        JsonArray list = new JsonArray();
        // The flag sits in the loop condition, so data(false) adds an empty array.
        for (int id = 1; reports && id <= 12; id++) {
            // Report id is at week offset id - 1. Id 11 starts 70 days after 2026-08-31, on
            // 2026-11-09, and ends on 11-15, matching the first row.
            LocalDate start = LocalDate.of(2026, 8, 31).plusWeeks(id - 1);
            JsonObject report = new JsonObject();
            report.addProperty("id", id);
            report.addProperty("hospital", id == 12 ? "示例市中心医院" : "示例市第一人民医院");
            report.addProperty("startAt", start.toString());
            report.addProperty("endAt", start.plusDays(6).toString());
            // Worked figures: id 11 rises from 9600 to 12000, (12000 - 9600) / 9600 = 25.00%. Id
            // 10 falls from 20000 to 9600, 52.00%. Suppliers of id 11 fall from 10 to 8, 20.00%.
            report.addProperty("purchaseAmount", id == 11 ? 12000 : id == 10 ? 9600 : 20000);
            report.addProperty("supplierNum", id == 11 ? 8 : 10);
            list.add(report);
        }
        data.add("weeklyReports", list);
        return data.toString();
    }

    private static View openWeekly(IndexActivity index) {
        index.findViewById(R.id.radiobutton2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return index.getSupportFragmentManager().findFragmentByTag(DeanWeeklyFragment.class.getName()).getView();
    }

    @Test
    public void theLatestTenReportsShowNewestFirstAndATapOpensItsPage() throws Exception {
        TestSupport.startBackend(data(true));
        View weekly = openWeekly(TestSupport.openIndex());
        ListView list = (ListView) weekly.findViewById(R.id.lv_dean_weekly);
        TestSupport.await(() -> list.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, weekly.findViewById(R.id.ll_data_show).getVisibility());
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ids.add(((WeeklyList) list.getAdapter().getItem(i)).getId());
        }
        // Newest first and only ten: id 12 of the other hospital is absent and id 1 is left out.
        assertEquals(Arrays.asList(11, 10, 9, 8, 7, 6, 5, 4, 3, 2), ids);
        assertEquals(Arrays.asList("2026年11月第2周", "11.9-11.15", "示例市第一人民医院医疗器械耗材交易报告", "1.20万",
                "环比上涨", "25.00%", "8家", "环比下降", "20.00%", "11.16日发布"),
                TestSupport.texts(list.getAdapter().getView(0, null, list), ROW_VIEWS));
        // An amount below ten thousand is expected as a plain two-decimal number.
        assertEquals(Arrays.asList("9600.00", "环比下降", "52.00%"),
                TestSupport.texts(list.getAdapter().getView(1, null, list), R.id.tv_amount, R.id.tv_amount_des,
                        R.id.tv_amount_wow));

        // Position 1 is report id 10, and the opened page's URL ends with that id.
        list.performItemClick(null, 1, 1);
        assertEquals("https://server.example:8801/Home/Promotion/deanWeeklyDetail/id/10",
                TestSupport.loadedUrl(WeeklyDetailActivity.class));
    }

    @Test
    public void noReportsShowTheEmptyView() throws Exception {
        TestSupport.startBackend(data(false));
        View weekly = openWeekly(TestSupport.openIndex());
        TestSupport.await(() -> weekly.findViewById(R.id.ll_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, weekly.findViewById(R.id.ll_data_show).getVisibility());
    }

    @Test
    public void anUnknownSessionEndsItAndOpensLogin() throws Exception {
        TestSupport.startBackend(data(true));
        IndexActivity index = TestSupport.openIndex();
        // The token expires after the index has opened, so only the weekly tab's load meets it.
        PreferenceUtils.putValue(index, "token", "expired");
        openWeekly(index);
        assertEquals(LoginActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        // The index itself is expected to finish once login is started.
        assertTrue(index.isFinishing());
        assertFalse(PreferenceUtils.getBoolean(index, "is_login", true));
        assertEquals("", PreferenceUtils.getString(index, "token", ""));
    }
}
