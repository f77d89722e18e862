/*
 * Fetches purchase-quantity analysis for one period type and draws it as a combined chart: bars
 * for the quantity on the left axis and two smoothed ratio lines on the right axis. Selecting a
 * tab, or the fragment becoming visible again, sets dateType and calls loadData, whose response
 * handler refills the parallel label and value lists and hands them to updateChart. Building the
 * chart data also records every created entry in barEntries, linkEntries and yoyEntries. The
 * selection listener and the marker view search those lists to find the record index of a touched
 * point and show all three values for it. The lists must be created in setListener before any
 * response arrives.
 */
package com.velrania.medicalleaders.module.purchase.analysis;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseApplication;
import com.velrania.medicalleaders.base.BaseFragment;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.NetworkUtils;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.common.util.TabLayoutUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.data.ADataManager;
import com.velrania.medicalleaders.data.BBase;
import com.velrania.medicalleaders.data.purchase.analysis.PurchaseCombinedList;
import com.velrania.medicalleaders.module.login.LoginActivity;
import com.velrania.medicalleaders.net.HttpHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 采购数量统计：柱状图显示当前量，折线显示环比与同比
 */
public class QuantityStatisticsFragment extends BaseFragment {

    /**
     * Entries of the 环比 line in record order; index i lines up with labels, barEntries and
     * yoyEntries, so a touched point can be mapped back to its record.
     */
    private List<Entry> linkEntries;
    /**
     * Entries of the 同比 line, kept parallel to linkEntries and barEntries.
     */
    private List<Entry> yoyEntries;
    /**
     * Bar entries in record order; the same objects are handed to the chart, so a selected entry's
     * x and y match exactly one of these.
     */
    private List<BarEntry> barEntries;
    /**
     * One axis label per record, built in loadData from year, month or year plus quarter depending
     * on dateType; the x-axis formatter and the detail texts index into it.
     */
    private List<String> labels;
    /**
     * Raw values taken from the response, one per record, cleared before each refill so all lists
     * keep the same length.
     */
    private List<Integer> purchasesNums;
    private List<Float> linkRatios;
    private List<Float> onBasisValues;
    private TabLayout tabLayout;
    private TextView dateText;
    private TextView barDataText;
    private TextView momDataText;
    private TextView anDataText;
    private TextView momPercentText;
    private TextView anPercentText;
    private CombinedChart chart;
    /**
     * Status holder passed to the parser; afterwards isSuccess and isLoseEfficacy on it decide
     * which branch the response takes.
     */
    private BBase baseData;
    private LinearLayout noDataLayout;
    /**
     * Records of the last successful parse; may be null if the parser returns nothing.
     */
    private List<PurchaseCombinedList> combinedList;
    /**
     * Takes 1, 2 or 3 as in the label branch of loadData. It starts at 2, matching the first tab,
     * and the response handler compares it with the requested type to drop stale replies.
     */
    private int dateType = 2; // 当前日期类型
    private String pageName = "QuantityStatisticsFragment";

    /**
     * Builds one bar data set from the quantities and appends each entry to barEntries; the caller
     * is expected to have cleared barEntries first.
     */
    private BarData createBarData(List<Integer> purchasesNums) {
        ArrayList<BarEntry> barChartEntries = new ArrayList<>();
        for (int i = 0; i < purchasesNums.size(); i++) {
            // The 0.1 offset puts record 0 at x = 0.1 and record 1 at x = 1.1. The line entries
            // use the same offset, so bars and points share x positions.
            BarEntry entry = new BarEntry(i + 0.1f, purchasesNums.get(i));
            barChartEntries.add(entry);
            barEntries.add(entry);
        }
        BarDataSet set = new BarDataSet(barChartEntries, "当前量");
        set.setColor(Color.parseColor("#1f91f1"));
        set.setDrawValues(false);
        // Quantities use the left axis, while both ratio lines use the right one, so the two
        // scales do not squeeze each other.
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        BarData barChartData = new BarData(set);
        // Records sit one unit apart, so a width of 0.5 leaves half a unit of gap between
        // neighbouring bars.
        barChartData.setBarWidth(0.5f);
        return barChartData;

    }

