/*
 * Shows a pie chart of supplier qualification counts grouped by expiry type, with a paged list
 * below it of the qualifications in the slice the user taps. A summary request builds the chart
 * when the fragment is created and again each time it is shown. Choosing a slice stores its type
 * in typeFilter and asks for page 1 of the list, and pulling for more asks for later pages. List
 * replies are taken only while pendingLoad is set and only when their echoed type matches
 * typeFilter, and the adapter colors every row by currentType.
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
import com.velrania.medicalleaders.data.purchase.alertmanage.EnterpriseAptData;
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

/**
 * Registers itself as the chart's selection listener in setListener, so onValueSelected and
 * onNothingSelected are what start, show and hide the list.
 */
public class EnterpriseAptitudeFragment extends BaseFragment implements OnChartValueSelectedListener {

    private SmartRefreshLayout refreshLayout;

    /**
     * The same name goes to the analytics page start call in onResume and the page end call in
     * onPause, so the two calls pair up.
     */
    private String pageName = "EnterpriseAptitudeFragment";

    private PieChart pieChart;

    private LinearLayout noDataLayout;

    private RecyclerView recyclerView;

    private CommonAdapter<EnterpriseAptData.DataBean> adapter;
    /**
     * The adapter built in findView is given this same list object, so rows added or removed here
     * are what it draws.
     */
    private List<EnterpriseAptData.DataBean> aptList;

    /**
     * Page number sent as para.pageIndex, counting from 1; a reply for page 1 replaces the rows,
     * while higher pages append to them.
     */
    private int pageIndex = 1;

    /**
     * Page total from the last accepted list reply. It starts at 0, so a pull before any reply is
     * accepted raises pageIndex to 2, which exceeds 0, and only the bottom warning shows.
     */
    private int pageCount = 0;

    /**
     * typeFilter is the slice type sent in list requests. currentType is the type of the last reply
     * taken. Both are "" until a slice is chosen.
     */
    private String typeFilter = "";
    private String currentType = "";

    /**
     * Gate for list replies: only while this is true can a 200 reply change the rows, currentType
     * or pageCount. A slice selection sets it, and deselection and re-show clear it, so replies
     * that land after those are dropped.
     */
    private boolean pendingLoad;

    /**
     * Empty until buildCountLabel first runs; after that it holds a fixed non-empty text, and
     * nothing here resets it. While it is empty, a non-200 list reply shows no error toast.
     */
    private String category = "";

