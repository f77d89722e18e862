/*
 * Shows each supplier's share of purchase spending as a donut pie chart for a chosen period of 1,
 * 3, 6 or 12 months. findView builds the period tabs and configures the chart. setListener maps
 * the chosen tab to a month count and calls requestData. onCreate and onHiddenChanged reload the
 * period held in monthNum. requestData posts the query, turns the parsed PurchasePieList rows into
 * ranked AptPieFloatEntry slices and passes them to showPieData, or shows the no-data view.
 * Tapping a slice fills the detail panel and the center text; clearing the selection puts the
 * default label back.
 */
package com.velrania.medicalleaders.module.purchase.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseFragment;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.ColorUtils;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.NetworkUtils;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.common.util.TabLayoutUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.data.ADataManager;
import com.velrania.medicalleaders.data.BBase;
import com.velrania.medicalleaders.data.purchase.analysis.AptPieFloatEntry;
import com.velrania.medicalleaders.data.purchase.analysis.PurchasePieList;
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
 * Registers itself as the chart's selection listener in setListener, so chart taps arrive in
 * onValueSelected and onNothingSelected.
 */
public class SupplierStatisticsFragment extends BaseFragment implements OnChartValueSelectedListener {

    private PieChart pieChart;
    private TabLayout tabLayout;

    /**
     * Detail panel for the tapped slice; hidden at start and on every reset, and made visible only
     * in onValueSelected.
     */
    private LinearLayout llSupplierAnalysisShow;
    /**
     * Hold the currency and percent signs; kept empty until a slice is selected, so the panel
     * never shows units without values.
     */
    private TextView tvIdentifyAmount, tvIdentifyPerPro;
    private TextView tvPieName;
    private TextView tvPieRanking;
    private TextView tvPieAmount;
    private TextView tvPieProportion;
    private LinearLayout llNoData;

    /**
     * Rows from the latest accepted reply; their order decides each slice's ranking.
     */
    private List<PurchasePieList> pieList;

    private String pageName = "SupplierStatisticsFragment";

    /**
     * Selected period in months; starts at 1 to match the first tab. The response handler compares
     * against it to drop replies for a period that is no longer selected.
     */
    private int monthNum = 1;

    /**
     * Status holder filled by ADataManager.getPieList; its success and lose-efficacy flags decide
     * which branch onSuccess takes, and one instance is reused across requests.
     */
    private BBase baseResponse;

