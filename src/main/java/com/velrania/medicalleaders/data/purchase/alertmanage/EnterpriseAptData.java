/*
 * Holds a list of DataBean records plus paging and labelling values, with the same fields and
 * accessors as the other alert data classes. There is no logic: getters return what setters
 * stored, including the list object itself. Unset fields stay null or 0.
 */
package com.velrania.medicalleaders.data.purchase.alertmanage;

import java.util.List;

/**
 * 企业资质注册
 */

public class EnterpriseAptData {

    /**
     * The same list instance is returned by getData, so edits made through it affect this object.
     */
    private List<DataBean> data;
    /**
     * Stored independently of the list's actual size; no code here keeps them in step.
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
     * Static nested class, so a reflection-based parser can create it without an outer instance.
     */
    public static class DataBean {
        private String companyName;
        /**
         * Kept as a string; no date handling or checks are applied.
         */
        private String expiryTime;
        /**
         * A primitive int defaults to 0 when absent.
         */
        private int id;
        private String name;

        public String getCompanyName() {
            return companyName;
        }

        public String getExpiryTime() {
            return expiryTime;
        }

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setExpiryTime(String expiryTime) {
            this.expiryTime = expiryTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
