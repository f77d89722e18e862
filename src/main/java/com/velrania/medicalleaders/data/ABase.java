/*
 * Turns a raw JSON response string into an outcome recorded on a BBase. A null string counts as a
 * connection failure and unparsable JSON as a format error. Otherwise the "status" field picks one
 * of three results: success with the retData string, the 515 session-invalid case, or a server
 * error carrying the reason from retData. Subclasses call isSuccess first and then read the BBase
 * flags. The returned JSONObject is non-null only for status 200.
 */
package com.velrania.medicalleaders.data;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;
import com.velrania.medicalleaders.common.util.MessageStrings;

import org.json.JSONException;
import org.json.JSONObject;

public class ABase {

	/**
	 * Allocates a fresh BBase, so callers get only the flags, data and message, not the parsed
	 * JSONObject.
	 */
	protected BBase isSuccess(String jsonStr) {
		BBase result = new BBase();
		isSuccess(jsonStr, result);
		return result;
	}

	protected JSONObject isSuccess(String jsonStr, BBase result) {
		JSONObject net = null;
		if (jsonStr == null) {
			setNetConnectionsError(result); //网络连接错误
		} else {
			try {
				JSONObject json = new JSONObject(jsonStr);
				Log.e("NetWork",  json.getString("status") + "---------" + jsonStr);
				// Status is compared as text, so a numeric 200 also matches because Android's
				// getString coerces numbers. A missing status throws JSONException and ends in the
				// format-error branch.
				if ("200".equals(json.getString("status"))){	// 请求成功
					Log.e("=网络数据  ABase=", jsonStr);//网络返回的数据
					Log.i("TAG", "-------------true");
					result.setSuccess(true);
					result.setData(json.getString("retData"));
					net = json;
				}else if ("515".equals(json.getString("status"))){
					result.setSuccess(false);
					result.setLoseEfficacy(true); 	// 失效
					MobclickAgent.onProfileSignOff();
				}else {
					Log.i("TAG", "-----错误码--------" + json.getString("status"));
					// On an error status, retData must be an object. If it is missing or not an
					// object, the JSONException is caught below and the result is reported as a
					// format error instead.
					setNetDataError(json.getJSONObject("retData"), result); //有异常或错误
				}
			} catch (JSONException e) {
				e.printStackTrace();
				setNetJsonError(result); //JSON数据错误
			}
		}
		return net;
	}

	protected void setNetJsonError(BBase result) {
		result.setSuccess(false);
		result.setExtraData(MessageStrings.jsonFormatError);
	}

	/**
	 * Success is set to false before reason is read, so a missing reason still leaves the failure
	 * flagged, only with extraData unchanged.
	 */
	protected void setNetDataError(JSONObject net, BBase result) {
		result.setSuccess(false);//网络数据错误
		try {
			result.setExtraData(net.getString("reason"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Marks failure with the signature-check message. ABase's own parsing path does not call it.
	 */
	protected void setNetSignError(BBase result) {
		result.setSuccess(false);
		result.setExtraData(MessageStrings.signVerifyFailed);
	}

	protected void setNetConnectionsError(BBase result) {
		result.setSuccess(false);
		result.setExtraData(MessageStrings.serverRequestFailed);
	}
	
}
