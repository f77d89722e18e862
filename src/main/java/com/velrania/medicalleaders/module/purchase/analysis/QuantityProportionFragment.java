/*
 * Shows a donut pie chart of each material category's share of purchase quantity for a chosen
 * period of 1, 3, 6 or 12 months, plus a detail panel for the tapped slice. Selecting a tab, or
 * showing the fragment again, clears the panel and chart and then calls loadData. In loadData,
 * onSuccess turns each returned PurchasePieList into an AptPieEntry and passes the entries to
 * showPieData. Tapping a slice fills the detail views and the chart's center text through
 * onValueSelected, and onNothingSelected restores the defaults. The tabs and the response handler
 * share the monthNum field, and the handler drops replies for a period that is no longer selected.
 */
package com.velrania.medicalleaders.module.purchase.analysis;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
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
import com.velrania.medicalleaders.data.purchase.alertmanage.AptPieEntry;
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
 * 采购品类数量占比
 */
public class QuantityProportionFragment extends BaseFragment implements OnChartValueSelectedListener {

    /**
     * chartLayout wraps the detail text views for a selected slice and stays hidden until
     * onValueSelected runs; noDataLayout replaces the chart after a failed request, an error
     * status or an empty list.
     */
    private LinearLayout chartLayout,noDataLayout;
    private TabLayout tabLayout;
    private TextView pieNameView, pieRankingView, pieNumberView, pieProportionView, identifyPerProView;
    private String pageName = "QuantityProportionFragment";
    private PieChart pieChart;
    /**
     * Passed to getPieList together with the raw JSON, and its isSuccess and isLoseEfficacy flags
     * are read right after, so it must exist before the first reply; onCreate creates it before
     * any load starts.
     */
    private BBase response;
    /**
     * Period in months sent to the server; it starts at 1 to match the first tab, and the tab
     * listener sets it to 1, 3, 6 or 12.
     */
    private int monthNum = 1;
    private List<PurchasePieList> purchasePieList;


    /**
     * Builds the two-line center text: quantity on the first line, share with a trailing percent
     * sign on the second. Each span starts at index 3, so the three-character prefix keeps the
     * default color and only the value is highlighted. For example, number "1,200" covers
     * characters 3 to the end.
     */
    private SpannableStringBuilder buildSpannableLabel(String number, String proportion) {
        SpannableString numberText = new SpannableString("数量：" + number);
        SpannableString proportionText = new SpannableString("占比：" + proportion + "%");
        numberText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, numberText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        proportionText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, proportionText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(numberText);
        builder.append("\n");
        builder.append(proportionText);
        return builder;
    }

    /**
     * 初始化 chart
     */
    private void initChart() {
        // Percent mode makes the chart scale slice values against their total. Entry labels are
        // turned off, so categories are named only in the legend and the detail panel.
        pieChart.setUsePercentValues(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.getDescription().setEnabled(false);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        // The hole radius of 60 and the translucent circle radius of 64 leave a thin pale ring
        // between the hole and the slices.
        pieChart.setHoleRadius(60f);
        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        pieChart.setTransparentCircleRadius(64f);
        pieChart.setDrawCenterText(true);
        // An empty no-data text keeps a cleared chart blank, so any empty-state message comes from
        // noDataLayout.
        pieChart.setNoDataText("");
        //设置显示文字
        pieChart.setCenterText("分类采购数量占比");
        pieChart.setCenterTextColor(getResources().getColor(R.color.p_pie_chart_color));
        pieChart.setCenterTextSize(12);
        pieChart.setEntryLabelTextSize(10f);
        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);
        // The legend sits at the bottom left, runs horizontally and wraps, because category names
        // are code plus name and can be long.
        Legend l = pieChart.getLegend();
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setXEntrySpace(20f);
        l.setTextSize(11f);
        l.setTextColor(getResources().getColor(R.color.p_pie_chart_color_bottom));
        l.setWordWrapEnabled(true);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        pieChart.setDragDecelerationEnabled(true);
        // A friction coefficient close to 1 lets the chart keep spinning for a while after a drag
        // is released.
        pieChart.setDragDecelerationFrictionCoef(0.95f);
    }