    /**
     * Builds the two ratio lines from parallel lists, appending each entry to linkEntries or
     * yoyEntries so later lookups by index line up with the bars.
     */
    private LineData createLineData(List<Float> linkRatios, List<Float> onBasisValues) {
        LineData lineChartData = new LineData();
        ArrayList<Entry> linkLineChartEntries = new ArrayList<>();
        for (int i = 0; i < linkRatios.size(); i++) {
            // Same x positions as the bars, so record i's point sits over record i's bar.
            Entry entry = new Entry(i + 0.1f, linkRatios.get(i));
            linkLineChartEntries.add(entry);
            linkEntries.add(entry);
        }
        LineDataSet linkDataSet = new LineDataSet(linkLineChartEntries, "环比");
        linkDataSet.setColor(Color.parseColor("#70dd72"));
        linkDataSet.setCircleColor(Color.parseColor("#70dd72"));
        linkDataSet.setValueTextColor(Color.parseColor("#70dd72"));
        linkDataSet.setLineWidth(2.5f);
        linkDataSet.setCircleRadius(5f);
        linkDataSet.setDrawCircleHole(false);
        linkDataSet.setFillColor(Color.parseColor("#ffffff"));
        // Cubic Bezier smoothing only changes how the curve is drawn; the entries keep their exact
        // values.
        linkDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        linkDataSet.setDrawValues(false);
        // The right axis carries the ratios; its formatter in updateChart shows decimals instead
        // of whole counts.
        linkDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        ArrayList<Entry> onBasisLineChartEntries = new ArrayList<>();
        for (int i = 0; i < onBasisValues.size(); i++) {
            Entry entry = new Entry(i + 0.1f, onBasisValues.get(i));
            onBasisLineChartEntries.add(entry);
            yoyEntries.add(entry);
        }
        LineDataSet onBasisDataSet = new LineDataSet(onBasisLineChartEntries, "同比");
        onBasisDataSet.setColor(Color.parseColor("#ff9e21"));
        onBasisDataSet.setCircleColor(Color.parseColor("#ff9e21"));
        onBasisDataSet.setValueTextColor(Color.parseColor("#ff9e21"));
        onBasisDataSet.setLineWidth(2.5f);
        onBasisDataSet.setCircleRadius(5f);
        onBasisDataSet.setFillColor(Color.parseColor("#ffffff"));
        onBasisDataSet.setDrawCircleHole(false);
        onBasisDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        onBasisDataSet.setDrawValues(false);
        onBasisDataSet.setAxisDependency(YAxis.AxisDependency.RIGHT);

        // The 环比 set is added first, then the 同比 set; both share the right axis.
        lineChartData.addDataSet(linkDataSet);
        lineChartData.addDataSet(onBasisDataSet);

        return lineChartData;
    }

