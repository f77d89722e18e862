/*
 * Shows a pie chart of material records grouped by a server-side type, and under it a paged list
 * of the records for the slice the user taps. loadPieData posts one request and builds one
 * AptPieEntry per returned list item, each carrying its type and count; tapping a slice stores
 * that type in selectedType and calls loadMaterialList, whose reply fills dataList for the
 * adapter. The fields pageIndex, pageCount, selectedType, dataType and loadPending are shared by
 * the chart callbacks, the pull callback and the two network handlers. onHiddenChanged resets all
 * of them before reloading the chart, and the Handler only relays two message codes to the refresh
 * layout.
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
import com.velrania.medicalleaders.data.purchase.alertmanage.ConsumptiveMaterialData;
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
 * 耗材资质的统计列表界面
 */

public class ConsumptiveMAptitudeFragment extends BaseFragment implements OnChartValueSelectedListener {

    // SmartRefreshLayout控件
    private SmartRefreshLayout refreshLayout;
    // 列表控件
    private RecyclerView recyclerView;
    /**
     * Shown in place of the pie chart when the chart request fails, returns a status other than
     * 200 or 515, or cannot be parsed as JSON.
     */
    private LinearLayout noDataLayout;
    // 饼图控件
    private PieChart pieChart;
    /**
     * Page key passed to the analytics page start in onResume and page end in onPause, so both
     * calls use the same string.
     */
    private String pageName = "ConsumptiveMAptitudeFragment";
    // 当前加载的页号
    private int pageIndex = 1;
    // 列表的总页数
    private int pageCount = 0;
    // 耗材列表
    private List<ConsumptiveMaterialData.DataBean> dataList;
    /**
     * dataList is only ever cleared and appended in place, and each change is followed by
     * notifyDataSetChanged on this adapter, either directly or in the list request's onFinish.
     */
    private CommonAdapter<ConsumptiveMaterialData.DataBean> listAdapter;
    // 当前选中的资质类型
    private String selectedType = "";
    // 列表的数据类型
    private String dataType = "";
    // 用于更新组件
    private Handler handler = new Handler() {
        // Code 0 is sent by the list request's onFinish when the first page completes, and code 1
        // by the pull callback in setListener before it decides whether to load; any other code is
        // ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshLayout.m();// 刷新完成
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
     * Set on every slice selection and cleared in onNothingSelected and onHiddenChanged; the list
     * reply adds rows only while it is true, so replies arriving after deselection or a reset
     * change nothing.
     */
    private boolean loadPending;
    /**
     * Empty until buildHighlightText first sets it; the list reply shows a server error reason
     * only when it is non-empty, and nothing shown here sets it back to empty.
     */
    private String title="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate runs. Without a network connection only a
        // warning toast appears, and the chart stays empty until onHiddenChanged reloads it the
        // next time the fragment is shown.
        setContentView(R.layout.fragment_consumrtive_aptitude);
        super.onCreate(savedInstanceState);
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
        if (!networkAvailable) {
            ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
        } else {
            loadPieData();
        }
    }

