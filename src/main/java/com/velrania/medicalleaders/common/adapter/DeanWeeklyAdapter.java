/*
 * Binds one weekly purchase report per list row, showing the week label, date range, buyer name,
 * purchase amount, supplier count and the week-over-week change of both. getView inflates a row
 * once, caches its text views in a ViewHolder stored as the row's tag, and reuses them when the
 * list hands back a recycled row. The list given to the constructor is passed to the superclass
 * and also kept in weeklyList, which getView reads by position.
 */
package com.velrania.medicalleaders.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrania.medicalleaders.R;
import com.velrania.medicalleaders.base.ListDataAdapter;
import com.velrania.medicalleaders.common.util.FormatUtils;
import com.velrania.medicalleaders.data.purchase.deanweekly.WeeklyList;

import java.text.DecimalFormat;
import java.util.List;

public class DeanWeeklyAdapter extends ListDataAdapter {

    /**
     * Reassigned at the start of every getView call, so it only refers to the row currently being
     * bound.
     */
    private ViewHolder holder;
    private List<WeeklyList> weeklyList;
    private Context context;

    /**
     * The raw List must hold WeeklyList elements, or the read in getView throws
     * ClassCastException.
     */
    public DeanWeeklyAdapter(List list, Context context) {
        super(list, context);
        this.weeklyList = list;
        this.context = context;
    }

    private static class ViewHolder {
        private TextView dateFirstText, dateSecondText, nameText, amountText, amountDesText, amountWowText, numText, numDesText, numWowText, createText;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dean_weekly_item, null);
            holder = new ViewHolder();
            holder.dateFirstText = (TextView) convertView.findViewById(R.id.tv_date_first);
            holder.dateSecondText = (TextView) convertView.findViewById(R.id.tv_date_second);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            holder.amountText = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.amountDesText = (TextView) convertView.findViewById(R.id.tv_amount_des);
            holder.amountWowText = (TextView) convertView.findViewById(R.id.tv_amount_wow);
            holder.numText = (TextView) convertView.findViewById(R.id.tv_num);
            holder.numDesText = (TextView) convertView.findViewById(R.id.tv_num_des);
            holder.numWowText = (TextView) convertView.findViewById(R.id.tv_num_wow);
            holder.createText = (TextView) convertView.findViewById(R.id.tv_create);
            // Storing the holder as the tag lets a recycled row skip every findViewById lookup.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Always prints two decimals, for example 12.3456 becomes "12.35".
        DecimalFormat df = new DecimalFormat("0.00");

        WeeklyList weekly = weeklyList.get(position);
        String weekLabel = weekly.getYear() + "年" + weekly.getMonth() + "月第" + weekly.getWeekOfMonth() + "周";
        String dateRange = FormatUtils.getInstance().formatShortDate(weekly.getStartAt())
                + "-" + FormatUtils.getInstance().formatShortDate(weekly.getEndAt());
        String name = weekly.getBuyerCompanyName();
        String amount;
        double purchaseAmount = weekly.getPurchaseAmount();
        // Amounts of 10000 or more are shown in units of ten thousand with the 万 suffix, so 123456
        // becomes "12.35万", while 9876.5 stays "9876.50".
        if (purchaseAmount >= 10000) {
            amount = df.format(purchaseAmount / 10000);
            holder.amountText.setText(amount + "万");
        } else {
            amount = df.format(purchaseAmount);
            holder.amountText.setText(amount);
        }
        // The change value is numeric text. Null or non-numeric text throws here and stops the row
        // from binding.
        double amountWow = Double.parseDouble(weekly.getPurchaseAmountWow());
        // Only the magnitude is printed, and the sign chooses the label instead. "-3.5" shows
        // "3.50%" with the falling label, and zero counts as rising.
        String wowAmount = df.format(Math.abs(amountWow));
        if (amountWow >= 0) {
            holder.amountDesText.setText("环比上涨");
        } else {
            holder.amountDesText.setText("环比下降");
        }
        String num = weekly.getSupplierNum();
        // The supplier change follows the same parse, magnitude and sign rule as the amount change
        // above.
        double supplierWow = Double.parseDouble(weekly.getSupplierWow());
        String wowNum = df.format(Math.abs(supplierWow));
        if (supplierWow >= 0) {
            holder.numDesText.setText("环比上涨");
        } else {
            holder.numDesText.setText("环比下降");
        }
        String publishText = FormatUtils.getInstance().formatShortDate(weekly.getCreateAt()) + "日发布";

        holder.dateFirstText.setText(weekLabel);
        holder.dateSecondText.setText(dateRange);
        holder.nameText.setText(name + "医疗器械耗材交易报告");
        holder.amountWowText.setText(wowAmount + "%");
        holder.numText.setText(num + "家");
        holder.numWowText.setText(wowNum + "%");
        holder.createText.setText(publishText);
        return convertView;
    }
}
