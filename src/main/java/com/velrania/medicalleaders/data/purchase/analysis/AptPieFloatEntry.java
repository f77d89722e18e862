/*
 * A pie chart entry that carries a double amount and a type string beside the slice value and
 * label. The float slice value and the double amount are set separately and need not match.
 */
package com.velrania.medicalleaders.data.purchase.analysis;

import com.github.mikephil.charting.data.PieEntry;

/**
 * Description: 饼图扇块，带金额和排名
 */
public class AptPieFloatEntry extends PieEntry {
    /**
     * 金额
     */
    private double num;
    /**
     * 排名
     */
    private String type;

    public AptPieFloatEntry(float value, String label) {
        super(value, label);
    }

    public double getNum() {
        return num;
    }

    public void setNum(double num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
