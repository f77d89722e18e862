/*
 * A pie chart entry that adds an int count and a type string to the slice value and label. The
 * chart library reads only the value and label, and the extras travel with the entry.
 */
package com.velrania.medicalleaders.data.purchase.alertmanage;

import com.github.mikephil.charting.data.PieEntry;

/**
 * Description: 饼图扇块，带数量和类型
 */
public class AptPieEntry extends PieEntry {
    /**
     * 数量
     */
    private int num;
    /**
     * 类型(预警状态或排名)
     */
    private String type;

    public AptPieEntry(float value, String label) {
        super(value, label);
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
