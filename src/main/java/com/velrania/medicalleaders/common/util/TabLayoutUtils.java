/*
 * Evens out the tabs of a TabLayout. It reaches the private mTabStrip LinearLayout through
 * reflection, then gives each tab view zero padding, an equal weighted width, and left and right
 * margins converted from dp to pixels.
 */
package com.velrania.medicalleaders.common.util;

import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * TabLayout工具类 --》通过反射设置Tab Item间的间距
 */
public class TabLayoutUtils {

    /**
     * 通过反射设置TabLayout的Tab间的距离
     *
     * @param tabs  需要设置的TabLayout
     * @param leftDp  Tab的左边距
     * @param rightDp Tab的右边距
     */
    public static void setTabMargins(TabLayout tabs, int leftDp, int rightDp) {
        // 反射TabLayout获取tabstrip
        Field field = null;
        Class<? extends TabLayout> tabsClass = tabs.getClass();
        try {
            // getDeclaredField looks only at the runtime class itself, so the lookup depends on
            // tabs being a class that declares mTabStrip.
            field = tabsClass.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        field.setAccessible(true);
        // 反射获取tabstrip
        LinearLayout tabStrip = null;
        try {
            tabStrip = (LinearLayout) field.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // 计算实际像素值
        int leftPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, Resources.getSystem().getDisplayMetrics());
        int rightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDp, Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 gives every tab an equal share of the strip, and these params
            // replace whatever params the tab had.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1);
            params.leftMargin = leftPx;
            params.rightMargin = rightPx;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
