/*
 * Shows supplier authorizations grouped by expiry status as a pie chart and, once a slice is
 * tapped, a paged list of the authorizations in that slice. loadChartData fills the chart on
 * create and each time the fragment is shown again. onValueSelected stores the slice's type in
 * selectedType and starts loadListData, and the load-more listener repeats that call page by page.
 * The request handlers run later and read selectedType, pageIndex, chartSelected and dataList as
 * they are at that moment. The chart request treats status 515 as a logout and opens the login
 * screen.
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
import com.velrania.medicalleaders.data.purchase.alertmanage.SupAuthorizeData;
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

/*
 * 供应商授权
 * */
public class SupplierAuthorizeFragment extends BaseFragment implements OnChartValueSelectedListener {
    /**
     * Key for the analytics calls in onResume and onPause; both use the same value so each page
     * start has a matching end.
     */
    private String pageName = SupplierAuthorizeFragment.class.getSimpleName();
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CommonAdapter<SupAuthorizeData.DataBean> adapter;
    /**
     * The adapter is built on this same list instance, so it is only ever cleared or appended in
     * place and then followed by notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<SupAuthorizeData.DataBean> dataList;
    /**
     * One-based page number sent with each list request; reset to 1 on a new slice or when the
     * fragment is shown again, raised by load-more before its request, and lowered again when a
     * request fails.
     */
    private int pageIndex = 1;
    /**
     * Page count taken from pageSum of the last accepted list response; while it is 0, a load-more
     * moves pageIndex from 1 to 2, finds 2 > 0 and only shows the bottom-reached toast.
     */
    private int totalPages = 0;
    /**
     * Type of the slice whose list is shown, or "" when none; it is sent as the "type" parameter
     * and compared with each response's type to drop answers for another slice.
     */
    private String selectedType = "";
    /**
     * Type of the last accepted list response; the adapter reads it for every row, so all rows
     * show the same status dot and label.
     */
    private String responseType = "";
    private PieChart pieChart;
    private LinearLayout noDataLayout;

    /**
     * True while a slice is selected; list responses that arrive while it is false are discarded.
     */
    private boolean chartSelected;

