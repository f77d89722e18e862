/*
 * Reads and writes the app's private SP_SETTING preferences file. The SharedPreferences handle
 * comes from whichever context first reaches a getter or putValue, and is then cached in a static
 * field for every later call. clearPreferences fetches its own handle to the same file.
 */
package com.velrania.medicalleaders.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * SharedPreferences文件的管理类
 */
public class PreferenceUtils {

    private static SharedPreferences sp;

	/**
	 * 根据key从Preference中获取字符串的值
	 * @param context         上下文
	 * @param key             key
	 * @param defValue        默认返回值
	 * @return                key对应的value的值
     */
	public static String getString(Context context, String key, String defValue) {
        if (sp == null)
            sp = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
		return sp.getString(key, defValue);
	}

	/**
	 * 保存到Preference中
	 * @param context    上下文
	 * @param key        key
	 * @param value      value
     * @return           boolean(是否保存成功)
     */
	public static boolean putValue(Context context, String key, Object value) {
        // Each supported type is written with commit, which saves synchronously and returns
        // whether the write succeeded. Null and any type outside String, Boolean, Float, Integer
        // and Long, Set included, write nothing and return false.
        boolean saved = false;
        if (sp == null)
            sp = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof String) {
            saved = editor.putString(key, (String)value).commit();
        } else if (value instanceof Boolean) {
            saved = editor.putBoolean(key, (Boolean)value).commit();
        } else if (value instanceof Float) {
            saved = editor.putFloat(key, (Float)value).commit();
        } else if (value instanceof Integer) {
            saved = editor.putInt(key, (Integer)value).commit();
        } else if (value instanceof Long) {
            saved = editor.putLong(key, (Long)value).commit();
        } else if (value instanceof Set) {
            new IllegalArgumentException("Value can not be Set object!");
        }
        return saved;
	}

    /**
     * 根据key从Preference中获取Boolean的值
     * @param context         上下文
     * @param key             key
     * @param defValue        默认返回值
     * @return                key对应的value的值
     */
    public static boolean getBoolean(Context context, String key, boolean defValue) {
        if (sp == null)
            sp = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 清空Preference
     * @param context    上下文
     * @return           是否清空成功
     */
    public static boolean clearPreferences(Context context) {
        SharedPreferences sp = context.getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removes every key of the file in one synchronous commit and returns its result.
        return editor.clear().commit();
    }

}
