/*
 * Text and number formatting helpers. The static methods shorten dates that arrive as English text
 * in the pattern MMM d, yyyy HH:mm:ss and check passwords. The instance methods, reached through a
 * lazily built singleton, format numbers in 万 and 千万 units, turn a map into a JSON request body
 * with Gson and keep the last-click time that isFastClick compares against.
 */
package com.velrania.medicalleaders.common.util;

import android.util.Log;

import com.google.gson.Gson;

import cz.msebera.android.httpclient.entity.StringEntity;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

/**
 * 格式化数据
 */
public class FormatUtils {

    private static FormatUtils instance;
    private long lastClickTime;

    /**
     * Built lazily with a second null check inside the class lock so concurrent first calls end up
     * with one instance; the click time is therefore shared by all callers.
     */
    public static FormatUtils getInstance() {
        if (instance == null) {
            synchronized (FormatUtils.class) {
                if (instance == null)
                    instance = new FormatUtils();
            }
        }
        return instance;
    }

    /**
     * 格式化日期
     * @param time 需要格式化的日期
     * @return
     */
    public static String formatDate(String time) {
        // A null input gives the placeholder 0000-00-00. Text that fails to parse is logged and
        // returned unchanged; otherwise the result is year-month-day with zero padding.
        if (time == null) {
            time = "0000-00-00";
        } else {
            SimpleDateFormat sfr = new SimpleDateFormat("yyyy-MM-dd"); // 输出格式
            SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy HH:mm:ss", Locale.ENGLISH);// 输入格式
            try {
                time = sfr.format(sf.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * 检测密码 -- 英文，数字两种
     * @param pwd 要检测的密码
     * @return
     */
    public static boolean isValidPassword(String pwd) {
        boolean hasDigit = false; /* 是否含有数字标志 */
        boolean hasLetter = false; /* 是否含有英文标志 */
        // A null pwd throws here, and an empty one has neither a digit nor a letter, so it fails.
        for (int i = 0; i < pwd.length(); i++) {
            char c = pwd.charAt(i);
            if (Character.isDigit(c)) {
                hasDigit = true;
            } else if (Character.isLetter(c)) {
                hasLetter = true;
            }
        }
        // 密码须同时含有数字和英文
        boolean hasDigitAndLetter = hasDigit & hasLetter;
        // Character.isLetter also accepts non-ASCII letters, so this pattern is what limits the
        // password to ASCII letters, digits and underscore. abc123 passes, abc_ fails for lack of
        // a digit, and ab12! fails the pattern.
        String regex = "^[a-zA-Z0-9_]+$";
        boolean  onlyWordChars = pwd.matches(regex);
        return hasDigitAndLetter && onlyWordChars;
    }

    /**
     * 将日期转换为 月.日 格式
     *
     * @param time
     * @return
     */
    public static String formatShortDate(String time) {
        // Null becomes 无. The output is month.day without padding, and unparsable text is returned
        // as is.
        if (time == null) {
            time = "无";
        } else {
            SimpleDateFormat sfr = new SimpleDateFormat("M.d"); // 输出格式
            SimpleDateFormat sf = new SimpleDateFormat("MMM d, yyyy HH:mm:ss", Locale.ENGLISH); // 输入格式
            try {
                String s = sfr.format(sf.parse(time));
                Log.d("tag", "DataUtilsMD:日期转换--》 " + s);
                time = s;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Map转换为StringEntity
     *
     * @param map 需要转换的Map
     * @return StringEntity
     */
    public StringEntity toStringEntity(Map<String, Object> map) {
        // The JSON text is logged in full before being wrapped as a UTF-8 StringEntity;
        // HttpHelper.post supplies the application/json content type.
        Gson gson = new Gson();
        String strMap = gson.toJson(map);
        Log.d("tag", "strMap" + strMap);
        return new StringEntity(strMap, "UTF-8");
    }


    /**
     * 根据输入的double数据进行万以上（包括万），千万以下的数制转换
     *
     * @param inputNum double类型输入的数据
     * @return String 返回带小数点后保留两位且带单位的String
     */
    public String formatNumber(double inputNum) {

        // Values from 10000 to 10000000 are divided by 10000 and get 万, larger ones are divided by
        // 10000000 and get 千万, and smaller ones keep two decimals. So 25000 gives 2.50万, 12000000
        // gives 1.20千万 and 12.5 gives 12.50.
        DecimalFormat df = new DecimalFormat("##0.00");
        if (inputNum >= 10000 && inputNum <= 10000000) {
            return df.format(inputNum / 10000) + "万";
        } else if (inputNum >= 10000000) {
            return df.format(inputNum / 10000000) + "千万";
        } else {
            return df.format(inputNum);
        }
    }

    /**
     * 根据输入的float数据进行万以上（包括万），千万以下的数制转换
     *
     * @param inputNum float类型输入的数据
     * @return String 返回带小数点后保留两位且带单位的String
     */
    public String formatNumber(float inputNum) {
        DecimalFormat df = new DecimalFormat("##0.00");
        if (inputNum >= 10000 && inputNum <= 10000000) {
            return df.format(inputNum / 10000) + "万";
        } else if (inputNum >= 10000000) {
            return df.format(inputNum / 10000000) + "千万";
        } else {
            // Unlike the double overload, values below 10000 are cut to a whole number, so 12.5
            // gives 12.
            return String.valueOf((int) inputNum);
        }
    }

    /**
     * 根据输入的int数据进行万以上（包括万），千万以下的数制转换
     *
     * @param inputNum int类型输入的数据
     * @return String 返回带小数点后保留两位且带单位的String
     */
    public String formatNumber(int inputNum) {
        // The division is done on a float copy, so 15000 gives 1.50万 rather than an integer
        // quotient.
        float f = inputNum;
        DecimalFormat df = new DecimalFormat("##0.00");
        if (inputNum >= 10000 && inputNum <= 10000000) {
            return df.format(f / 10000) + "万";
        } else if (inputNum >= 10000000) {
            return df.format(f / 10000000) + "千万";
        } else {
            return String.valueOf(inputNum);
        }
    }

    /**
     * 根据输入的准确数据进行数制转换，保留两位数字
     *
     * @param inputNum float类型输入的数据
     */
    public String formatNumberExact(float inputNum) {
        DecimalFormat df = new DecimalFormat("##0.00");
        if (inputNum >= 10000 && inputNum <= 10000000) {
            return df.format(inputNum / 10000) + "万";
        } else if (inputNum >= 10000000) {
            return df.format(inputNum / 10000000) + "千万";
        } else {
            return df.format(inputNum);
        }
    }

    /**
     * 保留2位小数
     *
     * @return
     */
    public String formatDecimal(float f) {
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(f);
    }

    /**
     * 判断是否快速点击
     * @return
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Returns true when the last accepted click was under 1000 ms ago, and a 0 ms gap counts
        // as not fast. lastClickTime moves only on accepted clicks, so a burst of taps stays
        // blocked until a full second after the first accepted one.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
