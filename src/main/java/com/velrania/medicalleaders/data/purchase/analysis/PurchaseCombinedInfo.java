/*
 * Response wrapper that holds the list of combined purchase rows; it only stores the list and
 * returns it unchanged.
 */
package com.velrania.medicalleaders.data.purchase.analysis;

import java.util.List;

public class PurchaseCombinedInfo {

    private List<PurchaseCombinedList> list;

    public List<PurchaseCombinedList> getList() {
        return list;
    }

    public void setList(List<PurchaseCombinedList> list) {
        this.list = list;
    }
}
