/*
 * Holds a list of DataBean records plus paging and labelling values. Accessors only store and
 * return values, the list included by reference. Unset fields stay null or 0.
 */
package com.velrania.medicalleaders.data.purchase.alertmanage;

import java.util.List;

/**
 * 供货协议
 */

public class SupAgreementData {
    /**
     * getData returns this same list, so callers share and can modify it.
     */
    private List<DataBean> data;
    /**
     * Not derived from data; it can differ from the list's real size.
     */
    private int dataSize;
    private String name;
    private int num;
    private int page;
    private int pageSum;
    private String type;

    public List<DataBean> getData() {
        return data;
    }

    public int getDataSize() {
        return dataSize;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public int getPage() {
        return page;
    }

    public int getPageSum() {
        return pageSum;
    }

    public String getType() {
        return type;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPageSum(int pageSum) {
        this.pageSum = pageSum;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Static nested class, so a reflection-based parser can build it alone. Unlike the other alert
     * records, it has no id field, only three strings.
     */
    public static class DataBean {
        private String companyName;
        /**
         * Stored as plain text without parsing or validation.
         */
        private String endTime;
        private String name;

        public String getCompanyName() {
            return companyName;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getName() {
            return name;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