    /**
     * 网络请求加载数据
     */
    private void loadData(int monthNum) {
        // The outer map names the remote service and method and carries the stored token. The
        // nested para map carries the period and user. A missing preference is sent as an empty
        // string.
        Map<String, Object> param = new HashMap<>();
        param.put("name", "analysisMobile");
        param.put("methodName", "analysis_material_purchases_mobile_value");
        param.put("token", PreferenceUtils.getString(getActivity(), "token", ""));
        Map<String, Object> para = new HashMap<>();
        para.put("monthNum", monthNum);
        String username = PreferenceUtils.getString(getActivity(), "username", "");
        para.put("username", username);
        para.put("userType", "ordinaryUser");
        param.put("para", para);
        StringEntity entity = FormatUtils.getInstance().toStringEntity(param);
        HttpHelper.post(getActivity(), "https://server.example:8801/home/api100", entity, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On a network failure the chart is cleared and the no-data layout is shown,
                // whatever period was requested.
                pieChart.clear();
                pieChart.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The argument captured for this request is compared with the current field. A tab
                // change updates the field before it reloads, so a late reply is discarded. For
                // example, pick 3 months and then 6: the 3-month reply arrives with 3 != 6 and
                // returns.
                if (monthNum != QuantityProportionFragment.this.monthNum) {//已切换到其他tab
                    return;
                }
                try {
                    String rawJson = new String(responseBody, "UTF-8");
                    Log.d("tag", "OnSuccess" + rawJson);
                    purchasePieList = new ArrayList<>();
                    List<PieEntry> entries = new ArrayList<PieEntry>();
                    // getPieList parses the JSON and fills the status in response. Its result
                    // replaces the empty list created just above.
                    purchasePieList = ADataManager.getInstance().getPieList(rawJson,response);
                    if (response.isSuccess()) {
                        if (purchasePieList != null && purchasePieList.size() > 0) {
                            pieChart.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            for (int i = 0; i < purchasePieList.size(); i++) {
                                // The slice value is the server's share (getPer), and the label
                                // joins category code and name. The type is the 1-based position
                                // in server order, used as the rank, so the third item gets "3".
                                AptPieEntry aptPieEntry = new AptPieEntry(purchasePieList.get(i).getPer(), purchasePieList.get(i).getMaterialType().getCode() + purchasePieList.get(i).getMaterialType().getName());
                                aptPieEntry.setNum(purchasePieList.get(i).getPurchasesNum());
                                aptPieEntry.setType((i + 1) + "");
                                entries.add(aptPieEntry);
                            }
                            showPieData(entries);
                        }else{
                            // A successful reply with a null or empty list is treated the same as
                            // a failure: no chart, no-data layout shown.
                            pieChart.clear();
                            pieChart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } else if (response.isLoseEfficacy()) {
                        AppManager.getInstance().finishAllActivities();
                        ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                    } else {
                        pieChart.clear();
                        pieChart.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据数据源设置显示图表
     */
    private void showPieData(List<PieEntry> pieDataList) {
        // Animates both axes over 1000 ms each when new data is shown.
        pieChart.animateXY(1000, 1000);
        PieDataSet dataSet = new PieDataSet(pieDataList, "");
        dataSet.setSliceSpace(2f);
        // The selection shift pushes a tapped slice 10 units outward so the highlight is visible.
        dataSet.setSelectionShift(10f);
        dataSet.setColors(ColorUtils.getPalette());
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // For an AptPieEntry the formatter returns the label, a line break, the value and "%"; for
        // any other entry it returns only "%".
        dataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                String label = "%";
                if (entry instanceof AptPieEntry) {
                    AptPieEntry aptPieEntry = (AptPieEntry) entry;
                    label = aptPieEntry.getLabel() + "\n" + aptPieEntry.getValue() + "%";
                }
                return label;
            }
        });

        PieData data = new PieData(dataSet);
        data.setDrawValues(false);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.GRAY);
        data.setDataSet(dataSet);
        pieChart.setData(data);
        // Clearing highlights means a freshly loaded data set starts with no slice selected,
        // matching the reset detail panel.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    @Override
    protected void findView() {
        // The detail panel starts hidden. The tabs are added in the order the tab switch expects:
        // positions 0 to 3 mean 1, 3, 6 and 12 months.
        chartLayout = (LinearLayout) findViewById(R.id.ll_quantity_proportion_show);
        chartLayout.setVisibility(View.GONE);
        tabLayout = (TabLayout) findViewById(R.id.p_tab);
        tabLayout.addTab(tabLayout.newTab().setText("1个月"));
        tabLayout.addTab(tabLayout.newTab().setText("3个月"));
        tabLayout.addTab(tabLayout.newTab().setText("6个月"));
        tabLayout.addTab(tabLayout.newTab().setText("一年"));
        pieNameView = (TextView) findViewById(R.id.tv_pie_name);
        pieRankingView = (TextView) findViewById(R.id.tv_pie_ranking);
        pieNumberView = (TextView) findViewById(R.id.tv_pie_number);
        pieProportionView = (TextView) findViewById(R.id.tv_pie_proportion);
        identifyPerProView = (TextView) findViewById(R.id.tv_identify_per_pro);
        pieChart = (PieChart) findViewById(R.id.pie_chart);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        initChart();
    }

    @Override
    protected void setListener() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Clears the detail panel and chart before the request, so details from the old
                // period are not shown while the new one loads.
                chartLayout.setVisibility(View.GONE);
                pieNameView.setText("");
                pieRankingView.setText("");
                pieNumberView.setText("");
                pieProportionView.setText("");
                identifyPerProView.setText("");
                pieChart.clear();
                pieChart.setCenterText("分类采购数量占比");
                // A position outside 0 to 3 falls through, so the previous monthNum is requested
                // again.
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
                loadData(monthNum);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        pieChart.setOnChartValueSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and response are set before the base onCreate. With no network, only a
        // warning toast is shown and nothing is requested until a tab change or a show event.
        setContentView(R.layout.fragment_quantity_proportion);
        response = new BBase();
        super.onCreate(savedInstanceState);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
        } else {
            loadData(monthNum);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            chartLayout.setVisibility(View.GONE);
            pieNameView.setText("");
            pieRankingView.setText("");
            pieNumberView.setText("");
            pieProportionView.setText("");
            identifyPerProView.setText("");
            pieChart.clear();
            pieChart.setCenterText("分类采购数量占比");
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
            } else {
                chartLayout.setVisibility(View.GONE);
                loadData(monthNum);
            }
        }
    }

    @Override
    public void onNothingSelected() {
        // Runs when a tap hits no slice: hides the panel and puts the default title back in the
        // center.
        chartLayout.setVisibility(View.GONE);
        pieChart.setCenterText("分类采购数量占比");
        pieNameView.setText("");
        pieRankingView.setText("");
        pieNumberView.setText("");
        pieProportionView.setText("");
        identifyPerProView.setText("");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page visit recorded under pageName; paired with the page start in onResume.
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
        // Posting defers the margin change until the tab layout has been laid out; both margins
        // passed are 15.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabLayoutUtils.setTabMargins(tabLayout, 15, 15);
            }
        });
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only AptPieEntry carries the rank type and purchase count, so other entries are ignored.
        // The share shown is the entry value, which comes from getPer.
        if (e instanceof AptPieEntry) {
            chartLayout.setVisibility(View.VISIBLE);
            AptPieEntry pie = (AptPieEntry) e;
            String name = pie.getLabel();
            float per = pie.getValue();
            String type = pie.getType();
            pieNameView.setText(name);
            pieRankingView.setText(type + "");
            pieNumberView.setText(FormatUtils.getInstance().formatNumber(pie.getNum()));
            pieProportionView.setText(FormatUtils.getInstance().formatDecimal(per));
            identifyPerProView.setText("%");
            // The center text repeats the panel's formatted quantity and share, so the figures
            // agree in both places.
            pieChart.setCenterText(buildSpannableLabel(FormatUtils.getInstance().formatNumber(pie.getNum()), FormatUtils.getInstance().formatDecimal(per)));
            pieChart.invalidate();
        }
    }

}
