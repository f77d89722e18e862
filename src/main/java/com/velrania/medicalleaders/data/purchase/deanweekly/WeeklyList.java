/*
 * Plain bean for one weekly brief row. It holds ids, the supplier count and its week-over-week
 * change, the purchase amount and its change, the covered period, a title, the creation time, the
 * buyer company and the week numbers. Most values are strings, so no arithmetic or date parsing
 * happens here, and only the amount is numeric. DeanWeeklyFragment lists these rows and uses the
 * id to open a detail screen.
 */
package com.velrania.medicalleaders.data.purchase.deanweekly;

public class WeeklyList{
    /**
     * 简报id
     */
    private int id;
    private int buyerId;
    /**
     * 供应商数量
     */
    private String supplierNum;
    /**
     * 供应商环比
     */
    private String supplierWow;
    /**
     * 采购额
     */
    private double purchaseAmount;
    /**
     * 采购额环比
     */
    private String purchaseAmountWow;
    /**
     * 开始时间
     */
    private String startAt;
    /**
     * 结束时间
     */
    private String endAt;
    /**
     * 简报标题
     */
    private String title;
    /**
     * 创建时间
     */
    private String createAt;
    /**
     * 年
     */
    private String year;
    /**
     * 月
     */
    private String month;
    /**
     * 公司全称
     */
    private String buyerCompanyName;
    /**
     * 一年中的第几周
     */
    private String weekOfYear;
    /**
     * 一月中的第几周
     */
    private String weekOfMonth;

    public String getBuyerCompanyName() {
        return buyerCompanyName;
    }

    public void setBuyerCompanyName(String buyerCompanyName) {
        this.buyerCompanyName = buyerCompanyName;
    }

    /**
     * Week of year and week of month are separate strings that are set independently, so nothing
     * keeps them consistent with startAt.
     */
    public String getWeekOfYear() {
        return weekOfYear;
    }

    public void setWeekOfYear(String weekOfYear) {
        this.weekOfYear = weekOfYear;
    }

    public String getWeekOfMonth() {
        return weekOfMonth;
    }

    public void setWeekOfMonth(String weekOfMonth) {
        this.weekOfMonth = weekOfMonth;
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

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public int getBuyerId() {
        return buyerId;
    }

    public void setBuyerId(int buyerId) {
        this.buyerId = buyerId;
    }

    /**
     * The supplier count is a string, so comparing or summing counts needs parsing first.
     */
    public String getSupplierNum() {
        return supplierNum;
    }

    public void setSupplierNum(String supplierNum) {
        this.supplierNum = supplierNum;
    }

    public String getSupplierWow() {
        return supplierWow;
    }

    public void setSupplierWow(String supplierWow) {
        this.supplierWow = supplierWow;
    }

    /**
     * The purchase amount is the only numeric measure; its change is kept as a preformatted
     * string.
     */
    public double getPurchaseAmount() {
        return purchaseAmount;
    }

    public void setPurchaseAmount(double purchaseAmount) {
        this.purchaseAmount = purchaseAmount;
    }

    public String getPurchaseAmountWow() {
        return purchaseAmountWow;
    }

    public void setPurchaseAmountWow(String purchaseAmountWow) {
        this.purchaseAmountWow = purchaseAmountWow;
    }

    /**
     * Start and end are stored as the strings given; nothing here checks that start comes before
     * end.
     */
    public String getStartAt() {
        return startAt;
    }

    public void setStartAt(String startAt) {
        this.startAt = startAt;
    }

    public String getEndAt() {
        return endAt;
    }

    public void setEndAt(String endAt) {
        this.endAt = endAt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * DeanWeeklyFragment turns this id into a string, so id 42 becomes "42", and passes it to the
     * detail screen.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