    /**
     * Message 0 comes from the list request's finish callback when page 1 was asked for, and
     * message 1 from the pull callback before it decides whether to load; any other code is
     * ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: // finish refreshing
                    refreshLayout.m();
                    break;
                case 1: // finish loading
                    refreshLayout.e(500);
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * Looks up the views, sets the chart's look and builds the adapter; the list starts hidden and
     * is shown only once a slice is chosen.
     */
    protected void findView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_enterprise_aptitude);
        refreshLayout.b(false);
        refreshLayout.a(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_enterprise_aptitude);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        pieChart = (PieChart) findViewById(R.id.pc_enterprise_aptitude);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);

        recyclerView.setVisibility(View.GONE);
        // This list is only cleared or extended in place and then refreshed with
        // notifyDataSetChanged. It is never reassigned.
        aptList = new ArrayList<>();

        // An empty no-data text keeps the chart blank while no data is set, such as while the
        // summary request is pending.
        pieChart.setNoDataText("");

        pieChart.setUsePercentValues(true);

        // Entry labels are off here and value text is turned off when the summary arrives, so
        // slice names appear only in the legend.
        pieChart.setDrawEntryLabels(false);

        pieChart.setCenterTextColor(getResources().getColor(R.color.common_tv_color_999));
        pieChart.setCenterText("企业资质");
        pieChart.setCenterTextSize(12f);

        Description description = pieChart.getDescription();
        description.setEnabled(false);

        Legend legend = pieChart.getLegend();
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setXEntrySpace(20f);//legend item spacing
        legend.setTextSize(11f);
        legend.setTextColor(getResources().getColor(R.color.p_pie_chart_color_bottom));
        legend.setWordWrapEnabled(true);

        pieChart.animateXY(1000, 1000);

        // Each row shows the bean's supplier name, qualification name and formatted expiry time.
        // The status dot and text come from currentType, not from the bean, so every visible row
        // shows the same status.
        adapter = new CommonAdapter<EnterpriseAptData.DataBean>(getActivity(), aptList, R.layout.company_aptitude_item) {
            @Override
            public void convert(ViewHolder holder, EnterpriseAptData.DataBean bean) {

                ImageView imgState = (ImageView) holder.getView(R.id.img_state);

                TextView tvCompanyName = (TextView) holder.getView(R.id.company_aptitude_item_company_name);
                TextView tvAptName = (TextView) holder.getView(R.id.company_aptitude_item_name);
                TextView tvEndTime = (TextView) holder.getView(R.id.company_aptitude_item_end_time);
                TextView tvState = (TextView) holder.getView(R.id.company_aptitude_item_state);

                String company_name = bean.getCompanyName();
                String apt_name = bean.getName();
                String end_time = bean.getExpiryTime();

                tvCompanyName.setText("供应商：" + company_name);
                tvAptName.setText(apt_name);
                tvEndTime.setText(FormatUtils.formatDate(end_time));

                // Types "1" to "5" each pick a dot drawable and a status text. Any other value,
                // including the empty one before a reply is accepted, clears the text and leaves
                // the image view as it was.
                if ("1".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_gray));
                    tvState.setText("已过期");
                } else if ("2".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_yellow));
                    tvState.setText("1个月内到期");
                } else if ("3".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_green_l));
                    tvState.setText("1-3个月内到期");
                } else if ("4".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_blue));
                    tvState.setText("3-6个月内到期");
                } else if ("5".equals(currentType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_orange));
                    tvState.setText("正常");
                } else {
                    tvState.setText("");
                }
            }
        };

        recyclerView.setAdapter(adapter);
    }

    protected void setListener() {

        pieChart.setOnChartValueSelectedListener(this);
        // Every pull first sends message 1 and then either asks for the next page or shows the
        // bottom warning. Example: with pageCount 3 and pages 1 to 3 loaded, a pull makes
        // pageIndex 4, which exceeds 3, so only the warning shows.
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.a() {

            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {

                //finish loading
                handler.sendEmptyMessage(1);
                // pageIndex advances before the check, so every pull past the last page raises it
                // further. Only a new slice or a re-show resets it to 1, and a failed page request
                // lowers it again.
                ++pageIndex;

                if (pageIndex <= pageCount) {
                    loadAptitudeList();
                } else {
                    ToastUtils.showWarning(getActivity(),
                            getResources().getString(R.string.warn_message_loaded_bottom)).show();
                }
            }
        });
    }

    /**
     * The layout is set before the superclass onCreate runs. Without a network the summary is not
     * fetched and a warning toast shows; nothing is fetched until onHiddenChanged reports the
     * fragment shown.
     */
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_enterprise_aptitude);
        super.onCreate(savedInstanceState);

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
        } else {
            loadAptitudeSummary();
        }
    }

    @Override
    public void onResume(){

        super.onResume();

        // Paired with the page end call in onPause under the same pageName.
        MobclickAgent.onPageStart(pageName);

        pieChart.setFocusable(true);
        pieChart.setFocusableInTouchMode(true);
        pieChart.requestFocus();
        pieChart.requestFocusFromTouch();
    }

    @Override
    public void onPause(){
        super.onPause();

        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        // Showing the fragment again returns it to its first state: chart cleared and re-animated,
        // no slice filter, no rows, list hidden and replies gated off, then the summary fetched
        // anew. category is not reset, so error toasts stay on once a slice has ever been chosen.
        if (!hidden){

            refreshLayout.a(false);

            pieChart.clear();
            // Restores the default center text, which a slice selection may have replaced with
            // count and share.
            pieChart.setCenterText("企业资质");
            pieChart.animateXY(1000, 1000);

            typeFilter = "";
            currentType = "";
            pageIndex = 1;
            aptList.clear();
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            // Cleared so a list reply still in flight from before the re-show is dropped instead
            // of being added to the emptied list.
            pendingLoad = false;

            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
            } else {
                loadAptitudeSummary();
            }
        }
    }

    /**
     * Status "200" builds the chart, "515" ends the session and opens the login screen, and any
     * other status, a network failure or bad JSON swaps the chart for the no-data layout. A "200"
     * without retData.list leaves the chart as it was.
     */
    private void loadAptitudeSummary(){

        // Sends the token stored in preferences, or an empty one if none is stored, together with
        // fixed name and methodName values.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "aptitude");//传值要统一 两边
        map.put("methodName", "company_aptitude_mobile");
        map.put("token", PreferenceUtils.getString(
                getActivity(), "token", ""));

        //转化成json字符串
        StringEntity stringEntity = FormatUtils.getInstance().toStringEntity(map);

        HttpHelper.post(getActivity(), "https://server.example:8801/home/api100",
                stringEntity, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A network failure hides the chart and shows the no-data layout, the same
                        // as a non-200 status.
                        pieChart.clear();
                        pieChart.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }

                    @Override public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                        try {
                            String jstring = new String(responseBody, "UTF-8");

                            try {
                                JSONObject jsobj = new JSONObject(jstring);

                                String status = jsobj.optString("status");

                                if("200".equals(status)){

                                    pieChart.setVisibility(View.VISIBLE);
                                    noDataLayout.setVisibility(View.GONE);
                                    // The chart and the no-data layout are already switched, so a
                                    // 200 reply with an empty list still shows the chart, built
                                    // from zero entries.
                                    if (null != jsobj.optJSONObject("retData") && null != jsobj.optJSONObject("retData").optJSONArray("list")) {

                                        List<PieEntry> entries = new ArrayList<>();

                                        JSONArray jsarr = jsobj.optJSONObject("retData").optJSONArray("list");

                                        // Each item becomes an AptPieEntry with per as its value
                                        // and name as its label, carrying num and type for the
                                        // center text and the list request. Missing fields give
                                        // optString's empty text, optInt's 0 and optDouble's NaN.
                                        for (int i = 0; i < jsarr.length(); i++) {

                                            JSONObject item = jsarr.optJSONObject(i);
                                            String type = item.optString("type");
                                            int num = item.optInt("num");
                                            String name = item.optString("name");
                                            double per = item.optDouble("per");
                                            AptPieEntry entry = new AptPieEntry((float) per, name);
                                            entry.setNum(num);
                                            entry.setType(type);

                                            entries.add(entry);
                                        }

                                        PieDataSet dataSet = new PieDataSet(entries, "");

                                        // Colors from the alternate palette are given to the
                                        // slices in entry order.
                                        dataSet.setColors(ColorUtils.getAltPalette());

                                        //set value formatter
                                        dataSet.setValueFormatter(new IValueFormatter() {
                                            @Override
                                            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                                // For an AptPieEntry the text is the label, a line
                                                // break, the stored value and a percent sign; for
                                                // example, name A with per 25.0 gives A, a new line,
                                                // then 25.0%. Any other entry gives the percent sign
                                                // alone.
                                                String formatted_value = "%";
                                                if (entry instanceof  AptPieEntry) {
                                                    AptPieEntry piEntry = (AptPieEntry) entry;
                                                    formatted_value = piEntry.getLabel() + '\n' + piEntry.getValue() + '%';
                                                }
                                                return formatted_value;
                                            }
                                        });

                                        //when data marker is clicked, distance squeezed away
                                        dataSet.setSelectionShift(10.0f);
                                        //colored space between sectors
                                        dataSet.setSliceSpace(2f);

                                        dataSet.setValueTextSize(13f);
                                        dataSet.setValueLineColor(Color.parseColor("#5b9cd6"));
                                        dataSet.setValueTextColor(Color.parseColor("#5b9cd6"));

                                        PieData data = new PieData(dataSet);
                                        data.setDrawValues(false);
                                        data.setDataSet(dataSet);
                                        pieChart.setData(data);

                                        //refresh data
                                        pieChart.invalidate();
                                    }
                                } else if("515".equals(status)){
                                    // Status 515 logs out and opens the login screen; the chart is
                                    // left as it was.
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
                            // Every Java platform must support UTF-8, so this catch only logs and
                            // leaves the chart untouched.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Asks for page pageIndex of the rows whose type is typeFilter, ten per page. onSuccess
     * applies the reply; then onFinish, which the library runs after the success or failure
     * callback, refreshes the adapter and sets the list's visibility from the row count.
     */
    private void loadAptitudeList(){

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", "aptitude");//传值要统一 两边
        map.put("methodName", "company_aptitude_mobile_list");
        map.put("token", PreferenceUtils.getString(
                getActivity(), "token", ""));

        Map<String, Object> submap = new HashMap<String, Object>();
        // These values are read at send time. A reply is matched by the type the server returns,
        // not by these values. pageSize goes as the text 10, while pageIndex goes as a number.
        submap.put("type", typeFilter);
        submap.put("pageIndex", pageIndex);
        submap.put("pageSize", "10");

        map.put("para", submap);

        //转化成json字符串
        StringEntity stringEntity = FormatUtils.getInstance().toStringEntity(map);

        HttpHelper.post(getActivity(), "https://server.example:8801/home/api100",
                stringEntity, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        ToastUtils.showError(getActivity(), MessageStrings.requestFailed).show();
                        // A failed later page is asked for again by the next pull.
                        if (pageIndex > 1) {
                            // Example: page 3 fails, pageIndex drops to 2, and the next pull
                            // raises it to 3 and asks for it again.
                            --pageIndex;
                        }
                    }

                    @Override
                    public void onFinish() {

                        super.onFinish();

                        // Runs whether the reply was taken, dropped or failed, so after each
                        // request the list matches aptList.
                        adapter.notifyDataSetChanged();

                        // Only page 1 sends message 0; later pages rely on message 1, already sent
                        // from the pull callback.
                        if(pageIndex == 1) {
                            // finish refreshing
                            handler.sendEmptyMessage(0);
                        }

                        // Visibility follows the row count, so a first page with no rows hides the
                        // list even though a slice is selected.
                        if (aptList.size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        try {
                            String jstring = new String(responseBody, "UTF-8");
                            JSONObject jsobj = new JSONObject(jstring);

                            String status = jsobj.optString("status");

                            if("200".equals(status)){

                                if (pendingLoad) {

                                    if (null != jsobj.optJSONObject("retData")) {

                                        JSONObject retdata = jsobj.optJSONObject("retData");

                                        // Gson maps retData onto EnterpriseAptData: getType is
                                        // compared with the chosen slice, getPageSum becomes
                                        // pageCount and getData holds this page's rows.
                                        EnterpriseAptData apt = new Gson().fromJson(retdata.toString(), EnterpriseAptData.class);

                                        // A reply is taken only when the type the server echoes
                                        // back matches the slice now selected, so a slow reply for
                                        // an earlier slice changes neither the rows, currentType
                                        // nor pageCount.
                                        if (apt != null && typeFilter.equals(apt.getType())) {

                                            // pageCount follows the last accepted reply, so a new
                                            // slice's page total replaces the old one only when
                                            // its first page lands.
                                            pageCount = apt.getPageSum();

                                            if (apt.getType() != null) {

                                                currentType = apt.getType();
                                            } else {
                                                currentType = "";
                                            }

                                            if (typeFilter.equals(currentType)) {
                                                if (apt.getData() != null) {

                                                    // Page 1 replaces the rows and later pages append.
                                                    // Example: pages 1 and 2 of ten rows each give 20
                                                    // rows; choosing another slice clears them before
                                                    // that slice's page 1 arrives.
                                                    if (pageIndex == 1) {
                                                        aptList.clear();
                                                    }

                                                    List<EnterpriseAptData.DataBean> dataList = apt.getData();
                                                    aptList.addAll(dataList);
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Errors are toasted only once category is set. reason is read
                                // with throwing getters, so a reply without retData.reason ends in
                                // the JSONException catch and is logged with no toast.
                                if(!"".equals(category)) {

                                    String reason = jsobj.getJSONObject("retData").getString("reason");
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

    /**
     * Hides the list, restores the default center text and gates off list replies, keeping
     * typeFilter, currentType, pageIndex and the loaded rows intact.
     */
    @Override
    public void onNothingSelected() {
        pieChart.setCenterText("企业资质");
        recyclerView.setVisibility(View.GONE);
        pendingLoad = false;
        refreshLayout.a(false);
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

        // Only AptPieEntry slices react, since only they carry the num and type used below.
        if (e instanceof AptPieEntry) {

            refreshLayout.a(true);

            AptPieEntry entry = (AptPieEntry) e;

            float value = entry.getValue();
            String info_type = entry.getType();

            // Any selection takes list replies again. Reselecting the same type sends no request:
            // after a deselect, picking the same slice again shows the rows already loaded and
            // later pages still arrive.
            pendingLoad = true;
            // A new type resets the page to 1 and empties the rows before the request, so rows of
            // the old slice never show under the new one.
            if (!typeFilter.equals(info_type)) {
                typeFilter = info_type;
                pageIndex = 1;
                aptList.clear();
                adapter.notifyDataSetChanged();
                loadAptitudeList();
            }
            // The list is shown at once; for a new slice it stays empty until its page 1 reply,
            // whose onFinish hides it again if no rows came.
            recyclerView.setVisibility(View.VISIBLE);

            // The center text shows the slice's num and value, both formatted by FormatUtils;
            // value is the raw per from the summary, not a share computed by the chart.
            pieChart.setCenterText(buildCountLabel(FormatUtils.getInstance().formatNumber(entry.getNum()),
                    FormatUtils.getInstance().formatDecimal(value)));

            //refresh the draw
            pieChart.invalidate();
        }
    }

    /**
     * Builds two lines, count first and then proportion with a percent sign. Each span starts at
     * index 3, the length of the three-character prefix, so only the number part takes the
     * highlight color; for count 12 the first line has length 5 and indexes 3 to 5 are colored.
     * Calling it also sets category, which turns on error toasts for list replies.
     */
    private SpannableStringBuilder buildCountLabel(String count, String proportion) {

        category = "企业资质";

        SpannableString count_content = new SpannableString("数量：" + count);
        SpannableString proportion_content = new SpannableString("占比：" + proportion + '%');

        count_content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, count_content.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        proportion_content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, proportion_content.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(count_content);
        ssb.append('\n');
        ssb.append(proportion_content);

        return ssb;
    }
}
