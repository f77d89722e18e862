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

    private ViewHolder2 holder;
    private List<WeeklyList> weeklyList;
    private Context context2;

    public DeanWeeklyAdapter(List list, Context context) {
        super(list, context);
        this.weeklyList = list;
        this.context2 = context;
    }

    private static class ViewHolder2 {
        private TextView dateFirstText, dateSecondText, nameText, amountText, amountDesText, amountWowText, numText, numDesText, numWowText, createText;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(context2).inflate(R.layout.dean_weekly_item, null);
            holder = new ViewHolder2();
            holder.dateFirstText = (TextView) view.findViewById(R.id.tv_date_first);
            holder.dateSecondText = (TextView) view.findViewById(R.id.tv_date_second);
            holder.nameText = (TextView) view.findViewById(R.id.tv_name);
            holder.amountText = (TextView) view.findViewById(R.id.tv_amount);
            holder.amountDesText = (TextView) view.findViewById(R.id.tv_amount_des);
            holder.amountWowText = (TextView) view.findViewById(R.id.tv_amount_wow);
            holder.numText = (TextView) view.findViewById(R.id.tv_num);
            holder.numDesText = (TextView) view.findViewById(R.id.tv_num_des);
            holder.numWowText = (TextView) view.findViewById(R.id.tv_num_wow);
            holder.createText = (TextView) view.findViewById(R.id.tv_create);
            view.setTag(holder);
        } else {
            holder = (ViewHolder2) view.getTag();
        }

        DecimalFormat df = new DecimalFormat("0.00");

        WeeklyList weekly = weeklyList.get(i);
        String date1 = weekly.getYear() + "年" + weekly.getMonth() + "月第" + weekly.getWeekOfMonth() + "周";
        String date2 = FormatUtils.getInstance().formatShortDate(weekly.getStartAt())
                + "-" + FormatUtils.getInstance().formatShortDate(weekly.getEndAt());
        String name = weekly.getBuyerCompanyName();
        String amount;
        double amountD = weekly.getPurchaseAmount();
        if (amountD >= 10000) {
            amount = df.format(amountD / 10000);
            holder.amountText.setText(amount + "万");
        } else {
            amount = df.format(amountD);
            holder.amountText.setText(amount);
        }
        double wowAmountD = Double.parseDouble(weekly.getPurchaseAmountWow());
        String wowAmount = df.format(Math.abs(wowAmountD));
        if (wowAmountD >= 0) {
            holder.amountDesText.setText("环比上涨");
        } else {
            holder.amountDesText.setText("环比下降");
        }
        String num = weekly.getSupplierNum();
        double wowNumD = Double.parseDouble(weekly.getSupplierWow());
        String wowNum = df.format(Math.abs(wowNumD));
        if (wowNumD >= 0) {
            holder.numDesText.setText("环比上涨");
        } else {
            holder.numDesText.setText("环比下降");
        }
        String cre = FormatUtils.getInstance().formatShortDate(weekly.getCreateAt()) + "日发布";

        holder.dateFirstText.setText(date1);
        holder.dateSecondText.setText(date2);
        holder.nameText.setText(name + "医疗器械耗材交易报告");
        holder.amountWowText.setText(wowAmount + "%");
        holder.numText.setText(num + "家");
        holder.numWowText.setText(wowNum + "%");
        holder.createText.setText(cre);
        return view;
    }
}
