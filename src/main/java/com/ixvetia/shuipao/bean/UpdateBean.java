package com.ixvetia.shuipao.bean;

/**
 * 版本更新的返回，result 为 appVersion:V,versionCode:N,ur:URL,updateMessage:TEXT
 */
public class UpdateBean {

	private int error;
	private String msg;
	private String result;

	public int getError() {
		return error;
	}

	public String getMsg() {
		return msg;
	}

	public String getResult() {
		return result;
	}
}
