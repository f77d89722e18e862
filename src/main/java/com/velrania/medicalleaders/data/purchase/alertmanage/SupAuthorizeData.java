/*
 * Holds a list of DataBean records plus paging and labelling values. Each record links to a
 * BaseSupplierGoods object that carries its own company and name. Accessors only store and return
 * values, including the list and nested objects by reference. Unset fields stay null or 0.
 */
package com.velrania.medicalleaders.data.purchase.alertmanage;

import java.util.List;

/**
 * 供应商授权管理 提醒
 */

public class SupAuthorizeData {

    /**
     * Returned as-is by getData, so changes through the returned list reach this object.
     */
    private List<DataBean> data;
    /**
     * Set independently of data; nothing here keeps it equal to the list's size.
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
     * Static nested class, so it can be created without an enclosing SupAuthorizeData instance, as
     * reflection-based parsers need.
     */
    public static class DataBean {
        private String authorizer;
        /**
         * Nested object rather than flat strings. It is null when absent, so callers must check
         * before reading its company or name.
         */
        private BaseSupplierGoods baseSupplierGoods;
        /**
         * Kept as raw text; no date handling happens here.
         */
        private String endTime;
        /**
         * A primitive int reads 0 when unset.
         */
        private int id;

        public String getAuthorizer() {
            return authorizer;
        }

        public BaseSupplierGoods getBaseSupplierGoods() {
            return baseSupplierGoods;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public void setAuthorizer(String authorizer) {
            this.authorizer = authorizer;
        }

        public void setBaseSupplierGoods(BaseSupplierGoods baseSupplierGoods) {
            this.baseSupplierGoods = baseSupplierGoods;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }
    }


    /**
     * Top-level static nested type referenced only by DataBean's baseSupplierGoods field. It holds
     * just a company name and a name, with no logic.
     */
    public static class BaseSupplierGoods {
        private String companyName;
        private String name;

        public String getCompanyName() {
            return companyName;
        }

        public String getName() {
            return name;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
