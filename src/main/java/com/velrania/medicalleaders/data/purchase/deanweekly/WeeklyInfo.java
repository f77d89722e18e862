/*
 * Wrapper for the weekly brief response; its data field holds the WeeklyList rows and returns them
 * as set.
 */
package com.velrania.medicalleaders.data.purchase.deanweekly;

import java.util.List;

public class WeeklyInfo {

    private List<WeeklyList> data;

    public List<WeeklyList> getData() {
        return data;
    }

    public void setData(List<WeeklyList> data) {
        this.data = data;
    }
}