    /**
     * Posts the analysis request for the given period type. The callback runs later on the
     * response, so it rechecks that the type is still current before touching any view.
     */
    private void loadData(int dateType) {
        // Outer envelope naming the remote service and method, with the user's parameters nested
        // under "para".
        Map<String, Object> totalMap = new HashMap<>();
        totalMap.put("name", "analysisMobile");
        totalMap.put("methodName", "analysis_purchases_mobile");
        // The stored session token, or an empty string if none was saved; an expired session is
        // reported back through baseData.isLoseEfficacy.
        totalMap.put("token", PreferenceUtils.getString(getActivity(), "token", ""));
        Map<String, Object> map = new HashMap<>();

        // Period type sent to the server, using the same 1, 2, 3 values as the field dateType.
        map.put("type", dateType);
        String username = PreferenceUtils.getString(getActivity(), "username", "");
        map.put("username", username);
        map.put("userType", "ordinaryUser");

        totalMap.put("para", map);
        // The map is serialized into a request body before the asynchronous post.
        StringEntity parameter = FormatUtils.getInstance().toStringEntity(totalMap);
        HttpHelper.post(getActivity(), "https://medical-api.example:8801/home/api100", parameter, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Compares the type captured for this request with the current field. If monthly
                // (2) was requested and the user then picked the quarterly tab (3), the monthly
                // reply sees 2 != 3 and is ignored, so it cannot overwrite the newer tab.
                if (dateType != QuantityStatisticsFragment.this.dateType) {//已切换到其他tab
                    return;
                }
                try {
                    String resultStr = new String(responseBody, "UTF-8");
                    combinedList = new ArrayList<>();
                    // The parser both returns the records and sets the success and session flags
                    // on baseData, which are read right after.
                    combinedList = ADataManager.getInstance().getCombinedList(resultStr, baseData);
                    if (baseData.isSuccess()) {
                        // A null or empty list is treated like a failure: the chart is hidden and
                        // the no-data layout shown.
                        if (combinedList != null && combinedList.size() > 0) {
                            chart.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);

                            // All seven lists are cleared together so they stay the same length;
                            // the index matching in the listeners relies on that.
                            labels.clear();
                            purchasesNums.clear();
                            linkRatios.clear();
                            onBasisValues.clear();
                            linkEntries.clear();
                            yoyEntries.clear();
                            barEntries.clear();
                            for (int i = 0; i < combinedList.size(); i++) {
                                // Label per period type: type 1 gives the year, type 2 the month
                                // number, and type 3 (or any other value) gives the year, "年", the
                                // quarter and "季度" joined.
                                if (1 == QuantityStatisticsFragment.this.dateType) {
                                    labels.add(combinedList.get(i).getYear() + "");
                                } else if (2 == QuantityStatisticsFragment.this.dateType) {
                                    labels.add(combinedList.get(i).getMonth() + "");
                                } else {
                                    labels.add(combinedList.get(i).getYear() + "年" + combinedList.get(i).getQuarter() + "季度");
                                }
                                // dateType: 1 年度, 2 月度, 3 季度
                                purchasesNums.add(combinedList.get(i).getPurchasesNum());
                                linkRatios.add(combinedList.get(i).getLinkRatio());
                                onBasisValues.add(combinedList.get(i).getOnBasis());
                            }
                            // Runs only with a non-empty list, so updateChart always gets at least
                            // one label from here.
                            updateChart(labels, purchasesNums, linkRatios, onBasisValues);
                        } else {
                            chart.clear();
                            chart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // An expired session closes every activity and opens the login screen
                        // instead of showing an empty chart.
                        if (baseData.isLoseEfficacy()) {
                            AppManager.getInstance().finishAllActivities();
                            ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                        } else {
                            chart.clear();
                            chart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport or HTTP failure leads to the same no-data state as an empty
                // result.
                chart.clear();
                chart.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Rebuilds the combined chart from the parallel lists: sets zoom and scroll, creates the data
     * (which fills the entry lists), configures axes, formatters, marker and selection, and shows
     * the last record's details.
     */
    private void updateChart(final List<String> labels, List<Integer> purchasesNums, List<Float> linkRatios, List<Float> onBasisValues) {

        // Animates both axes over one second each when the new data is drawn.
        chart.animateXY(1000, 1000);

        Matrix matrix = new Matrix();
        float scaleX = 1.5f;
        float scaleY = 1f;
        // Scaling x by 1.5 leaves about two thirds of the range visible at once, so the chart can
        // be scrolled horizontally.
        matrix.postScale(scaleX, scaleY);
        // Applies the matrix to the viewport without forcing an immediate redraw; the invalidate
        // at the end draws everything once.
        chart.getViewPortHandler().refresh(matrix, chart, false);
        // Scrolls toward the last record so the newest period is in view.
        chart.moveViewToX(labels.size() - 1);

        CombinedData data = new CombinedData();
        // Line data is created before bar data, but both append to their own entry lists, so
        // creation order does not affect the index matching.
        data.setData(createLineData(linkRatios, onBasisValues));
        data.setData(createBarData(purchasesNums));

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // With three records the largest x is 2.1, so the axis spans -0.5 to 2.6, leaving about
        // half a unit of margin around the first and last bars.
        xAxis.setAxisMinimum(-0.5f);
        // A granularity of 1 keeps the labels on whole positions, one per record.
        xAxis.setGranularity(1f);
        xAxis.setAxisMaximum(data.getXMax() + 0.5f);
        // Tilts the x labels 15 degrees away from horizontal.
        xAxis.setLabelRotationAngle(345);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casting truncates the value, so 1.0 becomes index 1 and -0.5 becomes 0. The
                // modulo keeps any index inside the list, so 3 with three labels wraps to 0.
                int i = (int) value;
                String xLabel = labels.get(i % labels.size());
                return xLabel;
            }
        });
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // Quantities start at zero; the right axis gets no minimum, so its range comes from the
        // ratio values themselves.
        leftAxis.setAxisMinimum(0);
        leftAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Left-axis ticks use the same number format as the quantity detail text.
                return FormatUtils.getInstance().formatNumber(value);
            }
        });
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Right-axis ticks use the decimal format shared with the ratio detail texts.
                return FormatUtils.getInstance().formatDecimal(value);
            }
        });

        // The marker is built with the application context and bound to this chart, which it uses
        // to keep the popup inside the chart bounds.
        ChartMarkerView markerView = new ChartMarkerView(BaseApplication.getInstance(), R.layout.custom_marker_view);
        markerView.setChartView(chart); // For bounds control
        chart.setMarker(markerView); // Set the marker to the chart
        // On selection, finds the record index of the touched entry and writes its label, quantity
        // and both ratios into the detail texts.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // A bar entry can only come from barEntries, so only that list is searched.
                if (e instanceof BarEntry) {
                    BarEntry barEntry = (BarEntry) e;
                    float y = barEntry.getY();
                    float x = barEntry.getX();
                    for (int i = 0; i < barEntries.size(); i++) {
                        BarEntry bar = barEntries.get(i);
                        // Matches on both x and y; the chart hands back the same objects that were
                        // stored, so the values compare equal.
                        if (bar.getY() == y && bar.getX() == x) {
                            dateText.setText(labels.get(i));
                            momPercentText.setText("%");
                            // The percent signs are separate text views, filled only when there is
                            // a value to show.
                            anPercentText.setText("%");
                            barDataText.setText(FormatUtils.getInstance().formatNumber(barEntries.get(i).getY()));
                            momDataText.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()));
                            anDataText.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()));
                            break;
                        }
                    }
                } else {
                    // A line entry may belong to either ratio line, so both lists are searched in
                    // turn with the same x and y.
                    float x = e.getX();
                    float y = e.getY();
                    for (int i = 0; i < linkEntries.size(); i++) {
                        Entry entry = linkEntries.get(i);
                        if (entry.getX() == x && entry.getY() == y) {
                            dateText.setText(labels.get(i));
                            momPercentText.setText("%");
                            anPercentText.setText("%");
                            barDataText.setText(FormatUtils.getInstance().formatNumber(barEntries.get(i).getY()));
                            momDataText.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()));
                            anDataText.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()));
                            break;
                        }
                    }

                    // If the touched point also matches a 同比 entry, this loop writes the same
                    // record's values again.
                    for (int i = 0; i < yoyEntries.size(); i++) {
                        Entry entry = yoyEntries.get(i);
                        if (entry.getX() == x && entry.getY() == y) {
                            dateText.setText(labels.get(i));
                            momPercentText.setText("%");
                            anPercentText.setText("%");
                            barDataText.setText(FormatUtils.getInstance().formatNumber(barEntries.get(i).getY()));
                            momDataText.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()));
                            anDataText.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()));
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {
            }
        });
        //有数据时显示最后一条记录
        if (labels.size() > 0) {
            // Shows the newest record's details before any selection; the index is valid because
            // the entry lists were just filled with one entry per label.
            dateText.setText(labels.get(labels.size() - 1));
            momPercentText.setText("%");
            anPercentText.setText("%");
            barDataText.setText(FormatUtils.getInstance().formatNumber(barEntries.get(labels.size() - 1).getY()));
            momDataText.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(labels.size() - 1).getY()));
            anDataText.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(labels.size() - 1).getY()));
        }
        // Data is attached after the axes and listeners are set, and invalidate draws the result.
        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Binds the views, adds the three period tabs, and sets fixed chart styling plus a legend
     * drawn from fixed labels and colors.
     */
    @Override
    protected void findView() {
        tabLayout = (TabLayout) findViewById(R.id.p_tab);
        // Tab order is month, quarter, year; the switch in setListener maps positions 0, 1, 2 to
        // dateType 2, 3, 1 accordingly.
        tabLayout.addTab(tabLayout.newTab().setText("月度"));
        tabLayout.addTab(tabLayout.newTab().setText("季度"));
        tabLayout.addTab(tabLayout.newTab().setText("年度"));

        dateText = (TextView) findViewById(R.id.tv_date);
        barDataText = (TextView) findViewById(R.id.tv_bar_data);
        momDataText = (TextView) findViewById(R.id.tv_mom_data);
        anDataText = (TextView) findViewById(R.id.tv_an_data);
        momPercentText = (TextView) findViewById(R.id.tv_identify_per_mom);
        anPercentText = (TextView) findViewById(R.id.tv_identify_per_an);
        chart = (CombinedChart) findViewById(R.id.combined_chart);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);

        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        // With this off, tapping a bar highlights only that entry rather than the whole bar group.
        chart.setHighlightFullBarEnabled(false);
        // An empty no-data text keeps the chart blank; the separate no-data layout is shown
        // instead.
        chart.setNoDataText("");

        // Legend entries are built by hand so the legend always lists the bar and both lines in a
        // fixed order, whether or not data is loaded.
        List<LegendEntry> entries = new ArrayList<>();
        String[] legendLabels = new String[]{"当前量", "环比", "同比"};
        int[] colors = new int[]{
                Color.rgb(33, 146, 238),
                Color.rgb(109, 216, 120),
                Color.rgb(255, 163, 53)
        };
        for (int i = 0; i < legendLabels.length; i++) {
            LegendEntry legendEntry = new LegendEntry();
            legendEntry.label = legendLabels[i];
            legendEntry.formColor = colors[i];
            legendEntry.form = Legend.LegendForm.CIRCLE;
            entries.add(legendEntry);
        }

        Legend customLegend = chart.getLegend();
        customLegend.setWordWrapEnabled(true);
        customLegend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        customLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        customLegend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        customLegend.setWordWrapEnabled(true);
        customLegend.setXEntrySpace(40f);
        // The custom entries replace the ones the chart would otherwise derive from its data sets.
        customLegend.setCustom(entries);
        customLegend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);
        customLegend.setDrawInside(false);
    }

    /**
     * The layout is set and baseData created before the first request, whose callback passes
     * baseData to the parser.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_quantity_statistics);
        baseData = new BBase();
        super.onCreate(savedInstanceState);
        // Without a network only a warning is shown; the chart stays empty until the next reload.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
        } else {
            loadData(dateType);
        }


    }

    /**
     * When the fragment becomes visible again, clears the detail texts, chart and entry lists,
     * then reloads the current period type.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//是否隐藏
            dateText.setText("");
            barDataText.setText("");
            momDataText.setText("");
            anDataText.setText("");
            momPercentText.setText("");
            anPercentText.setText("");
            chart.clear();
            // The entry lists are cleared here; labels and the value lists are cleared again in
            // loadData before being refilled.
            linkEntries.clear();
            yoyEntries.clear();
            barEntries.clear();
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
            } else {
                loadData(dateType);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page timing started in onResume, using the same page name.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * Tab margins are applied in a posted runnable so they run after the tab layout has created
     * its tab views.
     */
    @Override
    public void onStart() {
        super.onStart();
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setTabMargins(tabLayout, 20, 20);
            }
        });
    }

    /**
     * Creates the shared lists and the tab listener; the lists must exist before any response or
     * selection callback runs.
     */
    @Override
    protected void setListener() {
        linkEntries = new ArrayList<>();
        yoyEntries = new ArrayList<>();
        barEntries = new ArrayList<>();
        labels = new ArrayList<>();
        purchasesNums = new ArrayList<>();
        linkRatios = new ArrayList<>();
        onBasisValues = new ArrayList<>();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the previous period's details and chart at once, so old values are not
                // shown while the new request is pending.
                dateText.setText("");
                barDataText.setText("");
                momDataText.setText("");
                anDataText.setText("");
                momPercentText.setText("");
                anPercentText.setText("");
                chart.clear();
                linkEntries.clear();
                yoyEntries.clear();
                barEntries.clear();
                // Maps tab position to dateType; positions outside 0 to 2 leave dateType
                // unchanged.
                switch (tab.getPosition()) {
                    case 0:
                        dateType = 2;
                        break;
                    case 1:
                        dateType = 3;
                        break;
                    case 2:
                        dateType = 1;
                        break;
                }
                loadData(dateType);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Popup shown at a highlighted point. It maps the entry back to its record index through the
     * shared entry lists and shows the quantity and both ratios with a percent sign.
     */
    class ChartMarkerView extends MarkerView {

        private TextView quantityContentView;
        private TextView linkContentView;
        private TextView onBasisContentView;

        /**
         * The three text views come from the given marker layout: quantity, 环比 and 同比.
         */
        public ChartMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            quantityContentView = (TextView) findViewById(R.id.tvContent);
            linkContentView = (TextView) findViewById(R.id.tvContent2);
            onBasisContentView = (TextView) findViewById(R.id.tvContent3);
        }


        /**
         * Same index search as the selection listener; if no entry matches, the texts keep their
         * previous contents.
         */
        @Override
        public void refreshContent(Entry e, Highlight highlight) {
            if (e instanceof BarEntry) {
                BarEntry barEntry = (BarEntry) e;
                float y = barEntry.getY();
                float x = barEntry.getX();
                for (int i = 0; i < barEntries.size(); i++) {
                    BarEntry bar = barEntries.get(i);
                    if (bar.getY() == y && bar.getX() == x) {
                        quantityContentView.setText(FormatUtils.getInstance().formatNumber(barEntries.get(i).getY()));
                        linkContentView.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()) + "%");
                        onBasisContentView.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()) + "%");
                        break;
                    }
                }
            } else {
                float x = e.getX();
                float y = e.getY();
                for (int i = 0; i < linkEntries.size(); i++) {
                    Entry entry = linkEntries.get(i);
                    if (entry.getX() == x && entry.getY() == y) {
                        quantityContentView.setText(FormatUtils.getInstance().formatNumber(barEntries.get(i).getY()));
                        linkContentView.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()) + "%");
                        onBasisContentView.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()) + "%");
                        break;
                    }
                }

                for (int i = 0; i < yoyEntries.size(); i++) {
                    Entry entry = yoyEntries.get(i);
                    if (entry.getX() == x && entry.getY() == y) {
                        quantityContentView.setText(FormatUtils.getInstance().formatNumber(barEntries.get(i).getY()));
                        linkContentView.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()) + "%");
                        onBasisContentView.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()) + "%");
                        break;
                    }
                }
            }

            // The base implementation lays out the marker view, so it is called after the texts
            // are set and the new sizes are measured.
            super.refreshContent(e, highlight);
        }

        @Override
        public MPPointF getOffset() {
            // Centres the popup horizontally above the point: a 100 by 60 marker gets an offset of
            // (-50, -60).
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }
    }
}
