/*
 * Parses server responses into typed models. Each public getter delegates to a private parser that
 * first runs ABase.isSuccess to fill the caller's BBase. That parser returns null on any failure;
 * otherwise it hands the retData string to Gson. Callers must supply a BBase and inspect it
 * afterwards to tell a failure (null plus flags and message) from success. One lazily created
 * instance serves every caller, and the parsers keep no state between calls.
 */
package com.velrania.medicalleaders.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velrania.medicalleaders.data.purchase.analysis.PurchaseCombinedInfo;
import com.velrania.medicalleaders.data.purchase.analysis.PurchaseCombinedList;
import com.velrania.medicalleaders.data.purchase.analysis.PurchasePieInfo;
import com.velrania.medicalleaders.data.purchase.analysis.PurchasePieList;
import com.velrania.medicalleaders.data.purchase.deanweekly.WeeklyList;

import java.util.List;

import org.json.JSONObject;

public class ADataManager extends ABase {//服务器响应数据处理类

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static ADataManager mInstance;

	private Context mContext;

	/**
	 * Shape of every parser below: fill result, return null on failure, otherwise deserialize
	 * result.getData(). An empty JSON array in retData gives an empty list, not null.
	 */
	private List<WeeklyList> aGetWeeklyList(String jsonStr, BBase result) {
		isSuccess(jsonStr, result);
		if (!result.isSuccess()) {
			return null;
		}
		Gson gson = new Gson();
		// The anonymous TypeToken subclass captures the generic List<WeeklyList> type, so Gson
		// builds WeeklyList elements rather than untyped maps. Here retData must be a JSON array.
		return gson.fromJson(result.getData(), new TypeToken<List<WeeklyList>>(){}.getType());
	}

	/**
	 * 饼状图信息*/
	private List<PurchasePieList> aGetPieList(String jsonStr, BBase result) {
		isSuccess(jsonStr, result);
		if (!result.isSuccess()) {
			return null;
		}
		Gson gson = new Gson();
		// Here retData is an object that wraps the list, so it is parsed as PurchasePieInfo and
		// then unwrapped through getList.
		return gson.fromJson(result.getData(), PurchasePieInfo.class).getList();
	}
	/**
	 * 折线图信息*/
	private List<PurchaseCombinedList> aGetCombinedList(String jsonStr, BBase result) {
		isSuccess(jsonStr, result);
		if (!result.isSuccess()) {
			return null;
		}
		Gson gson = new Gson();
		// Same wrapper pattern as the pie parser, using PurchaseCombinedInfo.
		return gson.fromJson(result.getData(), PurchaseCombinedInfo.class).getList();
	}

	/**
	 * 版本更新的返回*/
	private VersionInfo aGetVersion(String jsonStr, BBase result) {
		isSuccess(jsonStr, result);
		if (!result.isSuccess()) {
			return null;
		}
		Gson gson = new Gson();
		// retData maps directly onto VersionInfo with no wrapper object.
		return gson.fromJson(result.getData(), VersionInfo.class);
	}

	/**
	 * 用户信息*/
	private UserInfo aGetUserInfo(String jsonStr, BBase result) {
		isSuccess(jsonStr, result);
		if (!result.isSuccess()) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(result.getData(), UserInfo.class);
	}

	/**
	 * Unlike the typed getters, this returns the whole parsed response, so callers can read fields
	 * beyond retData. It returns null whenever result reports failure.
	 */
	public JSONObject getStatus(String jsonStr, BBase result) {
		JSONObject net = isSuccess(jsonStr, result);
		if (!result.isSuccess()) {
			return null;
		}
		return net;
	}

	/**
	 * The second null check inside the class lock stops a thread that waited on the lock from
	 * creating another instance.
	 */
	public static ADataManager getInstance() {
		if (mInstance == null) {
			synchronized (ADataManager.class) {
				if (mInstance == null) {
					mInstance = new ADataManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 饼状图消息*/
	public List<PurchasePieList> getPieList(String jsonStr, BBase result) {
		return aGetPieList(jsonStr, result);
	}

	/**
	 * 折线图消息*/
	public List<PurchaseCombinedList> getCombinedList(String jsonStr, BBase result) {
		return aGetCombinedList(jsonStr, result);
	}

	/**
	 * 版本更新的返回*/
	public VersionInfo getVersion(String jsonStr, BBase result) {
		return aGetVersion(jsonStr, result);
	}

	/**获取用户信息*/
	public UserInfo getUserInfo(String jsonStr, BBase result) {
		return aGetUserInfo(jsonStr, result);
	}

	public List<WeeklyList> getWeeklyList(String jsonStr, BBase result) {
		return aGetWeeklyList(jsonStr, result);
	}
}
