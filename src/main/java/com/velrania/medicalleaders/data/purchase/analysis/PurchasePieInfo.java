/*
 * Response wrapper that holds the list of pie chart rows; it stores the list and returns it
 * unchanged.
 */
package com.velrania.medicalleaders.data.purchase.analysis;

import java.util.List;

public class PurchasePieInfo {

    private List<PurchasePieList> list;

    public List<PurchasePieList> getList() {
        return list;
    }

    public void setList(List<PurchasePieList> list) {
        this.list = list;
    }
}