    /*结束下拉刷新与上拉加载更多*/
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_supplier_authorize);
        super.onCreate(savedInstanceState);

        /*加载饼装图数据*/
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {//没有网络时
            ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();//无网络警告
        } else {//有网络
            loadChartData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again resets the screen to its first state: empty chart, no selection,
        // page 1, empty hidden list. The chart is then reloaded.
        if (!hidden) {
            refreshLayout.a(false);
            pieChart.clear();
            pieChart.setCenterText("供应商授权");
            pieChart.animateXY(1000, 1000);
            // With the type cleared, the next tap on any slice, including the previously chosen
            // one, counts as new and loads page 1.
            selectedType = "";
            responseType = "";
            pageIndex = 1;
            dataList.clear();
            adapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            // Clearing this before the reload makes any list response still in flight for the old
            // slice be discarded.
            chartSelected = false;

            /*加载饼装图数据*/
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {//没有网络时
                ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();//无网络警告
            } else {//有网络
                loadChartData();
            }
        }
    }

    @Override
    protected void setListener() {
        // Slice taps and deselection are delivered to onValueSelected and onNothingSelected below.
        pieChart.setOnChartValueSelectedListener(this);

        //上拉加载更多监听
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.a() {
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h refreshLayout) {
                //通知结束加载更多
                messageHandler.sendEmptyMessage(1);
                // The page is advanced before the range check. With totalPages 3 and pageIndex 3
                // it becomes 4, and 4 > 3 gives the toast instead of a request.
                pageIndex++;
                if (pageIndex <= totalPages) {
                    loadListData();
                } else {
                    ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_loaded_bottom)).show();//已经拖到低部啦~
                }
            }
        });
    }

    @Override
    protected void findView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_supplier_authorize);
        refreshLayout.b(false);
        refreshLayout.a(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_supplier_authorize);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        pieChart = (PieChart) findViewById(R.id.pc_supplier_authorize);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        // The list stays hidden until a slice is selected.
        recyclerView.setVisibility(View.GONE);

        dataList = new ArrayList<>();

        /**PieChart*/
        pieChart.setNoDataText("");
        // The chart draws slices in proportion to the entry values, which already hold the
        // server's per field.
        pieChart.setUsePercentValues(true);//使用百分比
        pieChart.setDrawEntryLabels(false);//不绘制楔形上的各个类型名称
        pieChart.setCenterTextColor(getResources().getColor(R.color.common_tv_color_999));//饼状图中间文字的显示颜色
        pieChart.setCenterText("供应商授权");//饼状图中间文字的显示
        pieChart.setCenterTextSize(12f);//饼状图中间文字的显示大小
        Description description = pieChart.getDescription();
        description.setEnabled(false);//不显示描述
        Legend legend = pieChart.getLegend();//设置饼状图下文字属性
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//文字显示位置居左
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//文字显示位置居下
        legend.setXEntrySpace(20f);//每个小文字间横向距离
        legend.setTextSize(11f);//圆点后文字的大小
        legend.setTextColor(getResources().getColor(R.color.p_pie_chart_color_bottom));//图例文字颜色
        legend.setWordWrapEnabled(true);//自动换行

        pieChart.animateXY(1000, 1000);//饼状图动画

        // Rows are bound from dataList; convert fills one row's views from its DataBean.
        adapter = new CommonAdapter<SupAuthorizeData.DataBean>(getActivity(), dataList, R.layout.supplier_authorize_item) {
            @Override
            public void convert(ViewHolder holder, SupAuthorizeData.DataBean dataBean) {
                ImageView imgState = (ImageView) holder.getView(R.id.img_state);
                TextView itemName = (TextView) holder.getView(R.id.sup_authorize_item_name);
                TextView itemCompanyName = (TextView) holder.getView(R.id.sup_authorize_item_company_name);
                TextView itemEndTime = (TextView) holder.getView(R.id.sup_authorize_item_end_time);
                TextView itemManufacture = (TextView) holder.getView(R.id.sup_authorize_item_manufacture);
                TextView itemState = (TextView) holder.getView(R.id.sup_authorize_item_state);

                SupAuthorizeData.BaseSupplierGoods baseSupplierGoods = dataBean.getBaseSupplierGoods();//供应商商品
                String endTime = dataBean.getEndTime();//结束时间
                String authorizer = dataBean.getAuthorizer();//授权人/授权书
                itemName.setText(baseSupplierGoods.getName());
                itemCompanyName.setText(baseSupplierGoods.getCompanyName());
                itemEndTime.setText(FormatUtils.formatDate(endTime));
                itemManufacture.setText(authorizer);

                // The status comes from responseType, not from a field of the row. Codes "1" to
                // "5" map to expired, within 7 days, 7 days to 1 month, 1 to 2 months and normal.
                // Any other code clears the label and leaves the dot image as it was.
                if ("1".equals(responseType)) {//已到期
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_gray));//圆点
                    itemState.setText("已过期");
                } else if ("2".equals(responseType)) {//七天内到期
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_yellow));//圆点
                    itemState.setText("7天内到期");
                } else if ("3".equals(responseType)) {//七天-一个月内到期
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_green_l));//圆点
                    itemState.setText("7天-1个月内到期");
                } else if ("4".equals(responseType)) {//1-2个月内到期
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_blue));//圆点
                    itemState.setText("1-2个月内到期");
                } else if ("5".equals(responseType)) {//正常
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_orange));//圆点
                    itemState.setText("正常");
                } else {
                    itemState.setText("");
                }
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same pageName.
        MobclickAgent.onPageStart(pageName);//统计页面

        //饼状图获取焦点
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

    /**
     * Stays "" until a slice has been selected once. loadListData shows the server's error reason
     * only after that, and onHiddenChanged never clears it.
     */
    private String title = "";//饼状图标题，选中扇区后赋值

    //in the center of the chart
    private SpannableStringBuilder buildCenterText(String count, String percentage) {
        // Setting the title here is what later enables error toasts for failed list requests.
        title = "供应商授权";
        SpannableString countText = new SpannableString("数量：" + count);
        SpannableString percentageText = new SpannableString("占比：" + percentage + "%");
        // Index 3 skips the three-character prefix "数量：", so only the number is coloured; for
        // count "12" the span covers indices 3 to 5. The next line does the same after "占比：".
        countText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, countText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        percentageText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, percentageText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(countText);
        ssb.append("\n");
        ssb.append(percentageText);
        return ssb;
    }

    /*点击图形*/
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only AptPieEntry carries the type and count that the list and centre text need; other
        // entries are ignored.
        if (e instanceof AptPieEntry) {
            refreshLayout.a(true);

            float value = ((AptPieEntry) e).getValue();
            String type = ((AptPieEntry) e).getType();

            chartSelected = true;//同一扇区再次选中后也接收列表数据
            // Only a different type reloads. Re-selecting the same slice, even after
            // onNothingSelected, shows the list already held, keeping its rows and page without a
            // new request.
            if (!selectedType.equals(type)) {
                selectedType = type;
                pageIndex = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadListData();
            }
            recyclerView.setVisibility(View.VISIBLE);
            // The count comes from the entry's num and the percentage from its value, which is the
            // server's per. For example, num 12 fills the part after "数量：".
            pieChart.setCenterText(buildCenterText(FormatUtils.getInstance().formatNumber(((AptPieEntry) e).getNum()), FormatUtils.getInstance().formatDecimal(value)));
            pieChart.invalidate();
        }
    }

    @Override
    public void onNothingSelected() {
        // Deselection only resets the centre text and hides the list. selectedType, dataList and
        // pageIndex are kept, so reselecting the same slice restores that list.
        pieChart.setCenterText("供应商授权");
        recyclerView.setVisibility(View.GONE);
        chartSelected = false;
        refreshLayout.a(false);
    }

    /*加载饼装图数据*/
    private void loadChartData() {
        //请求参数
        Map<String, Object> customHeadMap = new HashMap<>();
        // The request envelope holds name, methodName, token and a para map of parameters. The
        // list request uses the same shape with a different methodName and extra paging fields.
        customHeadMap.put("name", "aptitude");
        customHeadMap.put("methodName", "supplier_gooods_aptitude_mobile");
        // Token and username come from preferences and are "" when absent.
        String token = PreferenceUtils.getString(getActivity(), "token", "");//token
        customHeadMap.put("token", token);

        //新增参数
        Map<String, Object> paramsMap = new HashMap<>();

        String username = PreferenceUtils.getString(getActivity(), "username", "");//登录名
        paramsMap.put("username", username);
        paramsMap.put("userType", "ordinaryUser");//固定参数，传ordinaryUser

        customHeadMap.put("para", paramsMap);

        // The whole map, nested para included, becomes the request body through FormatUtils.
        StringEntity stringEntity = FormatUtils.getInstance().toStringEntity(customHeadMap);

        HttpHelper.post(getActivity(), "https://pharma.example:8801/home/api100", stringEntity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // UTF-8 is a charset every Java platform must support, so this decoding
                    // exception is only logged.
                    String resultStr = new String(responseBody, "UTF-8");
                    try {
                        JSONObject responseObj = new JSONObject(resultStr);
                        String status = responseObj.optString("status");
                        // The status is compared as a string. "200" fills the chart, "515" logs
                        // out, and any other value or malformed JSON swaps the chart for the
                        // no-data layout.
                        if ("200".equals(status)) {
                            pieChart.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);

                            // If retData or its list is missing, the chart is made visible but no
                            // new data is set.
                            if (responseObj.optJSONObject("retData") != null && responseObj.optJSONObject("retData").optJSONArray("list") != null) {
                                List<PieEntry> entries = new ArrayList<>();
                                JSONArray array = responseObj.optJSONObject("retData").optJSONArray("list");//得到响应的array数组
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject item = array.optJSONObject(i);

                                    String type = item.optString("type");
                                    int num = item.optInt("num");//总
                                    String name = item.optString("name");
                                    double per = item.optDouble("per");

                                    // Each slice's value is the server's per and its label is
                                    // name; num and type are attached for use when the slice is
                                    // tapped.
                                    AptPieEntry aptPieEntry = new AptPieEntry(((float) per), name);
                                    aptPieEntry.setNum(num);
                                    aptPieEntry.setType(type);

                                    entries.add(aptPieEntry);
                                }
                                PieDataSet pieDataSet = new PieDataSet(entries, "");//显示图标右侧下图列表主文字
                                // Palette colours are assigned to the slices in list order.
                                pieDataSet.setColors(ColorUtils.getAltPalette());//显示图标右侧下图列表颜色
                                // The label is the entry's own value with "%" appended.
                                // Float-to-string conversion turns 25.5 into "25.5%" and 30 into
                                // "30.0%"; entries of any other class give just "%".
                                pieDataSet.setValueFormatter(new IValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                        //value是百分比,entry是每个区域

                                        if (entry instanceof AptPieEntry) {
                                            AptPieEntry aptPieEntry = (AptPieEntry) entry;
                                            float y = aptPieEntry.getValue();
                                            return y + "%";
                                        }
                                        return "%";
                                    }
                                });//显示图标各条数据
                                // A selected slice is pushed outward by this distance.
                                pieDataSet.setSelectionShift(10f);//点击效果百分比数离间距
                                pieDataSet.setSliceSpace(2f);//分区Space
                                pieDataSet.setValueTextSize(13f);//分区百分比数显示大小
                                pieDataSet.setValueLineColor(Color.parseColor("#5b9cd6"));//分区百分比数显示连线颜色
                                pieDataSet.setValueTextColor(Color.parseColor("#5b9cd6"));//分区百分比数显示颜色

                                PieData pieData = new PieData(pieDataSet);//单独的一个分区
                                pieData.setDrawValues(false);
                                pieData.setDataSet(pieDataSet);

                                pieChart.setData(pieData);
                                pieChart.invalidate();
                            }
                        } else if ("515".equals(status)) {
                            // The session is ended first, then the login screen is started from
                            // this fragment's activity.
                            AppManager.getInstance().logout();
                            ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                        } else {
                            pieChart.clear();
                            pieChart.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // Unparseable JSON is shown the same way as an error status.
                        e.printStackTrace();
                        pieChart.clear();
                        pieChart.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure also replaces the chart with the no-data layout.
                pieChart.clear();
                pieChart.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /*加载数据*/
    private void loadListData() {
        //请求参数
        Map<String, Object> customHeadMap = new HashMap<>();
        customHeadMap.put("name", "aptitude");
        customHeadMap.put("methodName", "supplier_gooods_aptitude_mobile_list");
        String token = PreferenceUtils.getString(getActivity(), "token", "");//token
        customHeadMap.put("token", token);

        //新增参数
        Map<String, Object> paramsMap = new HashMap<>();
        // The type is read at request time, so the request always matches the slice selected when
        // it was sent. The page size is a fixed string of 10.
        paramsMap.put("type", selectedType);
        paramsMap.put("pageIndex", pageIndex);//页码
        paramsMap.put("pageSize", "10");//每页多少

        String username = PreferenceUtils.getString(getActivity(), "username", "");//登录名
        paramsMap.put("username", username);
        paramsMap.put("userType", "ordinaryUser");//固定参数，传ordinaryUser

        customHeadMap.put("para", paramsMap);

        StringEntity stringEntity = FormatUtils.getInstance().toStringEntity(customHeadMap);

        HttpHelper.post(getActivity(), "https://pharma.example:8801/home/api100", stringEntity, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String resultStr = new String(responseBody, "UTF-8");
                    JSONObject responseObj = new JSONObject(resultStr);
                    String status = responseObj.optString("status");
                    if ("200".equals(status)) {
                        // A response that arrives after deselection or re-show is dropped, but
                        // onFinish below still runs.
                        if (chartSelected) {
                            if (responseObj.optJSONObject("retData") != null) {
                                JSONObject retData = responseObj.optJSONObject("retData");
                                SupAuthorizeData supAuthorizeData = new Gson().fromJson(retData.toString(), SupAuthorizeData.class);
                                // Drops stale answers. If a request for type "2" is still running
                                // when the user taps slice "3", the response's type "2" no longer
                                // equals "3" and is ignored.
                                if (supAuthorizeData != null && selectedType.equals(supAuthorizeData.getType())) {//只接收当前扇区的数据
                                    // The page count is updated only from accepted responses.
                                    totalPages = supAuthorizeData.getPageSum();//总页数
                                    if (supAuthorizeData.getType() != null){
                                        responseType = supAuthorizeData.getType();
                                    }else {
                                        responseType = "";
                                    }

                                    if (selectedType.equals(responseType)) {
                                        if (supAuthorizeData.getData() != null) {
                                            // Clearing again on page 1 makes a first page replace
                                            // the list instead of adding to rows that arrived
                                            // earlier for the same type.
                                            if (pageIndex == 1) dataList.clear();
                                            List<SupAuthorizeData.DataBean> data = supAuthorizeData.getData();
                                            dataList.addAll(data);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // getJSONObject and getString throw when retData or reason is missing; the
                        // JSONException is caught below and only logged, so no toast appears.
                        if (!"".equals(title)) {
                            String reason = responseObj.getJSONObject("retData").getString("reason");
                            ToastUtils.showError(getActivity(), reason).show();
                        }
                    }

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ToastUtils.showError(getActivity(), MessageStrings.requestFailed).show();
                // Rolling the page back makes the next load-more ask for the same page. A failure
                // on page 3 sets it to 2, and the next pull requests 3 again.
                if (pageIndex > 1) pageIndex--;//加载失败的页下次重新加载
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // onFinish runs after both success and failure, so the adapter is refreshed in
                // every case.
                adapter.notifyDataSetChanged();
                // Only the first page sends message 0; load-more already sent message 1 when it
                // started.
                if (pageIndex == 1) {
                    messageHandler.sendEmptyMessage(0);
                }
                // List visibility follows the row count alone, whatever the selection state is at
                // that moment.
                if (dataList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        });
    }
}
