/*
 * Shows supply-agreement counts as a pie chart and, for the slice the user taps, a paged list of
 * agreements of that type. loadPieData posts once when the fragment is created and again each time
 * it is shown again, turning each item of retData.list into an AptPieEntry that carries a type and
 * a count. Selecting a slice sets selectedType and calls loadAgreementList, which posts that type
 * with pageIndex and a page size of 10. Two list listeners either restart at page 1 or advance
 * pageIndex up to pageSum. List replies are accepted only while shouldReload is set and their type
 * equals selectedType, and the accepted type becomes currentType, which decides the status shown
 * on every row.
 */
package com.velrania.medicalleaders.module.purchase.alertmanage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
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
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.BaseFragment;
import com.velrania.medicalleaders.common.app.AppManager;
import com.velrania.medicalleaders.common.rv_adapter.CommonAdapter;
import com.velrania.medicalleaders.common.rv_adapter.ViewHolder;
import com.velrania.medicalleaders.common.util.ActivityUtils;
import com.velrania.medicalleaders.common.util.ColorUtils;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.common.util.MessageStrings;
import com.velrania.medicalleaders.common.util.NetworkUtils;
import com.velrania.medicalleaders.common.util.PreferenceUtils;
import com.velrania.medicalleaders.common.util.ToastUtils;
import com.velrania.medicalleaders.data.purchase.alertmanage.AptPieEntry;
import com.velrania.medicalleaders.data.purchase.alertmanage.SupAgreementData;
import com.velrania.medicalleaders.module.login.LoginActivity;
import com.velrania.medicalleaders.net.HttpHelper;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SupplyAgreementFragment extends BaseFragment implements OnChartValueSelectedListener {

    /**
     * Name reported to MobclickAgent in onResume and onPause; the same value goes to both so the
     * page start and end pair up.
     */
    private String pageName = "SupplyAgreementFragment";
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<SupAgreementData.DataBean> agreementAdapter;
    private PieChart pieChart;
    private List<SupAgreementData.DataBean> agreements;
    /**
     * One-based page number of the list request; set back to 1 on a new slice, a reset or a
     * reload, raised by load-more and lowered again when a later page fails.
     */
    private int pageIndex = 1;
    /**
     * Page count from the last accepted list reply; while it is still 0, every load-more only
     * shows the bottom-reached warning.
     */
    private int pageSum = 0;
    /**
     * Type of the selected slice, sent as para.type; it starts empty, so the first slice tapped
     * with a non-empty type always triggers a load.
     */
    private String selectedType = "";
    /**
     * Type of the last accepted list reply; the adapter reads it for each row, so all rows shown
     * get the same status.
     */
    private String currentType = "";
    /**
     * Gate for list replies: set when a slice is selected, cleared when nothing is selected or the
     * fragment is shown again, so replies arriving after that are dropped.
     */
    private boolean shouldReload;
    private LinearLayout noDataLayout;

    /**
     * Bound to the looper of the thread that creates the fragment, so the list callbacks and the
     * load-more listener can hand work to it by message code.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 0 comes from the list request's onFinish when pageIndex is 1; code 1 is sent at
            // the start of each load-more; other codes do nothing.
            switch (msg.what) {
                case 0:
                    refreshLayout.m();
                    break;
                case 1:
                    refreshLayout.e(500);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks up the views, configures the empty pie chart and its legend, and binds the list
     * adapter; the list stays hidden until a slice is selected.
     */
    @Override
    protected void findView() {
        // 供货协议首页列表
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_supply_agreement);
        refreshLayout.b(false);
        refreshLayout.a(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_supply_agreement);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Nested scrolling is off so the list does not dispatch nested scroll events to its
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        pieChart = (PieChart) findViewById(R.id.pc_supply_agreement);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        recyclerView.setVisibility(View.GONE);
        agreements = new ArrayList<>();
        // 创建饼状图
        pieChart.setNoDataText("");
        pieChart.setUsePercentValues(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setCenterTextColor(getResources().getColor(R.color.common_tv_color_999));
        pieChart.setCenterText("供货协议");
        pieChart.setCenterTextSize(12f);
        pieChart.getDescription().setEnabled(false);
        Legend legend = pieChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setXEntrySpace(20f);
        legend.setTextSize(11f);
        legend.setTextColor(getResources().getColor(R.color.p_pie_chart_color_bottom));
        legend.setWordWrapEnabled(true);
        pieChart.animateXY(1000, 1000);
        // The adapter is bound to the agreements list itself, so changes to that list appear after
        // notifyDataSetChanged.
        agreementAdapter = new CommonAdapter<SupAgreementData.DataBean>(getActivity(), agreements, R.layout.supplier_agreement_item) {
            @Override
            public void convert(ViewHolder holder, SupAgreementData.DataBean supplierAgreement) {
                ImageView imgState = (ImageView) holder.getView(R.id.img_state);
                TextView agreementName = (TextView) holder.getView(R.id.sup_agreement_item_name);
                TextView agreementCompany = (TextView) holder.getView(R.id.sup_agreement_item_company_name);
                TextView agreementEndTime = (TextView) holder.getView(R.id.sup_agreement_item_end_time);
                TextView agreementState = (TextView) holder.getView(R.id.sup_agreement_item_state);
                String itemName = supplierAgreement.getName();
                String itemCompanyName = supplierAgreement.getCompanyName();
                String itemEndTime = supplierAgreement.getEndTime();
                agreementName.setText(itemName);
                agreementCompany.setText(itemCompanyName);
                agreementEndTime.setText(FormatUtils.formatDate(itemEndTime));
                //采购资质状态：1.过期未续签，2.待审核，3.1个月内到期未续签，4.未生效，5.正常
                if ("1".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_gray));
                    agreementState.setText("过期未续签");
                } else if ("2".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_yellow));
                    agreementState.setText("待审核");
                } else if ("3".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_green_l));
                    agreementState.setText("1个月内到期未续签");
                } else if ("4".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_blue));
                    agreementState.setText("未生效");
                } else if ("5".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_orange));
                    agreementState.setText("正常");
                } else {
                    agreementState.setText("");
                }
            }
        };
        recyclerView.setAdapter(agreementAdapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before the superclass runs; the pie data is then requested only when a
        // network is available, otherwise a warning shows and the chart stays empty.
        setContentView(R.layout.fragment_supply_agreement);
        super.onCreate(savedInstanceState);
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
        } else {
            loadPieData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshLayout.a(false);
            pieChart.clear();
            pieChart.setCenterText("供货协议");
            pieChart.animateXY(1000, 1000);
            selectedType = "";
            currentType = "";
            pageIndex = 1;
            agreements.clear();
            agreementAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            // Cleared before the reload so any list reply still in flight from the previous visit
            // is dropped.
            shouldReload = false;
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
            } else {
                loadPieData();
            }
        }
    }

    @Override
    protected void setListener() {
        pieChart.setOnChartValueSelectedListener(this);
        // 下拉刷新
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.c() {
            @Override
            public void a_(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // Restarts at page 1; emptying the list first clears the screen at once, and the
                // first-page reply would replace the rows anyway.
                pageIndex = 1;
                agreements.clear();
                agreementAdapter.notifyDataSetChanged();
                loadAgreementList();
            }
        });
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.a() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                // Message 1 is sent before the page check, so it goes out even when no request
                // follows.
                messageHandler.sendEmptyMessage(1);
                // pageIndex is raised before the check and not lowered when the check fails; with
                // pageSum 3 and pageIndex 3 it becomes 4, the warning shows, and each further
                // attempt raises it again until something sets it back to 1.
                pageIndex++;
                if (pageIndex <= pageSum) {
                    loadAgreementList();
                } else {
                    ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_loaded_bottom)).show();
                }
            }
        });
    }

    /**
     * Builds the two-line centre text for a selected slice, count above percentage, with the
     * values in the highlight colour. It also sets title, which loadAgreementList checks before
     * showing a server error reason, so error reasons appear only once a slice has been selected.
     */
    private SpannableStringBuilder buildCenterText(String num, String value) {
        title = "供货协议";
        SpannableString countText = new SpannableString("数量：" + num);
        SpannableString percentageText = new SpannableString("占比：" + value + "%");
        // Index 3 skips the three-character prefix, so only the number is coloured. For example,
        // "数量：12" colours indices 3 to 5.
        countText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, countText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        percentageText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, percentageText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder centerSpan = new SpannableStringBuilder();
        centerSpan.append(countText);
        centerSpan.append('\n');
        centerSpan.append(percentageText);
        return centerSpan;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Entries that are not AptPieEntry are ignored, so a type and a count are always available
        // below.
        if(e instanceof AptPieEntry) {
            refreshLayout.a(true);
            AptPieEntry aptEntry = (AptPieEntry) e;
            // The entry value is the server's per field, shown as the percentage; getNum holds the
            // count.
            float itemValue = aptEntry.getValue();
            String type = aptEntry.getType();
            // Tapping the slice that is already selected does not reload. Only the centre text is
            // refreshed, and list replies are taken again.
            shouldReload = true;
            if(!selectedType.equals(type)) {
                // A different slice restarts paging at 1 with an empty list and requests the new
                // type.
                selectedType = type;
                pageIndex = 1;
                agreements.clear();
                agreementAdapter.notifyDataSetChanged();
                loadAgreementList();
            }
            // For the same slice this shows the rows already held without any request; for a new
            // slice, onFinish later hides the list again if the reply brings no rows.
            recyclerView.setVisibility(View.VISIBLE);
            pieChart.setCenterText(buildCenterText(FormatUtils.getInstance().formatNumber(aptEntry.getNum()), FormatUtils.getInstance().formatDecimal(itemValue)));
            pieChart.invalidate();
        }
    }

    @Override
    public void onNothingSelected() {
        pieChart.setCenterText("供货协议");
        recyclerView.setVisibility(View.GONE);
        shouldReload = false;
        refreshLayout.a(false);

    }

    /**
     * Empty until buildCenterText first runs; loadAgreementList shows server error reasons only
     * when it is non-empty.
     */
    private String title = "";

    /**
     * Posts the chart request with the stored token, or an empty one if none is stored. Status 200
     * shows the chart, 515 logs out and opens the login screen, and any other status, a JSON error
     * or a failed request hides the chart behind the no-data layout.
     */
    private void loadPieData() {

        Map<String, Object> bizMap = new HashMap<>();
        bizMap.put("name", "aptitude");
        bizMap.put("methodName", "contract_aptitude_mobile");
        bizMap.put("token", PreferenceUtils.getString(getActivity(), "token", ""));
        StringEntity stringEntity = FormatUtils.getInstance().toStringEntity(bizMap);
        HttpHelper.post(getActivity(), "https://medical.example:8801/home/api100", stringEntity, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                pieChart.clear();
                pieChart.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("status");
                        // With status 200 but no retData.list, the chart is shown with whatever
                        // data it already holds, which is none after a reset.
                        if ("200".equals(code)) {
                            pieChart.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                            boolean hasRetData = jsonObject.optJSONObject("retData") != null;
                            if (hasRetData && jsonObject.optJSONObject("retData").optJSONArray("list") != null) {
                                List<PieEntry> entries = new ArrayList<>();
                                JSONArray retDataList = jsonObject.optJSONObject("retData").optJSONArray("list");
                                for (int i = 0; i < retDataList.length(); i++) {
                                    JSONObject listItem = retDataList.optJSONObject(i);
                                    String itemType = listItem.optString("type");
                                    // Missing fields fall back to the org.json defaults: an empty
                                    // string for type and name, 0 for num and NaN for per.
                                    int itemNum = listItem.optInt("num");
                                    String itemName = listItem.optString("name");
                                    double itemValue = listItem.optDouble("per");
                                    // The slice size is per and name becomes the legend label;
                                    // type and num travel on the entry for onValueSelected.
                                    AptPieEntry entry = new AptPieEntry((float) itemValue, itemName);
                                    entry.setNum(itemNum);
                                    entry.setType(itemType);
                                    entries.add(entry);
                                }
                                PieDataSet dataSet = new PieDataSet(entries, "");
                                // Colours come from ColorUtils.getAltPalette; the data set reuses
                                // them in order when there are more slices than colours.
                                dataSet.setColors(ColorUtils.getAltPalette());
                                dataSet.setValueFormatter(new IValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                        String formatString = "%";
                                        if (entry instanceof AptPieEntry) {
                                            AptPieEntry aptPieEntry = (AptPieEntry) entry;
                                            //自定义格式
                                            formatString = aptPieEntry.getLabel() + "\n" + aptPieEntry.getValue() + "%";

                                        }
                                        return formatString;
                                    }
                                });
                                // A selected slice is pushed outward by 10 dp and neighbouring
                                // slices are separated by 2 dp.
                                dataSet.setSelectionShift(10f);
                                dataSet.setSliceSpace(2f);
                                dataSet.setValueTextSize(13f);
                                dataSet.setValueLineColor(Color.parseColor("#5b9cd6"));
                                dataSet.setValueTextColor(Color.parseColor("#5b9cd6"));
                                PieData pieData = new PieData(dataSet);
                                pieData.setDrawValues(false);
                                pieData.setDataSet(dataSet);
                                pieChart.setData(pieData);
                                pieChart.invalidate();
                            }
                        } else if ("515".equals(code)) {
                            //关闭所有页面并跳转登录页
                            AppManager.getInstance().logout();
                            ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                        } else {
                            pieChart.clear();
                            pieChart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
     * Posts a list request for selectedType and pageIndex with a page size of 10 under para. The
     * reply is applied only while shouldReload is set; the first page replaces the rows and later
     * pages append.
     */
    private void loadAgreementList() {
        Map<String, Object> bizMap = new HashMap<>();
        bizMap.put("name", "aptitude");
        bizMap.put("methodName", "contract_aptitude_mobile_list");
        bizMap.put("token", PreferenceUtils.getString(getActivity(), "token", ""));
        Map<String, Object> par = new HashMap<>();
        par.put("type", selectedType);
        par.put("pageIndex", pageIndex);
        // pageSize is sent as a string while pageIndex is sent as a number.
        par.put("pageSize", "10");
        bizMap.put("para", par);
        StringEntity stringEntity = FormatUtils.getInstance().toStringEntity(bizMap);
        HttpHelper.post(getActivity(), "https://medical.example:8801/home/api100", stringEntity, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showError(getActivity(), MessageStrings.requestFailed).show();
                // A failed later page is asked for again by the next load-more.
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }

            @Override
            public void onFinish() {
                // Runs after either onSuccess or onFailure, so the adapter refresh and the list
                // visibility follow every request, failed ones included.
                super.onFinish();
                agreementAdapter.notifyDataSetChanged();
                if (pageIndex == 1) {
                    messageHandler.sendEmptyMessage(0);
                }
                if (agreements.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "UTF-8");
                    JSONObject jsonObject = new JSONObject(response);
                    if ("200".equals(jsonObject.optString("status"))) {
                        // Replies arriving after the selection was cleared or the fragment was
                        // shown again are dropped here.
                        if (shouldReload) {
                            boolean hasRetData = jsonObject.optJSONObject("retData") != null;
                            if (hasRetData) {
                                JSONObject retDataObject = jsonObject.optJSONObject("retData");
                                Gson gson = new Gson();
                                SupAgreementData data = gson.fromJson(retDataObject.toString(), SupAgreementData.class);
                                // A reply is taken only when its type still matches the selected
                                // slice, so a late reply for a slice the user has already left
                                // changes neither the rows, currentType nor pageSum.
                                if (data != null && selectedType.equals(data.getType())) {
                                    // pageSum is refreshed from each accepted reply, so load-more
                                    // always checks against the latest count.
                                    pageSum = data.getPageSum();
                                    currentType = data.getType() != null ? data.getType() : "";
                                    if (selectedType.equals(currentType)) {
                                        if (data.getData() != null) {
                                            // A first-page reply replaces the rows, so a page 1
                                            // reply after a reset or reload never duplicates them;
                                            // with 10 rows held, page 1 leaves 10, and a full page
                                            // 2 brings the total to 20.
                                            if (pageIndex == 1) {
                                                agreements.clear();
                                            }
                                            List<SupAgreementData.DataBean> list = data.getData();
                                            agreements.addAll(list);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // getJSONObject and getString throw JSONException when retData or reason
                        // is missing; the catch below takes it, so no toast is shown then.
                        if (!"".equals(title)) {
                            String reason = jsonObject.getJSONObject("retData").getString("reason");
                            ToastUtils.showError(getActivity(), reason).show();
                        }
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // umeng analytics
    @Override
    public void onResume() {
        // Starts the analytics page timing that onPageEnd in onPause closes, then makes the chart
        // focusable and requests focus for it, including in touch mode.
        super.onResume();
        MobclickAgent.onPageStart(pageName);
        pieChart.setFocusable(true);
        pieChart.setFocusableInTouchMode(true);
        pieChart.requestFocus();
        pieChart.requestFocusFromTouch();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }
}
