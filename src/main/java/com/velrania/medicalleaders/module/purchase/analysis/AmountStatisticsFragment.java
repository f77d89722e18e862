/*
 * Shows a purchase-amount trend chart with a month, quarter or year tab, drawing amounts as bars
 * on the left axis and two ratio series as lines on the right axis. Selecting a tab, first
 * creation or becoming visible again posts a request carrying the period code. On success the
 * response is parsed into rows, flattened into label, amount and ratio lists, and passed to
 * updateChart. updateChart builds the chart data and records every entry it creates in three
 * shared lists. Both the selection listener and the marker view look up the touched point's index
 * in those lists, so they must be rebuilt in step with xLabels.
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
 * 采购金额趋势图Fragment
 */
public class AmountStatisticsFragment extends BaseFragment {
    /**
     * Page name passed to MobclickAgent in onResume and onPause so the page start and end events
     * pair up.
     */
    private String tag = "AmountStatisticsFragment";
    private TabLayout tabLayout;
    /**
     * Period code sent as "type": 2 is monthly, 3 quarterly, 1 yearly. Tab positions 0, 1 and 2
     * map to these codes. The success callback compares the code it was sent with this field to
     * drop stale replies.
     */
    private int dateType = 2;//月度
    /**
     * Holds the same Entry objects that buildLineData puts into the first line set, in row order.
     * A touched entry's index here matches its index in xLabels, barEntries and yoyEntries.
     */
    private List<Entry> linkEntries;//环比图表数据集
    private List<Entry> yoyEntries;//同比图表数据集
    /**
     * Filled by buildBarData with the bar set's own entries. Cleared before each rebuild so index
     * i always matches xLabels.get(i).
     */
    private List<BarEntry> barEntries;//采购金额图表数据集
    /**
     * Axis and summary labels, one per row, in response order. Read by the x-axis formatter and by
     * the selection handlers.
     */
    private List<String> xLabels;
    private List<Float> amounts;
    private List<Float> linkRatios;
    private List<Float> onBasisRatios;
    /**
     * Summary row above the chart. It shows the label and the three values of the selected point,
     * or of the last point after a load.
     */
    private TextView dateText, barValueText, momValueText, anValueText;//x坐标 采购金额 环比 同比
    private TextView amountUnitText, momUnitText, anUnitText;//金额 环比 同比 单位
    private LinearLayout noDataLayout;
    private CombinedChart chart;

    //得到数据
    private BBase response;
    private List<PurchaseCombinedList> combinedList;

    @Override
    protected void findView() {
        // The three tabs are added in the order month, quarter, year. onTabSelected relies on this
        // order to map positions 0, 1 and 2 to period codes.
        tabLayout = (TabLayout) findViewById(R.id.p_tab);
        tabLayout.addTab(tabLayout.newTab().setText("月度"));
        tabLayout.addTab(tabLayout.newTab().setText("季度"));
        tabLayout.addTab(tabLayout.newTab().setText("年度"));
        dateText = (TextView) findViewById(R.id.tv_date);
        barValueText = (TextView) findViewById(R.id.tv_bar_data);
        momValueText = (TextView) findViewById(R.id.tv_mom_data);
        anValueText = (TextView) findViewById(R.id.tv_an_data);

        amountUnitText = (TextView) findViewById(R.id.tv_identify_amount);
        momUnitText = (TextView) findViewById(R.id.tv_identify_per_mom);
        anUnitText = (TextView) findViewById(R.id.tv_identify_per_an);

        chart = (CombinedChart) findViewById(R.id.combined_chart);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);
        // Empty no-data text keeps the cleared chart blank. noDataLayout is shown instead whenever
        // there is nothing to draw.
        chart.setNoDataText("");

