/*
 * Plain bean for one row of combined purchase statistics: an item count, an amount and two ratios,
 * tagged with year, month and quarter strings. It stores values exactly as set and computes
 * nothing, so the ratio fields are never derived here from the count or the amount.
 */
package com.velrania.medicalleaders.data.purchase.analysis;

public class PurchaseCombinedList {
    /**
     * 主键id
     */
    private int id;
    /**
     * 采购项数
     */
    private int purchasesNum;
    /**
     * 采购金额
     */
    private float purchasesPrice;
    /**
     * 环比
     */
    private float linkRatio;
    /**
     * 同比
     */
    private float onBasis;
    /**
     * 年
     */
    private String year;
    /**
     * 月
     */
    private String month;
    /**
     * 季
     */
    private String quarter;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPurchasesNum() {
        return purchasesNum;
    }

    public void setPurchasesNum(int purchasesNum) {
        this.purchasesNum = purchasesNum;
    }

    /**
     * The amount is a float here, while the pie row keeps its amount as a double, so the same
     * value can lose precision in this row.
     */
    public float getPurchasesPrice() {
        return purchasesPrice;
    }

    public void setPurchasesPrice(float purchasesPrice) {
        this.purchasesPrice = purchasesPrice;
    }

    public float getLinkRatio() {
        return linkRatio;
    }

    public void setLinkRatio(float linkRatio) {
        this.linkRatio = linkRatio;
    }

    public float getOnBasis() {
        return onBasis;
    }

    public void setOnBasis(float onBasis) {
        this.onBasis = onBasis;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getQuarter() {
        return quarter;
    }

    public void setQuarter(String quarter) {
        this.quarter = quarter;
    }

}
