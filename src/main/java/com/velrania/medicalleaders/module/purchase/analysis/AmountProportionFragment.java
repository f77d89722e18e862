/*
 * Shows a donut pie chart of purchase amounts split by material category for a chosen span of 1,
 * 3, 6 or 12 months, with a detail strip for the tapped slice. onCreate, tab selection and
 * re-showing the fragment all clear the views and call loadPieData with the shared monthNum.
 * loadPieData posts a JSON request and, on the UI callback, turns each PurchasePieList into an
 * AptPieFloatEntry before handing the list to showPieData. Selecting a slice goes through
 * onValueSelected, which fills the bottom strip and the chart centre; onNothingSelected and every
 * reload reset them. The layout must be set before findView binds the views, and findView must run
 * before any of the other methods touch them.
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
import com.github.mikephil.charting.components.Description;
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
 * 分类采购金额占比饼图
 */
public class AmountProportionFragment
    extends BaseFragment
    implements OnChartValueSelectedListener
{

    /**
     * Page name passed to MobclickAgent in both onResume and onPause, so the start and end events
     * are paired under the same key.
     */
    private String pageName = "AmountProportionFragment";

    /**
     * Holds the category rows from the latest accepted response; it is replaced on every
     * successful callback.
     */
    private List<PurchasePieList> pieList;

    /**
     * A single parse-status object reused across all requests: it is passed into getPieList and
     * its success and session flags are read right after.
     */
    private BBase result;

    private TabLayout tabLayout;

    private TextView pieName;

    private TextView pieRanking;

    private TextView pieAmountTV;

    private TextView pieProportionTV;

    private PieChart pieChart;

    /**
     * Detail strip below the chart, hidden on every reload and shown only once a slice is
     * selected.
     */
    private LinearLayout bottomLayout;

    /**
     * Placeholder shown in place of the chart when the request fails or returns no rows.
     */
    private LinearLayout noDataLayout;

    /**
     * Currency sign and percent sign beside the amount and proportion values; blanked together
     * with them so no bare symbols remain.
     */
    private TextView identifyAmount;

    private TextView identifyPerPro;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.fragment_amount_proportion);
        result = new BBase();
        super.onCreate(savedInstanceState);
        // With no network only a warning is shown and no request is made, so the chart stays empty
        // until the tab is changed or the fragment is shown again.
        if (!NetworkUtils.isNetworkAvailable(getActivity()))
        {
            ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
        }
        else
        {
            // Relies on findView having already bound bottomLayout; otherwise this line throws.
            bottomLayout.setVisibility(View.GONE);
            loadPieData(monthNum);
        }
    }

    @Override
    protected void findView()
    {
        bottomLayout = (LinearLayout) findViewById(R.id.ll_amount_proportion_bot);
        tabLayout = (TabLayout) findViewById(R.id.p_tab);
        // Tab order matters: positions 0 to 3 are mapped to 1, 3, 6 and 12 months in setListener.
        tabLayout.addTab(tabLayout.newTab().setText("1个月"));
        tabLayout.addTab(tabLayout.newTab().setText("3个月"));
        tabLayout.addTab(tabLayout.newTab().setText("6个月"));
        tabLayout.addTab(tabLayout.newTab().setText("一年"));

        pieName = (TextView) findViewById(R.id.tv_pie_name);
        pieRanking = (TextView) findViewById(R.id.tv_pie_ranking);
        pieAmountTV = (TextView) findViewById(R.id.tv_pie_amount);
        pieProportionTV = (TextView) findViewById(R.id.tv_pie_proportion);

        identifyAmount = (TextView) findViewById(R.id.tv_identify_amount);
        identifyPerPro = (TextView) findViewById(R.id.tv_identify_per_pro);
        pieChart = (PieChart) findViewById(R.id.pie_chart);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        // Called last because it configures pieChart, which is bound on the line above.
        setupChart();
    }

    @Override
    protected void setListener()
    {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {

            @Override
            public void onTabSelected(TabLayout.Tab tabItem)
            {
                // Clears the previous slice's details and chart before the new request, so old
                // figures never show beside data for a different span.
                bottomLayout.setVisibility(View.GONE);
                pieName.setText("");
                pieRanking.setText("");
                pieAmountTV.setText("");
                pieProportionTV.setText("");

                identifyAmount.setText("");
                identifyPerPro.setText("");
                pieChart.clear();
                pieChart.setCenterText("分类采购金额占比");
                // Position 2, for example, sets monthNum to 6 and requests six months; a position
                // outside 0 to 3 leaves monthNum unchanged and reloads the current span.
                switch (tabItem.getPosition())
                {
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
                loadPieData(monthNum);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }

        });
        // Routes slice taps to onValueSelected and onNothingSelected on this fragment.
        pieChart.setOnChartValueSelectedListener(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Posted to the view so the margin change runs later on the UI thread, after the tabs
        // created in findView exist as child views.
        tabLayout.post(new Runnable()
        {
            @Override
            public void run()
            {
                TabLayoutUtils.setTabMargins(tabLayout, 15, 15);
            }
        });
    }

    private void setupChart()
    {
        // The chart works in percentages of the slice total, with category labels off the slices;
        // names appear through the legend and the detail strip.
        pieChart.setUsePercentValues(true);
        pieChart.setDrawEntryLabels(false);

        Description description = pieChart.getDescription();
        description.setEnabled(false);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setHoleRadius(60);

        pieChart.setTransparentCircleColor(Color.WHITE);
        pieChart.setTransparentCircleAlpha(110);
        // The translucent circle at 64 sits just outside the 60 hole, giving a thin ring around
        // the centre text.
        pieChart.setTransparentCircleRadius(64);

        pieChart.setDrawCenterText(true);

        // Empty because the no-data case is handled by noDataLayout instead of chart text.
        pieChart.setNoDataText("");

        pieChart.setCenterText("分类采购金额占比");
        pieChart.setCenterTextColor(getResources().getColor(R.color.p_pie_chart_color));
        pieChart.setCenterTextSize(12);

        pieChart.setEntryLabelTextSize(10);

        pieChart.setRotationEnabled(true);
        pieChart.setHighlightPerTapEnabled(true);

        Legend legend = pieChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setXEntrySpace(20);
        legend.setTextSize(11);
        legend.setTextColor(getResources().getColor(R.color.p_pie_chart_color_bottom));
        legend.setWordWrapEnabled(true);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setDrawInside(false);

        pieChart.setDragDecelerationEnabled(true);
        pieChart.setDragDecelerationFrictionCoef(0.95f);
    }

    /**
     * 加载饼状图数据
     * 默认一个月
     */
    private void loadPieData(int spanTime)
    {
        // Request envelope naming the remote service and method, with the stored token; an absent
        // token or username is sent as an empty string.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "analysisMobile");
        map.put("methodName", "analysis_material_purchases_mobile_value_price");
        map.put("token", PreferenceUtils.getString(getActivity(), "token", ""));

        Map<String, Object> paraMap = new HashMap<String, Object>();
        // The span is sent as a month count, 1, 3, 6 or 12.
        paraMap.put("monthNum", spanTime);
        String userName = PreferenceUtils.getString(getActivity(), "username", "");
        paraMap.put("username", userName);
        paraMap.put("userType", "ordinaryUser");
        map.put("para", paraMap);

        StringEntity entity = FormatUtils.getInstance().toStringEntity(map);
        HttpHelper.post(getActivity(), "https://service.example:8801/home/api100", entity, new AsyncHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
            {
                // Drops a stale reply: if the user asked for 3 months and then tapped 6, monthNum
                // is 6 when the 3-month reply arrives, so that reply is ignored and only the
                // 6-month one draws the chart.
                if (spanTime != monthNum)
                {
                    return;//已切换到其他tab
                }
                try
                {
                    String str = new String(responseBody, "UTF-8");

                    pieList = new ArrayList<PurchasePieList>();
                    List<PieEntry> entries = new ArrayList<PieEntry>();
                    // Parses the body into rows and records success or session state on result,
                    // which the branches below read.
                    pieList = ADataManager.getInstance().getPieList(str, result);
                    if (result.isSuccess())
                    {
                        if (pieList != null && pieList.size() > 0)
                        {
                            pieChart.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            // Each slice's value is the row's percentage, its label is the
                            // category code followed by its name, and its num is the purchase
                            // amount shown when tapped.
                            for (int i = 0; i < pieList.size(); i++)
                            {
                                AptPieFloatEntry aptPieFloatEntry =
                                    new AptPieFloatEntry(pieList.get(i).getPer(), pieList.get(i).getMaterialType().getCode()
                                        + pieList.get(i).getMaterialType().getName());
                                aptPieFloatEntry.setNum(pieList.get(i).getPurchasesPrice());

                                // Rank is the 1-based list position as a string: the first row
                                // gets "1", the fourth "4", so the ranking shown follows the
                                // server's order.
                                aptPieFloatEntry.setType(i + 1 + "");
                                entries.add(aptPieFloatEntry);
                            }
                            showPieData(entries);
                        }
                        else
                        {
                            // A successful but empty reply hides the chart and shows the
                            // placeholder.
                            pieChart.clear();
                            pieChart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        // An expired session closes every activity and opens the login screen; any
                        // other failure just shows the placeholder.
                        if (result.isLoseEfficacy())
                        {
                            AppManager.getInstance().finishAllActivities();
                            ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                        }
                        else
                        {
                            pieChart.clear();
                            pieChart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
                catch (UnsupportedEncodingException e)
                {
                    // An encoding failure is only logged, leaving the chart as it was before the
                    // request.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                // Network or HTTP failure clears the chart and shows the placeholder regardless of
                // which span was requested.
                pieChart.clear();
                pieChart.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showPieData(List<PieEntry> entries)
    {
        // Starts a one-second grow animation on both axes for the data set below.
        pieChart.animateXY(1000, 1000);
        PieDataSet dataSet = new PieDataSet(entries, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(10f);
        // Slices take colours from ColorUtils.getPalette in entry order, so the rank-1 category
        // always gets the first colour.
        dataSet.setColors(ColorUtils.getPalette());

        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        // Builds a label of the category name on one line and the raw percentage with a percent
        // sign on the next; entries of another type get just "%".
        dataSet.setValueFormatter(new IValueFormatter()
        {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler)
            {
                String des = "%";
                if (entry instanceof AptPieFloatEntry)
                {
                    AptPieFloatEntry aptPieFloatEntry = (AptPieFloatEntry)entry;
                    des = aptPieFloatEntry.getLabel() + "\n" + aptPieFloatEntry.getValue() + "%";
                }
                return des;
            }
        });

        PieData data = new PieData(dataSet);

        data.setDrawValues(false);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.GRAY);
        data.setDataSet(dataSet);
        pieChart.setData(data);

        // Clears any leftover highlight so no slice appears selected after new data is set.
        pieChart.highlightValues(null);
        pieChart.invalidate();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h)
    {
        if (e instanceof AptPieFloatEntry)
        {
            // Only slices built in loadPieData are AptPieFloatEntry; any other entry type is
            // ignored and leaves the current details unchanged.
            AptPieFloatEntry aptPieFloatEntry = (AptPieFloatEntry)e;
            String label = aptPieFloatEntry.getLabel();
            float value = aptPieFloatEntry.getValue();
            String type = aptPieFloatEntry.getType();

            bottomLayout.setVisibility(View.VISIBLE);
            pieName.setText(label);
            pieRanking.setText(type);
            identifyAmount.setText("￥");
            identifyPerPro.setText("%");
            // Amount comes from num, the purchase price, while the proportion comes from the slice
            // value, the percentage.
            pieAmountTV.setText(FormatUtils.getInstance().formatNumber(aptPieFloatEntry.getNum()));
            pieProportionTV.setText(FormatUtils.getInstance().formatDecimal(value));
            // The centre text switches from the chart title to the selected slice's amount and
            // share, and is restored by onNothingSelected or the next reload.
            pieChart.setCenterText(buildCenterText(FormatUtils.getInstance().formatNumber(aptPieFloatEntry.getNum()),
                FormatUtils.getInstance().formatDecimal(value)));
            pieChart.invalidate();
        }

    }

    @Override
    public void onNothingSelected()
    {
        // Returns the strip, symbols and centre text to their unselected state without reloading
        // data.
        bottomLayout.setVisibility(View.GONE);
        pieChart.setCenterText("分类采购金额占比");
        pieName.setText("");
        pieRanking.setText("");
        pieAmountTV.setText("");
        pieProportionTV.setText("");
        identifyAmount.setText("");
        identifyPerPro.setText("");
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Each time the fragment is shown again its data is reloaded for the span last chosen,
        // after clearing the old chart and details.
        if (!hidden)
        {
            pieName.setText("");
            pieRanking.setText("");
            pieAmountTV.setText("");
            pieProportionTV.setText("");
            identifyAmount.setText("");
            identifyPerPro.setText("");
            pieChart.clear();
            pieChart.setCenterText("分类采购金额占比");
            if (!NetworkUtils.isNetworkAvailable(getActivity()))
            {
                ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
            }
            else
            {
                bottomLayout.setVisibility(View.GONE);
                loadPieData(monthNum);
            }
        }
    }

    /**
     * Builds the two-line centre text with only the figures coloured in the highlight colour.
     */
    private SpannableStringBuilder buildCenterText(String amount, String proportion)
    {
        SpannableString amountText = new SpannableString("金额：" + amount);
        SpannableString proportionText = new SpannableString("占比：" + proportion + "%");
        // The span starts at index 3 to skip the three-character label, so for amount "1,234" the
        // text is 8 characters long and characters 3 to 8, the number, are coloured.
        amountText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, amountText.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        proportionText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, proportionText.length(),
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(amountText);
        builder.append("\n");
        builder.append(proportionText);
        return builder;
    }

    /**
     * Current span in months, starting at 1 to match the first tab; it is read by onCreate,
     * onHiddenChanged and the stale-reply check in loadPieData.
     */
    private int monthNum = 1;

    @Override
    public void onPause()
    {
        super.onPause();
        // Ends MobclickAgent page tracking under pageName, paired with the start call in onResume.
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }
}