        //自定义图例内容及格式：圆形图例
        List<LegendEntry> list = new ArrayList<>();
        String[] names = new String[]{"当前量", " 环比", " 同比"};
        int[] colors = new int[]{Color.parseColor("#2192ee"), Color.parseColor("#6dd878"), Color.parseColor("#ffa335")};
        for (int i = 0; i < names.length; ++i) {
            LegendEntry entry = new LegendEntry();
            entry.label = names[i];
            entry.formColor = colors[i];
            entry.form = Legend.LegendForm.CIRCLE;
            list.add(entry);
        }
        Legend legend = chart.getLegend();
        legend.setWordWrapEnabled(true);/*设置图例内容自动换行*/
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);/*设置图例的垂直位置*/
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);/*设置图例的水平位置*/
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);/*图例内容显示为水平*/
        legend.setWordWrapEnabled(true);/*设置图例内容自动换行*/
        legend.setCustom(list);/*设置自定义图例内容*/
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);/*设置图例的位置*/
        legend.setXEntrySpace(40f);/*设置图例元素的间距*/
        legend.setTextColor(Color.parseColor("#333333"));
        legend.setDrawInside(false);
    }

    @Override
    protected void setListener() {
        // The lists are allocated here, before any load can finish, because the tab listener, the
        // success callback and the chart builders all clear or append to them.
        linkEntries = new ArrayList<>();
        yoyEntries = new ArrayList<>();
        barEntries = new ArrayList<>();
        xLabels = new ArrayList<>();
        amounts = new ArrayList<>();
        linkRatios = new ArrayList<>();
        onBasisRatios = new ArrayList<>();

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {//选中tab
                dateText.setText("");
                barValueText.setText("");
                momValueText.setText("");
                anValueText.setText("");
                amountUnitText.setText("");
                momUnitText.setText("");
                anUnitText.setText("");
                chart.clear();
                linkEntries.clear();
                yoyEntries.clear();
                barEntries.clear();
                switch (tab.getPosition()) {
                    case 0://月度
                        dateType = 2;
                        break;
                    case 1://季度
                        dateType = 3;
                        break;
                    case 2://年度
                        dateType = 1;
                        break;
                }
                // Reloads for the chosen period without a network check, unlike onCreate and
                // onHiddenChanged.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set and response is created before super.onCreate. Any load started
        // afterwards therefore has a BBase to fill.
        setContentView(R.layout.fragment_amount_analysis);
        response = new BBase();
        super.onCreate(savedInstanceState);
        // With no network, only a warning toast is shown and nothing is requested. The chart stays
        // empty until a tab is selected or the fragment is shown again.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
        } else {
            loadData(dateType);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted to the tab layout's queue so the margins are applied after the pending layout
        // pass, once the tab views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setTabMargins(tabLayout, 20, 20);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment becomes visible again, the current period is reloaded from
        // scratch. The summary row, chart and entry lists are reset first, just as on a tab
        // change.
        if (!hidden) {//如果Fragment状态改为显示时
            dateText.setText("");
            barValueText.setText("");
            momValueText.setText("");
            anValueText.setText("");
            amountUnitText.setText("");
            momUnitText.setText("");
            anUnitText.setText("");
            chart.clear();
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
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
    }

    /**
     * Posts one request for the given period code. The outer map names the remote handler and
     * method and carries the stored token. The "para" map carries the period, the stored username
     * and a fixed user type. Stored values that are missing are sent as empty strings.
     */
    private void loadData(int dateType) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", "analysisMobile");
        map.put("methodName", "analysis_purchases_price_mobile");
        map.put("token", PreferenceUtils.getString(getActivity(), "token", ""));
        Map<String, Object> paraMap = new HashMap<>();
        paraMap.put("type", dateType);
        String username = PreferenceUtils.getString(getActivity(), "username", "");
        paraMap.put("username", username);
        paraMap.put("userType", "ordinaryUser");//普通用户
        map.put("para", paraMap);

        StringEntity stringEntity = FormatUtils.getInstance().toStringEntity(map);
        HttpHelper.post(getActivity(), "https://server.example:8801/home/api100", stringEntity,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // On a transport failure the chart is hidden and the no-data view is
                        // shown, whatever period is current.
                        chart.clear();
                        chart.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // The dateType argument captured here is the code this request was sent
                        // with. If the user has switched tabs since then, the field differs and
                        // the reply is dropped. For example, a monthly reply (2) arriving after
                        // the year tab was picked (1) is ignored.
                        if (dateType != AmountStatisticsFragment.this.dateType) {//已切换到其他tab
                            return;
                        }
                        try {
                            // UTF-8 is always supported by the Java platform, so the catch below
                            // exists only because the constructor declares a checked exception.
                            String responseString = new String(responseBody, "UTF-8");
                            combinedList = new ArrayList<>();
                            // Parses the body into rows and fills response's status flags. Those
                            // flags decide which branch runs next.
                            combinedList = ADataManager.getInstance().getCombinedList(responseString, response);
                            if (response.isSuccess()) {//是否成功
                                /*如果获取的数据集为null或者长度为0*/
                                if (combinedList == null || combinedList.size() <= 0) {
                                    chart.clear();
                                    chart.setVisibility(View.GONE);
                                    noDataLayout.setVisibility(View.VISIBLE);
                                } else {
                                    chart.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    // Every list is emptied before refilling. buildBarData and
                                    // buildLineData append to the entry lists, so leftovers would
                                    // shift every index by the old row count.
                                    xLabels.clear();
                                    amounts.clear();
                                    linkRatios.clear();
                                    onBasisRatios.clear();
                                    linkEntries.clear();
                                    yoyEntries.clear();
                                    barEntries.clear();
                                    for (int j = 0; j < combinedList.size(); j++) {
                                        // The label format follows the current period code. Yearly
                                        // rows show the year, monthly rows the month, and anything
                                        // else shows the year followed by the quarter. For
                                        // example, year 2019 with quarter 3 becomes "2019年3季度".
                                        if (1 == AmountStatisticsFragment.this.dateType) {
                                            xLabels.add(combinedList.get(j).getYear() + "");
                                        } else if (2 == AmountStatisticsFragment.this.dateType) {
                                            xLabels.add(combinedList.get(j).getMonth() + "");
                                        } else {
                                            xLabels.add(combinedList.get(j).getYear() + "年" + combinedList.get(j).getQuarter() + "季度");
                                        }
                                        amounts.add(combinedList.get(j).getPurchasesPrice());
                                        linkRatios.add(combinedList.get(j).getLinkRatio());
                                        onBasisRatios.add(combinedList.get(j).getOnBasis());
                                    }
                                    updateChart(xLabels, amounts, linkRatios, onBasisRatios);
                                }
                            } else {
                                // An expired login closes every open activity and opens the login
                                // screen. Any other failure just shows the no-data view.
                                if (response.isLoseEfficacy()) {//登录失效，重新登录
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
                });
    }

    /**
     * Builds and shows the combined chart from parallel lists, one element per period. It also
     * installs the selection listener and the marker, and fills the summary row with the newest
     * point.
     */
    private void updateChart(final List<String> xLabels, List<Float> amounts, List<Float> linkRatios, List<Float> onBasisRatios) {
        chart.animateXY(1000, 1000);
        Matrix matrix = new Matrix();
        // With more than three points, the view is zoomed 1.5 times on x so the bars stay readable
        // and the chart can be scrolled. Three or fewer points are shown unzoomed.
        if (xLabels.size() > 3) {
            // x轴放大比例
            matrix.postScale(1.5f, 1f);
        } else {
            // x轴放大比例
            matrix.postScale(1f, 1f);
        }
        chart.getViewPortHandler().refresh(matrix, chart, false);
        // Scrolls toward the last point so the newest period is in view. For 12 monthly points,
        // that means x = 11.
        chart.moveViewToX(xLabels.size() - 1);

        CombinedData combinedData = new CombinedData();
        combinedData.setData(buildBarData(amounts));//设置BarData数据集
        combinedData.setData(buildLineData(linkRatios, onBasisRatios));//设置Line数据集

        //x轴位置和个数
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴放在底部
        xAxis.setDrawGridLines(false);//不显示网格线
        // Entries sit at x = i + 0.1, so a margin of half a unit on each side keeps the first and
        // last bars from being cut off. For 12 rows, getXMax is 11.1, so the axis runs from -0.5
        // to 11.6.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGranularity(1f);/*指定x轴刻度的最小间隔，防止缩放时出现重复标签的情况*/
        xAxis.setAxisMaximum(combinedData.getXMax() + 0.5f);
        // A 345-degree rotation tilts the labels slightly, so long quarter labels are less likely
        // to overlap.
        xAxis.setLabelRotationAngle(345f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast truncates toward zero, so 3.1 and 3.9 both read label 3, and -0.5 reads
                // label 0. The modulo keeps an axis value past the last row in range. For example,
                // 12 with 12 labels wraps to label 0.
                int index = (int) value;
                return xLabels.get(index % xLabels.size());
            }
        });
        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setDrawGridLines(false);//不为y轴添加网格线
        // Amounts are drawn on the left axis from zero upward. The ratio lines are bound to the
        // right axis, which has no fixed minimum, so negative ratios can still be plotted.
        axisLeft.setAxisMinimum(0f);
        axisLeft.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return FormatUtils.getInstance().formatNumberExact(value);
            }
        });
        YAxis axisRight = chart.getAxisRight();
        axisRight.setDrawGridLines(false);//不为y轴添加网格线
        axisRight.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return FormatUtils.getInstance().formatDecimal(value);
            }
        });

        // The marker reads the same recorded entry lists as the selection listener, so the popup
        // and the summary row show the same index.
        AmountMarkerView markerView = new AmountMarkerView(BaseApplication.getInstance(), R.layout.custom_marker_view);
        markerView.setChartView(chart); // For bounds control
        chart.setMarker(markerView); // Set the marker view to the chart
        //监听图表手势反应
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // The touched bar is matched by exact x and y against barEntries to recover its
                // row index. Because x = i + 0.1 is different for every row, the match always
                // lands on the row that was touched. All three values for that row are then shown.
                if (e instanceof BarEntry) {//点击了BarEntry
                    BarEntry barEntry = (BarEntry) e;
                    float y = barEntry.getY();
                    float x = barEntry.getX();
                    for (int i = 0; i < barEntries.size(); i++) {
                        BarEntry bar = barEntries.get(i);
                        if (bar.getY() == y && bar.getX() == x) {
                            dateText.setText(xLabels.get(i));
                            amountUnitText.setText("￥");//元
                            momUnitText.setText("%");//比
                            anUnitText.setText("%");//比
                            barValueText.setText(FormatUtils.getInstance().formatNumberExact(barEntries.get(i).getY()));
                            momValueText.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()));
                            anValueText.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()));
                            return;
                        }
                    }
                } else {
                    // A line point may belong to either ratio series, so both lists are searched.
                    // A match in the yoy loop overwrites the summary with the same row's values.
                    float x = e.getX();
                    float y = e.getY();
                    for (int i = 0; i < linkEntries.size(); i++) {
                        Entry entry = linkEntries.get(i);
                        if (entry.getX() == x && entry.getY() == y) {
                            dateText.setText(xLabels.get(i));
                            amountUnitText.setText("￥");//元
                            momUnitText.setText("%");//比
                            anUnitText.setText("%");//比
                            barValueText.setText(FormatUtils.getInstance().formatNumberExact(barEntries.get(i).getY()));
                            momValueText.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()));
                            anValueText.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()));
                            break;
                        }
                    }
                    for (int i = 0; i < yoyEntries.size(); i++) {
                        Entry entry = yoyEntries.get(i);
                        if (entry.getX() == x && entry.getY() == y) {
                            dateText.setText(xLabels.get(i));
                            amountUnitText.setText("￥");//元
                            momUnitText.setText("%");//比
                            anUnitText.setText("%");//比
                            barValueText.setText(FormatUtils.getInstance().formatNumberExact(barEntries.get(i).getY()));
                            momValueText.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()));
                            anValueText.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()));
                            break;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected() {
            }

        });
        /*初始化它们最后一条数据*/
        if (xLabels.size() > 0) {
            int position = xLabels.size() - 1;
            dateText.setText(xLabels.get(position));
            amountUnitText.setText("￥");
            momUnitText.setText("%");
            anUnitText.setText("%");
            barValueText.setText(FormatUtils.getInstance().formatNumberExact(barEntries.get(position).getY()));
            momValueText.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(position).getY()));
            anValueText.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(position).getY()));
        }

        // The data is attached last, after the axes, formatter, marker and listener are
        // configured. invalidate then redraws with all of them in place.
        chart.setData(combinedData);
        chart.invalidate();
    }

    /**
     * 准备BarData数据集
     */
    private BarData buildBarData(List<Float> amounts) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < amounts.size(); i++) {
            BarEntry entry = new BarEntry(i + 0.1f, amounts.get(i));
            entries.add(entry);
            barEntries.add(entry);//记录barEntries的数据，防止在选中时获取ValueSelected的barEntry时返回的参数不对应的问题
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setColor(Color.parseColor("#1f91f1"));
        set.setDrawValues(false);//将不显示各个entry的value
        set.setAxisDependency(YAxis.AxisDependency.LEFT);//设置左侧y坐标轴

        BarData barData = new BarData(set);
        // Bars are half a unit wide, so a bar centred at x = 3.1 spans 2.85 to 3.35. That leaves a
        // gap between neighbouring periods.
        barData.setBarWidth(0.5f);//设置柱状的宽度
        return barData;
    }

    /**
     * 准备LineData数据集
     */
    private LineData buildLineData(List<Float> linkRatios, List<Float> onBasisRatios) {

        LineData lineData = new LineData();
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 0; i < linkRatios.size(); i++) {
            // Uses the same i + 0.1 offset as the bars, so this point and the bar for the same
            // period share an x value and an index.
            Entry entry = new Entry(i + 0.1f, linkRatios.get(i));
            entries.add(entry);
            linkEntries.add(entry);//记录linkRatios的数据，防止在选中时获取ValueSelected的barEntry时返回的参数不对应的问题
        }
        LineDataSet set = new LineDataSet(entries, "");
        set.setColor(Color.parseColor("#70dd72"));
        set.setCircleColor(Color.parseColor("#70dd72"));
        set.setValueTextColor(Color.parseColor("#70dd72"));
        set.setLineWidth(2.5f);
        set.setCircleRadius(5f);
        set.setFillAlpha(65);
        set.setFillColor(Color.parseColor("#FFFFFF"));
        set.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set.setDrawValues(false);//将不显示各个entry的value
        set.setDrawCircleHole(false);
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);//设置右侧y坐标轴

        ArrayList<Entry> lentries = new ArrayList<>();
        for (int i = 0; i < onBasisRatios.size(); i++) {
            Entry entry = new Entry(i + 0.1f, onBasisRatios.get(i));
            lentries.add(entry);
            yoyEntries.add(entry);//记录onBasisRatios的数据，防止在选中时获取ValueSelected的barEntry时返回的参数不对应的问题
        }
        LineDataSet set2 = new LineDataSet(lentries, "");
        set2.setColor(Color.parseColor("#ff9e21"));
        set2.setCircleColor(Color.parseColor("#ff9e21"));
        set2.setValueTextColor(Color.parseColor("#ff9e21"));
        set2.setLineWidth(2.5f);
        set2.setCircleRadius(5f);
        set2.setFillAlpha(65);
        set2.setFillColor(Color.parseColor("#ffffff"));
        set2.setDrawCircleHole(false);
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set2.setDrawValues(false);//将不显示各个entry的value
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);//设置右侧y坐标轴

        // The order sets are added in fixes the first line set as the link ratio and the second as
        // the on-basis ratio.
        lineData.addDataSet(set);
        lineData.addDataSet(set2);
        return lineData;
    }

    /**
     * Popup drawn at the touched point, showing the amount and both ratios for that period. It is
     * an inner class so it can read the fragment's recorded entry lists.
     */
    class AmountMarkerView extends MarkerView {
        private TextView amountContentView, linkContentView, onBasisContentView;

        public AmountMarkerView(Context context, int layoutResource) {
            super(context, layoutResource);
            amountContentView = (TextView) findViewById(R.id.tvContent);
            linkContentView = (TextView) findViewById(R.id.tvContent2);
            onBasisContentView = (TextView) findViewById(R.id.tvContent3);
        }

        @Override
        public MPPointF getOffset() {
            // Shifts the popup left by half its width and up by its full height, so it sits
            // centred just above the point. For a 120-pixel-wide view, the offset is (-60,
            // -height).
            return new MPPointF(-(getWidth() / 2), -getHeight());
        }

        @Override
        public void refreshContent(Entry e, Highlight highlight) {//当有值有改变时被调用
            // The row lookup by exact x and y is the same as in the selection listener. The amount
            // gets a ￥ prefix and both ratios a % suffix.
            if (e instanceof BarEntry) {//点击了BarEntry
                BarEntry barEntry = (BarEntry) e;
                float y = barEntry.getY();
                float x = barEntry.getX();
                for (int i = 0; i < barEntries.size(); i++) {
                    BarEntry bar = barEntries.get(i);
                    if (bar.getY() == y && bar.getX() == x) {
                        amountContentView.setText("￥" + FormatUtils.getInstance().formatNumberExact(barEntries.get(i).getY()));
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
                        amountContentView.setText("￥" + FormatUtils.getInstance().formatNumberExact(barEntries.get(i).getY()));
                        linkContentView.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()) + "%");
                        onBasisContentView.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()) + "%");
                        break;
                    }
                }
                for (int i = 0; i < yoyEntries.size(); i++) {
                    Entry entry = yoyEntries.get(i);
                    if (entry.getX() == x && entry.getY() == y) {
                        amountContentView.setText("￥" + FormatUtils.getInstance().formatNumberExact(barEntries.get(i).getY()));
                        linkContentView.setText(FormatUtils.getInstance().formatDecimal(linkEntries.get(i).getY()) + "%");
                        onBasisContentView.setText(FormatUtils.getInstance().formatDecimal(yoyEntries.get(i).getY()) + "%");
                        break;
                    }
                }
            }
            // Called after the text views are updated so the base class measures and lays out the
            // popup with its new content.
            super.refreshContent(e, highlight);
        }
    }

}
