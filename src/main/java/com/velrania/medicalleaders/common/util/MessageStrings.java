/*
 * Fixed Chinese messages shown to the user, such as the offline warning the base classes toast.
 * The fields are public and not final, so any code can replace them.
 */
package com.velrania.medicalleaders.common.util;

/**
 * 固定字符串
 */
public class MessageStrings {

	public static String jsonFormatError = "网络数据JSON格式异常";
	public static String serverRequestFailed = "服务器请求失败。";
	public static String networkUnavailable = "当前网络不可用请检查网络连接!";
	public static String latestVersion = "您目前的版本已是最新版本";
	public static String requestFailed = "请求失败";
	public static String signVerifyFailed = "SIGN验证未通过";
}
