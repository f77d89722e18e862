/*
 * Plain data holder: a list of DataBean records plus paging and labelling values. The class has no
 * logic. Each getter returns exactly what its setter stored, and the data getter hands out the
 * stored list itself. Fields never set stay null or 0.
 */
package com.velrania.medicalleaders.data.purchase.alertmanage;

import java.util.List;

/**
 * 耗材注册证 数据
 */

public class ConsumptiveMaterialData {
    /**
     * Returned as-is by getData, so changes a caller makes to the list also change this object.
     */
    private List<DataBean> data;
    /**
     * Kept separately from data; nothing here keeps it equal to the list's size.
     */
    private int dataSize;
    private String name;
    private int num;
    /**
     * page and pageSum are stored as given, with no range or ordering check between them.
     */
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
     * Static nested class, so an instance can be created without an enclosing
     * ConsumptiveMaterialData, as a reflection-based JSON parser requires.
     */
    public static class DataBean {
        private String companyName;
        /**
         * Held as raw text; no date parsing or validation happens here.
         */
        private String endTime;
        /**
         * A primitive int, so it reads 0 when the value was never set.
         */
        private int id;
        private String manufacturer;
        private String registerNumber;
        private String standardName;

        public String getCompanyName() {
            return companyName;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getId() {
            return id;
        }

        public String getManufacturer() {
            return manufacturer;
        }

        public String getRegisterNumber() {
            return registerNumber;
        }

        public String getStandardName() {
            return standardName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
        }

        public void setRegisterNumber(String registerNumber) {
            this.registerNumber = registerNumber;
        }

        public void setStandardName(String standardName) {
            this.standardName = standardName;
        }
    }
}
