/*
 * Mutable result holder that ABase fills while checking a response. It carries a success flag, a
 * session-invalid flag, the retData string on success and a message on failure. Both flags default
 * to false until set.
 */
package com.velrania.medicalleaders.data;

//网络数据是否请求成功的判断
public class BBase {//包装类

	private boolean isSuccess;
	/**
	 * Set only on the 515 status path; success is false at the same time.
	 */
	private boolean isLoseEfficacy; // 失效
	private String data;
	private String extraData;

	public String getData() {
		return data;
	}

	public String getExtraData() {
		return extraData;
	}

	public boolean isLoseEfficacy() {
		return isLoseEfficacy;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setData(String data) {
		this.data = data;
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	public void setLoseEfficacy(boolean isLoseEfficacy) {
		this.isLoseEfficacy = isLoseEfficacy;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}
	
}