    @Override
    protected void findView() {
        llSupplierAnalysisShow = (LinearLayout) findViewById(R.id.ll_supplier_analysis_show);
        llSupplierAnalysisShow.setVisibility(View.GONE);

        tabLayout = (TabLayout) findViewById(R.id.p_tab);
        // Tab order must match the switch in setListener: positions 0 to 3 become 1, 3, 6 and 12
        // months.
        tabLayout.addTab(tabLayout.newTab().setText("1个月"));
        tabLayout.addTab(tabLayout.newTab().setText("3个月"));
        tabLayout.addTab(tabLayout.newTab().setText("6个月"));
        tabLayout.addTab(tabLayout.newTab().setText("一年"));

        tvPieName = (TextView) findViewById(R.id.tv_pie_name);
        tvPieRanking = (TextView) findViewById(R.id.tv_pie_ranking);
        tvPieAmount = (TextView) findViewById(R.id.tv_pie_amount);
        tvPieProportion = (TextView) findViewById(R.id.tv_pie_proportion);

        tvIdentifyAmount = (TextView) findViewById(R.id.tv_identify_amount);
        tvIdentifyPerPro = (TextView) findViewById(R.id.tv_identify_per_pro);

        //初始化pieChart，设置中心文字
        pieChart = (PieChart) findViewById(R.id.pie_chart);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);
        // Called only after pieChart has been looked up, because setupChart dereferences it.
        setupChart();
    }

    @Override
    protected void setListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the old slice details and chart before the new request, so stale values
                // don't remain on screen while the new period loads.
                llSupplierAnalysisShow.setVisibility(View.GONE);
                tvPieName.setText("");
                tvPieRanking.setText("");
                tvPieAmount.setText("");
                tvPieProportion.setText("");
                tvIdentifyAmount.setText("");
                tvIdentifyPerPro.setText("");
                pieChart.clear();
                pieChart.setCenterText("供应商统计");
                // Only four tabs exist; any other position would leave monthNum unchanged and
                // request the previous period again.
                switch (tab.getPosition()) {
                    case 0:
                        monthNum = 1;
                        break;
                    case 1:
                        monthNum = 3;
                        break;
                    case 2:
                        monthNum = 6;
                        break;
                    case 3:
                        monthNum = 12;
                        break;
                }
                // The argument equals the field just set, and onSuccess later compares the two to
                // detect a tab switch.
                requestData(monthNum);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        pieChart.setOnChartValueSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_supplier_analysis);
        // Created before any request, since every response handler passes it to the parser.
        baseResponse = new BBase();
        super.onCreate(savedInstanceState);
        // Without a network, only a warning is shown and nothing is requested; the chart stays
        // empty until a tab is picked or the fragment is shown again.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
        } else {
            requestData(monthNum);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the fragment comes back into view, any earlier selection is cleared and the
        // period kept in monthNum is fetched again.
        if (!hidden) {
            llSupplierAnalysisShow.setVisibility(View.GONE);
            tvPieName.setText("");
            tvPieRanking.setText("");
            tvPieAmount.setText("");
            tvPieProportion.setText("");
            tvIdentifyAmount.setText("");
            tvIdentifyPerPro.setText("");
            pieChart.clear();
            pieChart.setCenterText("供应商统计");
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
            } else {
                requestData(monthNum);
            }
        }
    }

    /**
     * Builds a two-line center label: for example, amount "1200" and proportion "12.5" give
     * "金额：1200" over "占比：12.5%". Each span starts at index 3, just past the three-character
     * prefix, so only the value and the percent sign get the highlight color.
     */
    private SpannableStringBuilder buildCenterLabel(String amount, String proportion) {
        SpannableString amountText = new SpannableString("金额：" + amount);
        SpannableString proportionText = new SpannableString("占比：" + proportion + "%");
        amountText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, amountText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        proportionText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, proportionText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(amountText);
        ssb.append("\n");
        ssb.append(proportionText);
        return ssb;
    }

    /**
     * 设置图表
     */
    private void setupChart() {
        // Slice values are drawn as percentages of the total rather than as raw numbers.
        pieChart.setUsePercentValues(true);
        // Slice labels are off; names appear in the legend and in the detail panel instead.
        pieChart.setDrawEntryLabels(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        // The hole at 60 and the translucent circle at 64 leave a thin pale ring between the white
        // hole and the slices.
        pieChart.setHoleRadius(60f);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setTransparentCircleRadius(64f);
        pieChart.setDrawCenterText(true);

        //无数据时不显示提示文字
        pieChart.setNoDataText("");
        pieChart.setCenterText("供应商统计");
        pieChart.setCenterTextColor(getResources().getColor(R.color.p_pie_chart_color));
        pieChart.setCenterTextSize(12f);

        pieChart.setEntryLabelTextSize(10f);
        pieChart.setRotationEnabled(true);
        //设置选中放大
        pieChart.setHighlightPerTapEnabled(true);

        // The legend lists one item per slice, wrapping across lines at the bottom left when there
        // are many suppliers.
        Legend l = pieChart.getLegend();
        //设置标记位置
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //设置图例项之间的水平间隔
        l.setXEntrySpace(20f);
        //设置标记主字体大小和颜色
        l.setTextSize(11f);
        l.setTextColor(getResources().getColor(R.color.p_pie_chart_color_bottom));
        l.setWordWrapEnabled(true);
        //开启拖动惯性
        pieChart.setDragDecelerationEnabled(true);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only AptPieFloatEntry carries the name, amount and rank; any other entry type is ignored
        // and the panel stays as it was.
        if (e instanceof AptPieFloatEntry) {
            llSupplierAnalysisShow.setVisibility(View.VISIBLE);
            String pieCompanyName = ((AptPieFloatEntry) e).getLabel();
            // This is the per share the slice was built with, shown as the proportion.
            float proportion = ((AptPieFloatEntry) e).getValue();
            // Ranking is the 1-based list position that requestData stored as a string.
            String ranking = ((AptPieFloatEntry) e).getType();
            tvPieName.setText(pieCompanyName);
            tvPieRanking.setText(ranking + "");
            tvIdentifyAmount.setText("￥");
            tvIdentifyPerPro.setText("%");
            tvPieAmount.setText(FormatUtils.getInstance().formatNumber(((AptPieFloatEntry) e).getNum()));
            tvPieProportion.setText(FormatUtils.getInstance().formatDecimal(proportion));
            // Amount and proportion are formatted a second time for the two-line center label.
            pieChart.setCenterText(buildCenterLabel(FormatUtils.getInstance().formatNumber(((AptPieFloatEntry) e).getNum()), FormatUtils.getInstance().formatDecimal(proportion)));
            // Redraws the chart so the new center text appears at once.
            pieChart.invalidate();
        }
    }

    @Override
    public void onNothingSelected() {
        // Undoes onValueSelected: hides the panel, restores the default center label and empties
        // every detail field.
        llSupplierAnalysisShow.setVisibility(View.GONE);
        pieChart.setCenterText("供应商统计");
        tvPieName.setText("");
        tvPieRanking.setText("");
        tvPieAmount.setText("");
        tvPieProportion.setText("");
        tvIdentifyAmount.setText("");
        tvIdentifyPerPro.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page under the same pageName that onResume starts, so each visible
        // spell is recorded as a pair.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posting runs the margin change later on the UI thread instead of inside onStart itself.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setTabMargins(tabLayout, 15, 15);
            }
        });
    }

    //饼状图请求
    private void requestData(int monthNum) {
        // Routing fields sit at the top level and the user filter is nested under para; the token
        // and username come from preferences and are empty strings when missing.
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("name", "analysisMobile");
        map.put("methodName", "analysis_supplier_mobile_price");
        map.put("token", PreferenceUtils.getString(getActivity(), "token", ""));

        Map<String, Object> para = new HashMap<String, Object>();
        para.put("monthNum", monthNum);
        String username = PreferenceUtils.getString(getActivity(), "username", "");
        para.put("username", username);
        para.put("userType", "ordinaryUser");

        map.put("para", para);

        StringEntity entity = FormatUtils.getInstance().toStringEntity(map);
        String url = "https://backend.example:8801/home/api100";
        // The handler is created on the UI thread, so its callbacks may change the views directly.
        HttpHelper.post(getActivity(), url, entity, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any failure swaps the chart for the no-data view, whatever period was requested.
                pieChart.clear();
                pieChart.setVisibility(View.GONE);
                llNoData.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Drops replies for a period that is no longer selected: for example, if the user
                // picks 3 months and then 6, a 3-month reply that arrives after the switch is
                // ignored.
                if (monthNum != SupplierStatisticsFragment.this.monthNum) {//已切换到其他tab
                    return;
                }
                try {
                    String str = new String(responseBody, "UTF-8");
                    pieList = new ArrayList<>();
                    List<PieEntry> entries = new ArrayList<>();
                    // Besides returning the rows, the parser records the status flags in
                    // baseResponse.
                    pieList = ADataManager.getInstance().getPieList(str, baseResponse);
                    if (baseResponse.isSuccess()) {
                        // A null or empty list means the period has no supplier data, and the
                        // no-data view is shown.
                        if (pieList != null && pieList.size() > 0) {
                            pieChart.setVisibility(View.VISIBLE);
                            llNoData.setVisibility(View.GONE);
                            for (int i = 0; i < pieList.size(); i++) {
                                // The slice value is the row's per share and its label is the
                                // company name; the purchase amount rides along as num.
                                AptPieFloatEntry entry = new AptPieFloatEntry(pieList.get(i).getPer(), pieList.get(i).getCompanyName());
                                entry.setNum(pieList.get(i).getPurchasesPrice());
                                // Rank is list position plus one, so the third row gets "3"; the
                                // ranking follows the order the server returns.
                                entry.setType(i + 1 + "");
                                entries.add(entry);
                            }
                            showPieData(entries);
                        } else {
                            pieChart.clear();
                            pieChart.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A lose-efficacy status closes every activity and opens the login screen
                        // instead of showing an error.
                        if (baseResponse.isLoseEfficacy()) {
                            AppManager.getInstance().finishAllActivities();
                            ActivityUtils.startActivity(SupplierStatisticsFragment.this.getActivity(), LoginActivity.class, null);
                        } else {
                            pieChart.clear();
                            pieChart.setVisibility(View.GONE);
                            llNoData.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPieData(List<PieEntry> entries) {
        // Animates both sweep directions over one second for each newly loaded period.
        pieChart.animateXY(1000, 1000);


        PieDataSet dataSet = new PieDataSet(entries, "");
        // Puts a 2f gap between slices and pushes the highlighted slice 10f outward when it is
        // tapped.
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(10f);

        // add a lot of colors
        dataSet.setColors(ColorUtils.getPalette());

        //设置折线百分比
        dataSet.setValueLinePart1OffsetPercentage(80.f);

        //设置折现第一部分显示长度
        dataSet.setValueLinePart1Length(0.2f);

        //设置折现第二部分显示长度
        dataSet.setValueLinePart2Length(0.4f);

        //设置折线位置在饼图外
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);

        //扇形图上面显示占比和文字的文本设置
        dataSet.setValueFormatter(new IValueFormatter() {

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Would return the company name and value with a percent sign, but value drawing
                // is switched off below, so this text is not drawn.
                String str = "%";
                if (entry instanceof AptPieFloatEntry) {
                    str = ((AptPieFloatEntry) entry).getLabel() + "\n" + ((AptPieFloatEntry) entry).getValue() + "%";
                }
                return str;
            }
        });

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.GRAY);
        data.setDataSet(dataSet);

        // Replaces the previous period's slices.
        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        // Redraws the chart with the new data and no highlighted slice.
        pieChart.invalidate();
    }
}