    @Override
    protected void findView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_consumrtive_aptitude);
        refreshLayout.b(false);
        refreshLayout.a(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_consumrtive_aptitude);
        LinearLayoutManager rootLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(rootLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        pieChart = (PieChart) findViewById(R.id.pc_consumrtive_aptitude);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        // The list stays hidden until a slice is selected, and dataList must exist before the
        // adapter below is built around it.
        recyclerView.setVisibility(View.GONE);
        dataList = new ArrayList<>();
        // 设置无数据时显示的文本
        pieChart.setNoDataText("");
        // 设置用来描述区块值的显示类型(绝对值或百分比)
        pieChart.setUsePercentValues(true);
        // 是否在饼图中绘制句点标签的文本内容
        pieChart.setDrawEntryLabels(false);
        // 设置中心文本的颜色
        pieChart.setCenterTextColor(getResources().getColor(R.color.common_tv_color_999));
        // 设置中心文本显示的内容
        pieChart.setCenterText("\u8017\u6750\u8d44\u8d28");
        // 设置中心文本的大小
        pieChart.setCenterTextSize(12f);
        // 去掉图表描述
        pieChart.getDescription().setEnabled(false);
        // 图例
        Legend legend = pieChart.getLegend();
        //垂直对齐底部
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //水平对齐左侧
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        // 设置项之间的水平间距
        legend.setXEntrySpace(20f);
        // 设置字体颜色,尺寸等
        legend.setTextSize(11f);
        legend.setTextColor(getResources().getColor(R.color.p_pie_chart_color_bottom));
        // 设置文本内容是否自动换行
        legend.setWordWrapEnabled(true);
        // 设置动画
        pieChart.animateXY(1000, 1000);

        // 加载耗材列表
        listAdapter = new CommonAdapter<ConsumptiveMaterialData.DataBean>(getActivity(), dataList, R.layout.consumptive_aptitude_item) {
            // Every row's status icon and text come from dataType, the type of the last accepted
            // list reply, not from a field of the item, so all rows of one list share one status.
            // Types 1 to 5 each pick their own circle drawable and fixed text; any other value,
            // including the empty string after a reset, blanks the text and leaves the icon
            // untouched.
            @Override
            public void convert(ViewHolder holder, ConsumptiveMaterialData.DataBean item) {
                ImageView imgState = (ImageView) holder.getView(R.id.img_state);
                TextView tvName = (TextView) holder.getView(R.id.consumptive_item_name);
                TextView tvCode = (TextView) holder.getView(R.id.consumptive_item_aptitude_code);
                TextView tvTime = (TextView) holder.getView(R.id.consumptive_item_end_time);
                TextView tvManufacturer = (TextView) holder.getView(R.id.consumptive_item_manufacture);
                TextView tvState = (TextView) holder.getView(R.id.consumptive_item_state);
                String standardName = item.getStandardName();
                String registerNumber = item.getRegisterNumber();
                String endTime = item.getEndTime();
                String manufacturer = item.getManufacturer();
                tvName.setText(standardName);
                tvCode.setText(registerNumber);
                tvTime.setText(FormatUtils.formatDate(endTime));
                tvManufacturer.setText(manufacturer);

                if ("1".equals(dataType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_gray));
                    tvState.setText("\u5df2\u8fc7\u671f");
                } else if ("2".equals(dataType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_yellow));
                    tvState.setText("3\u4e2a\u6708\u5185\u5230\u671f");
                } else if ("3".equals(dataType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_green_l));
                    tvState.setText("3-6\u4e2a\u6708\u5185\u5230\u671f");
                } else if ("4".equals(dataType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_blue));
                    tvState.setText("6-12\u4e2a\u6708\u5185\u5230\u671f");
                } else if ("5".equals(dataType)) {
                    imgState.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.common_circle_shape_orange));
                    tvState.setText("\u6b63\u5e38");
                } else {
                    tvState.setText("");
                }
            }
        };
        // Attached once here; later changes reach the screen only through notifyDataSetChanged.
        recyclerView.setAdapter(listAdapter);
    }

    // 设置监听事件
    @Override
    protected void setListener() {
        // 设置饼图的扇块选中事件
        pieChart.setOnChartValueSelectedListener(this);
        // 设置加载监听器
        refreshLayout.a(new com.scwang.smartrefresh.layout.c.a() {
            // pageIndex is raised before the bound check. With pageCount 3 and pageIndex 3 a pull
            // makes it 4, which fails 4 <= 3 and only shows the bottom warning; it is not lowered
            // back, so each further pull raises it again until a different slice or a reset sets
            // it to 1. Message 1 is sent on every pull, whether or not a request follows.
            @Override
            public void a(com.scwang.smartrefresh.layout.a.h layout) {
                // 在此处加载下一页数据
                handler.sendEmptyMessage(1);
                // 判断是否有下一页
                pageIndex = pageIndex + 1;
                if (pageIndex <= pageCount) {
                    loadMaterialList();
                } else {
                    ToastUtils.showWarning(getActivity(), getResources().getString(R.string.warn_message_loaded_bottom)).show();
                }
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Each time the fragment becomes visible again, all selection and paging state is reset
        // and the chart is cleared before reloading. A list reply to a request started before
        // hiding then finds loadPending false and adds no rows.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshLayout.a(false);
            pieChart.clear();
            pieChart.setCenterText("\u8017\u6750\u8d44\u8d28");
            pieChart.animateXY(1000, 1000);
            selectedType = "";
            dataType = "";
            pageIndex = 1;
            dataList.clear();
            listAdapter.notifyDataSetChanged();
            recyclerView.setVisibility(View.GONE);
            loadPending = false;
            boolean networkAvailable = NetworkUtils.isNetworkAvailable(getActivity());
            if (!networkAvailable) {
                ToastUtils.showWarning(getActivity(), MessageStrings.networkUnavailable).show();
            } else {
                loadPieData();
            }
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only AptPieEntry slices carry a type and a count; any other entry is ignored.
        if (e instanceof AptPieEntry) {
            refreshLayout.a(true);
            AptPieEntry entry = (AptPieEntry) e;
            // 获取选中扇区对应的数值
            float value = entry.getValue();
            // 扇区对应的资质类型
            String type = entry.getType();
            // loadPending must be true before the request goes out, or onSuccess ignores its
            // reply. It is set for the same slice too, so its later pages are taken again.
            loadPending = true;
            // A new type restarts at page 1 with an emptied list. Tapping the slice that is
            // already selected sends no request and keeps the loaded rows; it only makes the list
            // visible again and rebuilds the center text.
            if (!selectedType.equals(type)) {
                selectedType = type;
                pageIndex = 1;
                dataList.clear();
                listAdapter.notifyDataSetChanged();
                loadMaterialList();
            }
            recyclerView.setVisibility(View.VISIBLE);
            // 将文本赋值为大饼的中心区域
            SpannableStringBuilder builder = buildHighlightText(FormatUtils.getInstance().formatNumber(entry.getNum()), FormatUtils.getInstance().formatDecimal(value));
            pieChart.setCenterText(builder);
            // 无效化饼图,刷新页面
            pieChart.invalidate();
        }
    }

    @Override
    public void onNothingSelected() {
        // 重置饼图中心文本内容
        pieChart.setCenterText("\u8017\u6750\u8d44\u8d28");
        // Hiding the list and clearing loadPending together makes replies still in flight for the
        // former slice add nothing. selectedType and the rows are kept, so reselecting the same
        // slice shows them again without a new request.
        recyclerView.setVisibility(View.GONE);
        loadPending = false;
        refreshLayout.a(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page timing starts here and ends in onPause under the same pageName; the chart
        // then requests focus in both normal and touch mode.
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

    // 加载饼图数据
    private void loadPieData() {
        // Sends name, methodName and the stored token, or an empty token if none is saved, as one
        // request body built by toStringEntity. The list request uses the same shape with an extra
        // para map.
        Map<String, Object> params = new HashMap<>();
        params.put("name", "aptitude");
        params.put("methodName", "material_aptitude_mobile");
        String token = PreferenceUtils.getString(getActivity(), "token", "");
        params.put("token", token);
        StringEntity entity = FormatUtils.getInstance().toStringEntity(params);
        HttpHelper.post(getActivity(), "https://server.example:8801/home/api100", entity, new AsyncHttpResponseHandler() {
            // 请求失败
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Any transport failure swaps the chart for noDataLayout, the same outcome as an
                // unknown status or a JSON error in onSuccess.
                pieChart.clear();
                pieChart.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }

            // 请求成功
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = null;
                try {
                    responseStr = new String(responseBody, "UTF-8");
                    JSONObject dataObject = new JSONObject(responseStr);
                    String status = dataObject.optString("status");
                    // Status 200 shows the chart even when retData or its list is missing. In that
                    // case no data is set and the chart keeps what it already had, which at first
                    // load or after a reset is nothing.
                    if ("200".equals(status)) {
                        pieChart.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        if (dataObject.optJSONObject("retData") != null && dataObject.optJSONObject("retData").optJSONArray("list") != null) {
                            List<PieEntry> pieData = new ArrayList<>();
                            JSONArray listJsonArray = dataObject.optJSONObject("retData").optJSONArray("list");
                            // One AptPieEntry is built per list item, in server order. Missing
                            // fields fall back to optString's empty string, optInt's 0 and
                            // optDouble's NaN, so an item without per gives a NaN slice value.
                            for (int i = 0; i < listJsonArray.length(); i++) {
                                JSONObject pieObject = listJsonArray.optJSONObject(i);
                                // 扇块对应的状态类型
                                String type = pieObject.optString("type");
                                // 扇块对应数量
                                int num = pieObject.optInt("num");
                                // 扇块对应的简称
                                String name = pieObject.optString("name");
                                // 扇块对应百分比
                                double per = pieObject.optDouble("per");
                                // The type stored here is what onValueSelected later sends as the
                                // list filter, and num is what the center text shows as the count.
                                AptPieEntry ce = new AptPieEntry((float) per, name);
                                ce.setNum(num);
                                ce.setType(type);
                                pieData.add(ce);
                            }
                            // 设置饼图所显示条目
                            PieDataSet pieDataSet = new PieDataSet(pieData, "");
                            // 设置饼图的颜色
                            pieDataSet.setColors(ColorUtils.getAltPalette());
                            // 设置饼图表格文字值在内, 外部的配置格式
                            pieDataSet.setValueFormatter(new IValueFormatter() {
                                // Returns the label, a newline and the slice value with a percent
                                // sign; an entry labelled A with value 25 gives A, a newline, then
                                // 25.0%. An entry that is not an AptPieEntry gets only the percent
                                // sign.
                                @Override
                                public String getFormattedValue(float value,
                                                                Entry entry, int dataSetIndex,
                                                                ViewPortHandler viewPortHandler) {
                                    String str = "%";
                                    if (entry instanceof AptPieEntry) {
                                        AptPieEntry aptPieEntry = (AptPieEntry) entry;
                                        // 将标签名称与数值拼接在一起
                                        String label = aptPieEntry.getLabel();
                                        float per = aptPieEntry.getValue();
                                        str = label + "\n" + per + str;
                                    }
                                    return str;
                                }
                            });
                            //设置突出体块
                            pieDataSet.setSelectionShift(10f);
                            // 设置扇形图间的空隙
                            pieDataSet.setSliceSpace(2f);
                            // 设置饼图扇形内文本的大小
                            pieDataSet.setValueTextSize(13f);
                            // 设置饼图外, 文字值的颜色
                            pieDataSet.setValueLineColor(Color.parseColor("#5b9cd6"));
                            // 设置饼图中, 文字值的颜色
                            pieDataSet.setValueTextColor(Color.parseColor("#5b9cd6"));

                            PieData data = new PieData(pieDataSet);
                            // 设置是否绘制滑块上的值, 此时不绘制
                            data.setDrawValues(false);
                            // 给图表设置数据
                            data.setDataSet(pieDataSet);
                            pieChart.setData(data);
                            pieChart.invalidate();
                        }
                    } else if ("515".equals(status)) {
                        // Status 515 logs the user out and opens the login screen without changing
                        // the chart or the no-data layout.
                        AppManager.getInstance().logout();
                        ActivityUtils.startActivity(getActivity(), LoginActivity.class, null);
                    } else {
                        pieChart.clear();
                        pieChart.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } catch (UnsupportedEncodingException ex) {
                    // Decoding errors are only printed; a JSON error shows the no-data layout.
                    ex.printStackTrace();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    pieChart.clear();
                    pieChart.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // 加载列表数据
    private void loadMaterialList() {
        // Requests one page of ten rows for selectedType at pageIndex. Both are read when the call
        // is made, so callers must set them first, as onValueSelected and the pull callback do.
        Map<String, Object> params = new HashMap<>();
        params.put("name", "aptitude");
        params.put("methodName", "material_aptitude_mobile_list");
        String token = PreferenceUtils.getString(getActivity(), "token", "");
        params.put("token", token);
        Map<String, Object> para = new HashMap<>();
        para.put("type", selectedType);
        para.put("pageIndex", pageIndex);
        para.put("pageSize", "10");
        params.put("para", para);
        StringEntity entity = FormatUtils.getInstance().toStringEntity(params);
        HttpHelper.post(getActivity(), "https://server.example:8801/home/api100", entity, new AsyncHttpResponseHandler() {
            // 请求失败
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A toast is shown and a failed later page is asked for again by the next pull.
                // onFinish still refreshes the list and its visibility.
                ToastUtils.showError(getActivity(), MessageStrings.requestFailed).show();
                if (pageIndex > 1) {
                    pageIndex = pageIndex - 1;
                }
            }

            @Override
            public void onFinish() {
                // Runs after both success and failure, so the adapter refresh and the list
                // visibility always follow dataList. An empty result hides the list even while a
                // slice is selected, and message 0 goes out only for the first page.
                super.onFinish();
                listAdapter.notifyDataSetChanged();
                if (pageIndex == 1) {
                    handler.sendEmptyMessage(0);
                }
                if (dataList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
            }

            // 请求成功
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String responseStr = null;
                try {
                    responseStr = new String(responseBody, "UTF-8");
                    JSONObject dataObject = new JSONObject(responseStr);
                    String status = dataObject.optString("status");
                    if ("200".equals(status)) {
                        if (loadPending && dataObject.optJSONObject("retData") != null) {
                            JSONObject retData = dataObject.optJSONObject("retData");
                            ConsumptiveMaterialData materialData = new Gson().fromJson(retData.toString(), ConsumptiveMaterialData.class);
                            // A reply is applied only when its type matches the slice still
                            // selected. For example, tapping type "2" then "3" quickly makes a
                            // late "2" reply change neither the rows, the type nor the page count.
                            if (materialData != null && selectedType.equals(materialData.getType())) {
                                // Each accepted reply replaces pageCount with its page sum, which
                                // bounds the pull callback's next check.
                                pageCount = materialData.getPageSum();
                                if (materialData.getType() != null) {
                                    dataType = materialData.getType();
                                } else {
                                    dataType = "";
                                }
                                if (selectedType.equals(dataType)) {
                                    if (materialData.getData() != null) {
                                        // Page 1 replaces the rows and later pages append; a
                                        // second page of ten after a first page of ten leaves
                                        // twenty rows.
                                        if (pageIndex == 1) {
                                            dataList.clear();
                                        }
                                        dataList.addAll(materialData.getData());
                                    }
                                }
                            }
                        }
                    } else {
                        // A non-200 reply shows retData.reason only when title is set. A missing
                        // retData or reason makes getJSONObject or getString throw JSONException,
                        // which is caught below and only printed.
                        if (!"".equals(title)) {
                            JSONObject retData = dataObject.getJSONObject("retData");
                            String reason = retData.getString("reason");
                            ToastUtils.showError(getActivity(), reason).show();
                        }
                    }
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    // 生成饼图中心高亮文本
    private SpannableStringBuilder buildHighlightText(String number, String proportion) {
        // Sets title as a side effect, and loadMaterialList's error branch checks it. Each of the
        // two prefixes is three characters long, so the color span runs from index 3 to the end
        // and covers only the number, plus the percent sign on the second line. For number 12, the
        // first string has length 5 and the span covers indexes 3 and 4.
        title="\u8017\u6750\u8d44\u8d28";
        SpannableString spannableValue = new SpannableString("\u6570\u91cf\uff1a" + number);
        SpannableString spannableProportion = new SpannableString("\u5360\u6bd4\uff1a" + proportion + "%");
        spannableValue.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, spannableValue.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableProportion.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.p_pie_chart_color_Highlight)), 3, spannableProportion.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(spannableValue);
        builder.append("\n");
        builder.append(spannableProportion);
        return builder;
    }

}
