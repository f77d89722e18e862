/*
 * Plain bean for one slice of the purchase pie chart: a supplier and a company, the amount and
 * item count, the slice's share, two ratios, the period strings and a MaterialType. Every accessor
 * only reads or writes its own field, so any share or ratio must already be computed by whatever
 * fills the row.
 */
package com.velrania.medicalleaders.data.purchase.analysis;

/**
 * Description: 采购统计饼图
 */
public class PurchasePieList {
    /**
     * Row key; it stays 0 until set, because it is a primitive int.
     */
    private int id;
    /**
     * 供应商
     */
    private String supplierName;
    /**
     * 公司
     */
    private String companyName;
    /**
     * 采购金额
     */
    private double purchasesPrice;
    /**
     * 采购项数
     */
    private int purchasesNum;
    /**
     * 占比
     */
    private float per;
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
    /**
     * 大类
     */
    private MaterialType materialType;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    /**
     * The amount is a double here, unlike the float amount in PurchaseCombinedList.
     */
    public double getPurchasesPrice() {
        return purchasesPrice;
    }

    public void setPurchasesPrice(double purchasesPrice) {
        this.purchasesPrice = purchasesPrice;
    }

    public int getPurchasesNum() {
        return purchasesNum;
    }

    public void setPurchasesNum(int purchasesNum) {
        this.purchasesNum = purchasesNum;
    }

    /**
     * The share is a float with no scale fixed here, so callers decide whether it holds a fraction
     * or a percentage.
     */
    public float getPer() {
        return per;
    }

    public void setPer(float per) {
        this.per = per;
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

    /**
     * Period fields are plain strings, so their format is whatever the source supplied.
     */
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

    /**
     * Returns the stored MaterialType reference as it is; it is null until set.
     */
    public MaterialType getMaterialType() {
        return materialType;
    }

    public void setMaterialType(MaterialType materialType) {
        this.materialType = materialType;
    }
}
