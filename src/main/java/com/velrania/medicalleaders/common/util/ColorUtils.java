/*
 * Turns hex color text into opaque Android color ints and builds two fixed palettes from it, a
 * main list and a shorter alternate one; each call returns a new list.
 */
package com.velrania.medicalleaders.common.util;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * 颜色值获取帮助类
 */
public class ColorUtils {
    
    /**
     * 将表中的Hex值转换成Color值
     * @param color 表中的值
     * @return      Color值
     */
    public static int parseHexColor(String color) {
        // Only the low 24 bits are used and Color.rgb forces full alpha, so an eight-digit value
        // loses its alpha; for #fea02f the channels are 254, 160 and 47. Text that is not hex
        // throws NumberFormatException.
        long colorLong = Long.parseLong(color.replace("#",""), 16);

        // 只取RGB三个通道
       return Color.rgb((int)((colorLong >> 16) & 0xFF), (int)((colorLong >> 8)  & 0xFF), (int)((colorLong >> 0)  & 0xFF));
    }

    /**
     * 获取颜色值列表
     */
    public static ArrayList<Integer> getPalette() {
        // Eleven colors in a fixed order, so callers can pick them by index.
        ArrayList<Integer> colors = new ArrayList<>();

        colors.add(parseHexColor("#fea02f"));
        colors.add(parseHexColor("#c99616"));
        colors.add(parseHexColor("#a4c1d3"));
        colors.add(parseHexColor("#61b8bf"));
        colors.add(parseHexColor("#50a4af"));
        colors.add(parseHexColor("#b9bdc9"));
        colors.add(parseHexColor("#778298"));
        colors.add(parseHexColor("#49e1f9"));
        colors.add(parseHexColor("#71da7b"));
        colors.add(parseHexColor("#fad024"));
        colors.add(parseHexColor("#1f91f1"));

        return colors;
    }

    /**
     * 获取备选颜色值列表
     */
    public static ArrayList<Integer> getAltPalette() {
        // Five colors, each also in the main palette but in a different order.
        ArrayList<Integer> altColors = new ArrayList<>();

        altColors.add(parseHexColor("#b9bdc9"));
        altColors.add(parseHexColor("#fad024"));
        altColors.add(parseHexColor("#71da7b"));
        altColors.add(parseHexColor("#1f91f1"));
        altColors.add(parseHexColor("#fea02f"));
        return altColors;
    }
}
